/*
 * Scrollable text screen: the constructor reads a byte resource into a string, splits it on
 * newlines and word-wraps each paragraph into the lines Vector, measuring with the default font
 * against screenWidth. drawContent paints only the lines inside the view, shifted by scrollY.
 * handleKey moves scrollY by a line or a page, clamped between viewHeight - contentHeight and 0.
 * pointerPressed maps taps to key codes, and FIRE or a soft key returns to the menu screen.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends TitleOverlay {
	/**
	 * Runs as a field initializer, before the constructor body, so the text is ready when wrapping
	 * starts.
	 */
	private String text = readResource("/res/about.ru");
	private Font font;
    private int viewHeight, contentHeight, scrollY, scrollStep, lineHeight;
    private Vector lines = null;
	
	public AboutScreen(String title) {
		super(title);
		this.font = Font.getDefaultFont();
		// Adds two pixels of leading per line; scrollStep and contentHeight are both measured in
		// these line units.
		this.lineHeight = this.font.getHeight() + 2;
		this.scrollStep = lineHeight;
		this.viewHeight = this.clipHeight - 1;

		this.lines = new Vector();
		String[] paragraphs = split(this.text, "\n");
		for (int i = 0; i < paragraphs.length; i++) {
			String paragraph = paragraphs[i];
			int nl = 0, lineStart = 0, w = 0, len = paragraph.length();
			boolean hasBreaks = true;
			scrollY = 0;
			while (hasBreaks) {
				// nl indexes the space before the current word (0 for the first word), so each
				// word substring below carries its leading space into the width sum.
				int space = paragraph.indexOf(" ", nl + 1);
				// When no later space is found, the rest of the paragraph is the last word and the
				// loop ends after it; an empty paragraph falls through to one empty line.
				if (space <= nl) {
					space = len;
					hasBreaks = false;
				}
				String word = paragraph.substring(nl, space);
				int wordWidth = font.stringWidth(word);
				if (w + wordWidth < screenWidth) {
					w += wordWidth;
					nl = space;
					continue;
				}
				// The line ends before the space at nl; the next starts after it. A word that
				// begins a line (nl == lineStart) adds no empty line and keeps its first character.
				if (nl > lineStart) {
					lines.addElement(paragraph.substring(lineStart, nl));
					lineStart = nl + 1;
				}
				w = wordWidth;
				// Measured from lineStart, so the space left out of the line is not counted.
				int rest = font.stringWidth(paragraph.substring(lineStart, space));
				if (rest > screenWidth) {
					// the word alone is wider than the screen: break it by characters
					int index = nl;
					w = rest;
					while (w > screenWidth) {
						int pieceWidth = 0;
						// Grows the piece one character at a time until it reaches screenWidth,
						// then backs off by one character so the emitted piece fits.
						while (pieceWidth < screenWidth) {
							index++;
							pieceWidth = font.stringWidth(paragraph
									.substring(lineStart, index));
						}
						index--;
						pieceWidth = font.stringWidth(paragraph.substring(lineStart, index));
						lines.addElement(paragraph.substring(lineStart, index));
						w -= pieceWidth;
						nl = index;
						lineStart = index;
					}
					// The unbroken remainder of the long word starts at lineStart and is measured
					// again together with the following word.
					w = 0;
					continue;
				}
				nl = space;
			}
			// Text after the last break always becomes the paragraph's final line, even when it is
			// empty.
			lines.addElement(paragraph.substring(lineStart, len));
		}

		// Fixed after construction; handleKey scrolls only when this exceeds viewHeight.
		contentHeight = lines.size() * lineHeight;

	}

	public final void drawContent(Graphics g, int w) {
		g.setFont(this.font);
		g.setColor(ColorTheme.primary);
		int y = scrollY;
		for (int i = 0; i < lines.size(); i++) {
			// Skips lines lying wholly above the view; the loop stops once y passes viewHeight, so
			// lines below it are not drawn.
			if (y + lineHeight > 0) {
				g.drawString(lines.elementAt(i).toString(), 1, y + 3, Graphics.LEFT | Graphics.TOP);
			}
			y += lineHeight;
			if (y > viewHeight) break;
		}
	}

	public final void handleKey(int keyCode, byte type) {
		if(type != GameCanvas.KEY_RELEASED) {
			int action = getGameAction(keyCode);
			// UP and LEFT raise scrollY by a line or a page, DOWN and RIGHT lower it; each clamps
			// to viewHeight - contentHeight..0, e.g. content 300 and view 200 allow -100 to 0.
			if (action == Canvas.UP) {
				if (contentHeight > viewHeight) {
					scrollY += scrollStep;
					if (scrollY > 0) scrollY = 0;
				}
			} else if (action == Canvas.DOWN) {
				if (contentHeight > viewHeight) {
					scrollY -= scrollStep;
					if (viewHeight - scrollY > contentHeight) scrollY = viewHeight - contentHeight;
				}
			} else if (action == Canvas.LEFT) {
				if (contentHeight > viewHeight) {
					scrollY += viewHeight;
					if (scrollY > 0) scrollY = 0;
				}
			} else if (action == Canvas.RIGHT) {
				if (contentHeight > viewHeight) {
					scrollY -= viewHeight;
					if (viewHeight - scrollY > contentHeight)
						scrollY = viewHeight - contentHeight;
				}
			} else if (action == Canvas.FIRE 
					|| keyCode == GameCanvas.SOFT_LEFT
					|| keyCode == GameCanvas.SOFT_RIGHT) {
				Main.instance.display.setCurrent(Main.instance.menuScreen);
			}
			// Runs for every press or repeat, including keys that change nothing.
			refreshContent();
		}
	}
	
	protected final void pointerPressed(int x, int y) {
		// Splits the screen into thirds: top and bottom middles scroll by line, left and right
		// middles by page, bottom corners send soft keys, the centre sends FIRE; top corners and
		// taps exactly on a boundary do nothing.
		int w3 = screenWidth / 3;
		int h3 = screenHeight / 3;
		if (y < h3 && x > w3 && x < screenWidth - w3)
			keyPressed(getKeyCode(Canvas.UP));
		else if (y > screenHeight - h3 && x > w3 && x < screenWidth - w3)
			keyPressed(getKeyCode(Canvas.DOWN));
		// A separate chain from the one above, but its zones never overlap the top or bottom
		// middle, so a tap yields at most one key.
		if (x < w3 && y > h3 && y < screenHeight - h3)
			keyPressed(getKeyCode(Canvas.LEFT));
		else if (x > screenWidth - w3 && y > h3 && y < screenHeight - h3)
			keyPressed(getKeyCode(Canvas.RIGHT));
		else if (x < w3 && y > screenHeight - h3)
			keyPressed(GameCanvas.SOFT_LEFT);
		else if (x > screenWidth - w3 && y > screenHeight - h3)
			keyPressed(GameCanvas.SOFT_RIGHT);
		else if (x > w3 && x < screenWidth - w3 && y > h3 && y < screenHeight - h3)
			keyPressed(getKeyCode(Canvas.FIRE));
	}
	
    private String readResource(String path) {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
        StringBuffer text = new StringBuffer();
        try {
	        // skip the first two bytes of the resource
	        in.read();
	        in.read();
        	int c;
        	while ((c = in.read()) != -1) {
        		 byte b = (byte) c;
        		 // Each byte becomes one char through CharDecoder.decode; a missing resource or a
        		 // read error returns whatever text was read before it.
        		 text.append(CharDecoder.decode(b));
        	}
            in.close();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return text.toString();
    }

    private static String[] split(String s, String separator) {
        // An empty string or empty separator returns the input as the only element; otherwise
        // "a\n\nb" gives "a", "", "b", and a trailing separator adds a trailing empty element.
        if (!s.equals("") && separator != null && separator.length() != 0) {
            Vector parts = new Vector();
            int start = 0;
            for (int found = s.indexOf(separator, 0); found != -1; found = s.indexOf(separator, start)) {
                parts.addElement(s.substring(start, found));
                start = found + separator.length();
            }
            parts.addElement(s.substring(start));
            String[] result = new String[parts.size()];
            parts.copyInto(result);
            return result;
        }
        return new String[]{s};
    }

}
