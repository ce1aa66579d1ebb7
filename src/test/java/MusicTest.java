/*
 * Tests the music toggle on the third menu item. Fire turns music on and starts a player, and when
 * the first track ends, a new player with a different track replaces it. Fire again turns music
 * off, drops the player and closes it. Menu frames painted before and after each toggle are
 * compared to check the label.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 7: music on and off from the menu, a new track after each one ends. */
public class MusicTest {
	@Test
	public void musicPlaysAnotherTrackAtTheEndAndStops() throws Exception {
		Main main = Host.start("memory");
		MenuScreen menu = Host.shown(MenuScreen.class);
		menu.keyPressed(Host.DOWN);
		menu.keyPressed(Host.DOWN);
		// Waiting for scrollOffset 0 makes sure every frame is painted from the same scroll
		// position.
		Host.waitFor(() -> (Integer) Host.get(menu, "scrollOffset") == 0);
		int[] offLabel = Host.frame(menu::paint);

		menu.keyPressed(Host.FIRE);
		assertTrue(Main.musicOn);
		Player first = (Player) Host.get(main, "player");
		assertEquals(Player.STARTED, first.getState());
		Object track = Host.get(main, "lastTrack");
		assertFalse("the label says вкл", Arrays.equals(offLabel, Host.frame(menu::paint)));

		// The replacement appears only after the first track ends, so this wait can take up to the
		// ten seconds that waitFor allows.
		Host.waitFor(() -> Host.get(main, "player") != first && Host.get(main, "player") != null);
		assertNotEquals("never the same track twice", track, Host.get(main, "lastTrack"));
		Player next = (Player) Host.get(main, "player");

		menu.keyPressed(Host.FIRE);
		assertFalse(Main.musicOn);
		assertNull(Host.get(main, "player"));
		assertEquals(Player.CLOSED, next.getState());
		// Once music is off, the menu frame must match the first one pixel for pixel.
		assertArrayEquals(offLabel, Host.frame(menu::paint));
	}
}
