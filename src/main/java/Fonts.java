import javax.microedition.lcdui.Font;

public final class Fonts {
    public static final Font largeFont = Font.getFont(0, 0, Font.SIZE_LARGE);
	/**
	 * Medium size; face and style 0 are the system face and plain style.
	 */
	public static final Font smallFont = Font.getFont(0, 0, Font.SIZE_MEDIUM);
}
