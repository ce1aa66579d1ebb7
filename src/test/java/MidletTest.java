/*
 * Tests the MIDlet's start, menu navigation by keys and taps, the exit item and the saved game and
 * win counts. Each test starts a fresh MIDlet with in-memory record stores and waits for the menu.
 * The last test starts twice with file-backed stores to show that the counts survive an exit.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Jobs 1, 2, 8 and 9: start, menu, exit and the saved counts. */
public class MidletTest {
	private Main main;
	private MenuScreen menu;

	@Before
	public void startMidlet() throws Exception {
		main = Host.start("memory");
		menu = Host.shown(MenuScreen.class);
	}

	@Test
	public void startShowsTheMenuWithItsThemeAndLoadsTheCounts() throws Exception {
		assertSame(main.menuScreen, menu);
		assertNotNull("the record store is open", Host.get(SaveData.class, "store"));
		assertNotEquals(0xBF610151, ColorTheme.primary);
		int[] pixels = Host.frame(menu::paint);
		// Pixel (2, 110) of a painted menu frame must show the primary colour with its alpha byte
		// removed.
		assertEquals("the panel has the theme's colour", ColorTheme.primary & 0xFFFFFF, pixels[110 * 176 + 2]);
	}

	@Test
	public void keysAndTapsMoveTheSelectionAndOpenIt() throws Exception {
		menu.keyPressed(Host.DOWN);
		assertEquals(1, Host.get(menu, "selected"));
		// The test waits for scrollOffset to reach 0 before pressing fire.
		Host.waitFor(() -> (Integer) Host.get(menu, "scrollOffset") == 0);
		menu.keyPressed(Host.FIRE);
		int theme = ColorTheme.primary;
		// SOFT_RIGHT on the about screen goes back to the menu, and by then the primary colour
		// must have changed.
		Host.shown(AboutScreen.class).keyPressed(GameCanvas.SOFT_RIGHT);
		Host.waitFor(() -> Host.current() == menu && ColorTheme.primary != theme);

		menu.keyPressed(Host.UP);
		menu.keyPressed(GameCanvas.SOFT_LEFT);
		Host.shown(RaycastCanvas.class);
		main.display.setCurrent(menu);
		Host.shown(MenuScreen.class);

		int itemHeight = (Integer) Host.get(menu, "itemHeight");
		// The list is drawn top pixels into the content, which starts 5 pixels below the title.
		int rowZero = Fonts.largeFont.getHeight() + 5 + (Integer) Host.get(menu, "top");
		// The first tap lands on the last pixel row of item 0. rowOne is the middle of item 1: the
		// first tap there only selects it, and a second tap on the selected item opens it.
		menu.pointerPressed(88, rowZero + itemHeight - 1);
		assertEquals("the first item's lowest pixel row", 0, Host.get(menu, "selected"));
		int rowOne = rowZero + itemHeight + itemHeight / 2;
		menu.pointerPressed(88, rowOne);
		assertEquals(1, Host.get(menu, "selected"));
		assertSame(menu, Host.current());
		menu.pointerPressed(88, rowOne);
		Host.shown(AboutScreen.class);
		main.display.setCurrent(menu);
		Host.shown(MenuScreen.class);
		// With item 1 selected, a tap at the bottom right corner also opens the about screen.
		menu.pointerPressed(170, 215);
		Host.shown(AboutScreen.class);
	}

	@Test
	public void exitSavesAndEndsTheMidlet() throws Exception {
		// Three DOWN presses select the fourth item; fire must close the record store and end the
		// MIDlet context.
		for (int i = 0; i < 3; i++) menu.keyPressed(Host.DOWN);
		menu.keyPressed(Host.FIRE);
		assertNull("saved and closed", Host.get(SaveData.class, "store"));
		assertNull(org.microemu.MIDletBridge.getMIDletContext(main));
	}

	@Test
	public void countsSavedByOneRunComeBackAtTheNextStart() throws Exception {
		menu = (MenuScreen) Host.start("file").display.getCurrent();
		SaveData.games = 5;
		SaveData.wins = 3;
		for (int i = 0; i < 3; i++) menu.keyPressed(Host.DOWN);
		menu.keyPressed(Host.FIRE);
		// The counts are zeroed before the restart, so the values asserted afterwards can only
		// come from the file. The new menu's maze adds a game, turning 5 into 6.
		SaveData.games = SaveData.wins = 0;
		Host.start("file");
		assertEquals(3, SaveData.wins);
		assertEquals("the new menu's maze counts one more game", 6, SaveData.games);
	}
}
