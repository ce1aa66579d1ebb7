/*
 * Tests the about screen, which the menu opens when the selection moves down once and fire is
 * pressed. One test reads the wrapped lines, the line height and the scroll offset through
 * reflection, and drives scrolling and going back with keys and taps. The other test checks the
 * byte decoding first. It then builds screens with custom text through a private class loader to
 * test how lines wrap, and finally tests the scroll limits on the shared screen. Each test starts
 * from a fresh MIDlet that keeps its record stores in memory.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Job 6: the about screen, with the rules of its decoding, wrapping and scrolling. */
public class AboutTest {
	private AboutScreen about;

	@Before
	public void openAbout() throws Exception {
		Host.start("memory");
		MenuScreen menu = Host.shown(MenuScreen.class);
		// DOWN then FIRE selects and opens the second menu item.
		menu.keyPressed(Host.DOWN);
		menu.keyPressed(Host.FIRE);
		about = Host.shown(AboutScreen.class);
	}

	@Test
	public void showsTheDecodedTextWrappedScrollsAndGoesBack() throws Exception {
		Vector lines = (Vector) Host.get(about, "lines");
		assertTrue(lines.elementAt(0).toString().startsWith("RayCanvas - "));
		assertTrue(String.join(" ", lines).contains("выход из случайного лабиринта"));
		// Each wrapped line must be strictly narrower than screenWidth, measured in the default
		// font.
		for (int i = 0; i < lines.size(); i++)
			assertTrue(lines.elementAt(i).toString(), widthOf(lines.elementAt(i)) < about.screenWidth);
		int step = (Integer) Host.get(about, "lineHeight");

		// One DOWN press moves the text up by exactly one lineHeight, so scrollY goes from 0 to
		// -step.
		about.keyPressed(Host.DOWN);
		assertEquals(-step, Host.get(about, "scrollY"));
		about.pointerPressed(88, 200);
		assertEquals("the bottom middle scrolls down", -2 * step, Host.get(about, "scrollY"));
		// A tap at the middle of the 176 by 220 frame leaves the about screen for the menu.
		about.pointerPressed(88, 110);
		Host.shown(MenuScreen.class);
	}

	@Test
	public void decodingWrappingAndScrollingRules() throws Exception {
		// The five characters cover ASCII passing through, both ends of the 0xC0 to 0xFF range,
		// and the two single codes for Ё and ё.
		assertEquals("AАяЁё", "" + CharDecoder.decode((byte) 'A') + CharDecoder.decode((byte) 0xC0)
				+ CharDecoder.decode((byte) 0xFF) + CharDecoder.decode((byte) 0xA8) + CharDecoder.decode((byte) 0xB8));

		// This is a run of 40 Ж letters, too wide for one line, so the screen must break it inside
		// the word.
		String word = new String(new char[40]).replace('\0', 'Ж');
		Vector lines = (Vector) Host.get(withText("Начало " + word + " конец\n\nдальше"), "lines");
		assertEquals("Начало", lines.firstElement());
		// The "\n\n" before the last word must produce an empty line between the text and
		// "дальше".
		assertEquals("an empty line is kept", "", lines.elementAt(lines.size() - 2));
		assertEquals("дальше", lines.lastElement());
		assertTrue("the wide word is broken into pieces", lines.size() > 5);
		for (int i = 0; i < lines.size(); i++) assertTrue(widthOf(lines.elementAt(i)) < about.screenWidth);
		// Once all spaces are removed, the joined lines must give back every letter in order, so
		// wrapping may drop only spaces.
		assertEquals("Начало" + word + "конецдальше", String.join("", lines).replace(" ", ""));
		// This builds the longest run of "i" that is still narrower than the screen; with a space
		// in front of it, the run would no longer fit after "Начало".
		String fits = "";
		while (widthOf(fits + "i") < about.screenWidth) fits += "i";
		lines = (Vector) Host.get(withText("Начало " + fits), "lines");
		assertEquals("a last word that fits only without its space", fits, lines.lastElement());

		about.keyPressed(Host.UP);
		assertEquals("held at the top", 0, Host.get(about, "scrollY"));
		// The lowest allowed scrollY is viewHeight minus contentHeight, which is negative when the
		// text overflows the view.
		int bottom = (Integer) Host.get(about, "viewHeight") - (Integer) Host.get(about, "contentHeight");
		assertTrue("the text is taller than the view", bottom < 0);
		// Twenty RIGHT presses and one DOWN must stop exactly at bottom, not past it, and one LEFT
		// must then move back up.
		for (int i = 0; i < 20; i++) about.keyPressed(Host.RIGHT);
		about.keyPressed(Host.DOWN);
		assertEquals("held at the bottom", bottom, Host.get(about, "scrollY"));
		about.keyPressed(Host.LEFT);
		assertTrue((Integer) Host.get(about, "scrollY") > bottom);
	}

	/**
	 * Widths are measured with the default MIDP font, the same measure the wrapping is checked
	 * against.
	 */
	private static int widthOf(Object line) {
		return javax.microedition.lcdui.Font.getDefaultFont().stringWidth(line.toString());
	}

	/** An AboutScreen of its own class loader, whose res/about.ru holds the given text. */
	private static Object withText(String text) throws Exception {
		// Two spaces are put before the text, and the first line must still equal "Начало", so the
		// screen must not keep them.
		byte[] bytes = ("  " + text).getBytes("windows-1251");
		// The loader defines AboutScreen itself, so that class's resource lookups reach this
		// loader; every other class comes from the parent.
		ClassLoader loader = new ClassLoader(AboutScreen.class.getClassLoader()) {
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals("AboutScreen")) return super.loadClass(name, resolve);
				// The class bytes are read through the parent, because this loader's own
				// getResourceAsStream returns the text.
				try (InputStream in = getParent().getResourceAsStream("AboutScreen.class")) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					for (int b; (b = in.read()) != -1;) out.write(b);
					return defineClass(name, out.toByteArray(), 0, out.size());
				} catch (java.io.IOException ex) {
					throw new ClassNotFoundException(name, ex);
				}
			}

			// Any resource name returns the text bytes, whatever path the screen opens.
			public InputStream getResourceAsStream(String name) {
				return new ByteArrayInputStream(bytes);
			}
		};
		// The class differs from the test's AboutScreen, so it is built through reflection with
		// the String argument "about" and returned as Object.
		return loader.loadClass("AboutScreen").getConstructor(String.class).newInstance("about");
	}
}
