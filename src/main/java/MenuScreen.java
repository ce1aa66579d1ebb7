/*
 * Four-item main menu. Up and down move the selection and set scrollOffset so the highlight slides
 * from the old item toward the new one, 2 pixels per draw, with drawContent requesting redraws
 * until it settles. FIRE, a soft key or a second tap on the selected item activates it: start the
 * game screen, open a new AboutScreen, toggle music or exit. A ColorTheme is created from a random
 * number at construction and each time the screen is shown.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends TitleOverlay {
	private String[] items = {"Начать", "Об игре", "Музыка ", "Выход"};
	private int itemHeight, selected, scrollOffset, top;
	private Random random = new Random();
	private long lastPressTime;
	private RaycastCanvas gameScreen;
	
	public MenuScreen() {
		super("RayCanvas");
		this.gameScreen = new RaycastCanvas();
        new ColorTheme(random.nextInt() % 0x00FFFFFF);
		this.itemHeight = Fonts.mediumFont.getHeight() + 2;
		this.selected = 0;
		this.scrollOffset = 0;
		this.top = clipHeight / 6;
	}

	protected final void showNotify() {
		new ColorTheme(random.nextInt() % 0x00FFFFFF);
	}
	
	public final void drawContent(Graphics g, int w) {
		// The highlight is offset by scrollOffset, so it starts at the previously selected item
		// and moves toward this one.
		int y = top + scrollOffset + selected * itemHeight;
		g.setFont(Fonts.mediumFont);
		for (int i = 0; i < items.length; i++) {
			if (i != selected) {
				g.setColor(ColorTheme.secondary);
				String txt = items[i];
				// The music item appends one of two suffixes chosen by Main.musicOn.
				if (i == 2) txt += Main.musicOn ? "вкл" : "выкл";
				g.drawString(txt, w / 2, top + i * itemHeight, Graphics.HCENTER | Graphics.TOP);
			}
		}
		g.setColor(ColorTheme.primary);
		g.fillRoundRect(5, y, w - 10, itemHeight, 15, 15);
		g.setColor(ColorTheme.accent);
		String txt = items[selected];
		if (selected == 2) txt += Main.musicOn ? "вкл" : "выкл";
		g.drawString(txt, w / 2, top + selected * itemHeight, Graphics.HCENTER | Graphics.TOP);
		if (scrollOffset < 0) scrollOffset += 2;
		else if (scrollOffset > 0) scrollOffset -= 2;
		// Requests further redraws only while the slide animation is more than one pixel from
		// rest.
		if (scrollOffset > 1 || scrollOffset < -1) refreshContent();
	}
	
	public final void handleKey(int keyCode, byte type) {
		if(type != GameCanvas.KEY_RELEASED) {
			int action = getGameAction(keyCode);
			// Moves stop at the first and last item; key release still reaches the refresh below.
			if (action == Canvas.UP && selected > 0) {
				selected--;
				scrollOffset = itemHeight;
			} else if (action == Canvas.DOWN && selected < items.length-1) {
				selected++;
				scrollOffset = -itemHeight;
			} else if (action == Canvas.FIRE 
					|| keyCode == GameCanvas.SOFT_LEFT
					|| keyCode == GameCanvas.SOFT_RIGHT) {
                activateItem(selected);
			}
		}
		refreshContent();
	}
	
	private void activateItem(int selection) {
		if (selection == 0) {
			Main.instance.display.setCurrent(this.gameScreen);
		} else if (selection == 1) {
			// A new AboutScreen each time, so the resource is reread and rewrapped on every visit.
			Main.instance.display.setCurrent(new AboutScreen(items[selection]));
		} else if(selection == 2) {
			Main.instance.setMusic(!Main.musicOn);
		} else if(selection == 3) {
			// destroyApp saves the counters before the MIDlet exits.
			Main.instance.destroyApp(true);
		}
	}
	
	protected final void pointerPressed(int x, int y) {
		// Taps are in screen coordinates; the content is drawn titleHeight + 5 pixels down, as
		// TitleOverlay.paint translates it. Taps outside the list keep the selection.
		int topY = top + titleHeight + 5;
		int w3 = screenWidth / 3;
		int h3 = screenHeight / 3;
		// Bottom corners send soft keys, which activate the current selection.
		if (x < w3 && y > screenHeight - h3) {
			this.handleKey(GameCanvas.SOFT_LEFT, GameCanvas.KEY_PRESSED);
		} else if (x > screenWidth - w3 && y > screenHeight - h3) {
			this.handleKey(GameCanvas.SOFT_RIGHT, GameCanvas.KEY_PRESSED);
		} else {
			int prev = selected;
			int y2 = y - topY;
			if (y2 > 0 && y2 < items.length * itemHeight) {
				// e.g. itemHeight 20 and topY 50: a tap at y 95 gives y2 45 and selects item 2.
				selected = y2 / itemHeight;
			}
			
			// a second tap on the same item within 700 ms activates it
			if(System.currentTimeMillis() - lastPressTime < 700
			&& prev == selected) {
				activateItem(selected);
			}
			lastPressTime = System.currentTimeMillis();
		}
		refreshContent();
	}
	
}
