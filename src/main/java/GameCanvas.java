/*
 * Full-screen Canvas base that records the screen size once and funnels press, repeat and release
 * events into a single abstract handleKey, tagged with a type code.
 */
import javax.microedition.lcdui.Canvas;

public abstract class GameCanvas extends Canvas {
	/**
	 * Read once in the constructor after full-screen mode is set, and never updated afterwards.
	 */
	public int screenWidth, screenHeight;
	
	public GameCanvas() {
		super();
		this.setFullScreenMode(true);
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
	}
	
	public void keyPressed(int keyCode) {
		handleKey(keyCode, KEY_PRESSED);
	}
	
	public void keyRepeated(int keyCode) {
		handleKey(keyCode, KEY_REPEATED);
	}
	
	public void keyReleased(int keyCode) {
		handleKey(keyCode, KEY_RELEASED);
	}
	
	public abstract void handleKey(int keyCode, byte type);
	
	public static final byte KEY_PRESSED = 0;
	public static final byte KEY_REPEATED = 1;
	public static final byte KEY_RELEASED = 2;

	/**
	 * Compared with raw key codes, not with game actions.
	 */
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
}
