/*
 * MIDlet entry point: startApp loads saved counters, builds the menu and shows it, and destroyApp
 * saves before exiting. Screens reach the display and menu through the static instance. Music
 * plays random MIDI tracks in a chain: each track's end-of-media event closes its player and
 * starts another while musicOn is true.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements PlayerListener {
	public Display display = Display.getDisplay(this);
	/**
	 * Set in the constructor so screens can reach display and menuScreen.
	 */
	public static Main instance;
	public MenuScreen menuScreen;
    public static boolean musicOn = false;
	
    private int lastTrack;
	private Random random;
	private Player player;

	public Main() {
		instance = this;
        this.random = new Random();
	}

	public void startApp() {
		SaveData.load();
		this.menuScreen = new MenuScreen();
		this.display.setCurrent(this.menuScreen);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		SaveData.save();
		notifyDestroyed();
	}

	public final void setMusic(boolean value) {
		Main.musicOn = value;
		if(Main.musicOn) {
			playRandomTrack();
		} else {
			// The player is cleared so later off calls do nothing.
			if(player != null) 
				try {
					player.stop();
					player.close();
					player = null;
				} catch (MediaException ex) {
					ex.printStackTrace();
				}
		}
	}
	
	private void playRandomTrack() {
		try {
			int track;
			do {
				// Math.abs of a remainder in -4..4 gives a track 0..4; since lastTrack starts at
				// 0, track 0 is never the first one played.
				track = Math.abs(random.nextInt() % 5);
			} while(lastTrack == track);
			lastTrack = track;
			InputStream is = getClass().getResourceAsStream("/res/" + track);
			// skip the first two bytes of the resource
			is.read();
			is.read();
			player = Manager.createPlayer(is, "audio/midi");
			player.realize();
			player.prefetch();
			player.addPlayerListener(this);
			player.start();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * When a track ends, its player is closed, and another is picked only while music is still on.
	 */
	public void playerUpdate(Player p, String msg, Object evtData) {
		if (msg.equals(PlayerListener.END_OF_MEDIA)) {
			p.close();
			if(musicOn) playRandomTrack();
		}
	}
}
