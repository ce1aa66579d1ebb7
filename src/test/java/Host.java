import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as a phone would, and reaches into its
 * screens.
 */
public final class Host {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	public static Main start(String recordStores) throws Exception {
		Main previous = Main.instance;
		org.microemu.app.Headless.main(new String[] {"--rms", recordStores, "--appclassloader", "system", "Main"});
		waitFor(() -> Main.instance != previous && Main.instance.display.getCurrent() != null);
		return Main.instance;
	}

	public static Object current() {
		return Main.instance.display.getCurrent();
	}

	/** Waits for the display to show a screen of the given type; setCurrent takes effect later. */
	public static <T> T shown(Class<T> type) throws InterruptedException {
		waitFor(() -> type.isInstance(current()));
		return type.cast(current());
	}

	public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Runs a key press, tap or paint on the emulator's event thread, where the host delivers them,
	 * so that none of them falls in the middle of a frame.
	 */
	public static void input(Runnable input) throws InterruptedException {
		java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
		Main.instance.display.callSerially(() -> {
			input.run();
			done.set(true);
		});
		waitFor(done::get);
	}

	/** Pixels of one frame painted by the given paint call, as 0xRRGGBB. */
	public static int[] frame(java.util.function.Consumer<javax.microedition.lcdui.Graphics> paint)
			throws InterruptedException {
		Image image = Image.createImage(176, 220);
		input(() -> paint.accept(image.getGraphics()));
		int[] pixels = new int[176 * 220];
		image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
		for (int i = 0; i < pixels.length; i++) pixels[i] &= 0xFFFFFF;
		return pixels;
	}

	/** A field of the object, or a static one of the class given as target. */
	public static Object get(Object target, String name) {
		try {
			return field(target, name).get(target);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}

	public static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target, value);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}

	private static Field field(Object target, String name) throws ReflectiveOperationException {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
