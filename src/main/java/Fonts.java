/*
 * Holds two shared system fonts, large and medium, created once when the class loads.
 */
import javax.microedition.lcdui.Font;

public final class Fonts {
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
}
