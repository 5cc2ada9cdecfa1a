package engine;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once per test class (each runs in its own JVM) in MicroEmulator without a
 * window, the way the phone starts it: engine.MainMIDlet on the 240x320 device, with an empty
 * record store. Tests then play it through the phone's keys, and read or set the game's own
 * fields and call its methods by name where a job has no key of its own.
 */
public class Phone {
	/**
	 * The soft keys are the device's negative codes. The rest are keypad digit characters: 2/8/4/6
	 * act as arrows, 5 as fire and 3 as the item key.
	 */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6', FIRE = '5',
			ITEMS = '3';
	private static boolean started;

	/**
	 * It is synchronized with started, so only one emulator starts even if two callers race.
	 */
	public static synchronized MahjongTable start() {
		if (!started) {
			started = true;
			// The system class loader makes the MIDlet's classes the test's own, so static fields
			// such as GameScreen.state read here are the live ones.
			Headless.main(new String[] { "--appclassloader", "system", "--device",
					"org/microemu/device/large/device.xml", "engine.MainMIDlet" });
			waitFor("the main menu", () -> GameScreen.state == 0 && idle());
		}
		return MainMIDlet.canvas;
	}

	/** True when no transition and no state change is running, so a key is handled. */
	public static boolean idle() {
		// The name is qualified with GameScreen so a same-named field in the subclass is not
		// picked.
		return !Overlay.visible && !(Boolean) get(MainMIDlet.canvas, "GameScreen.busy");
	}

	/** Presses and releases each key in turn, each once the game is idle. */
	public static void press(int... keys) {
		for (int key : keys) {
			// The wait comes before each key because a key sent while busy is not handled.
			waitFor("the game to be idle", Phone::idle);
			MainMIDlet.canvas.keyPressed(key);
			MainMIDlet.canvas.keyReleased(key);
		}
		// The wait after the last key lets the caller see its effect.
		waitFor("the game to be idle", Phone::idle);
	}

	/**
	 * Passes on the claim bar (sub-state 60): moves its cursor to its last choice, pass, and
	 * confirms it. The right soft key would only open the view of the table and come back.
	 */
	public static void passClaim() {
		// Choice 5 is pass; six moves are enough to reach it from any choice.
		for (int i = 0; i < 6 && (Integer) get(MainMIDlet.canvas, "claimResult") != 5; i++)
			press(RIGHT);
		press(FIRE);
	}

	/**
	 * Waits for the choice of opponents (sub-state 71) to take keys: keys pressed before the tick
	 * that sets its menu up has ended would be undone by it.
	 */
	public static void waitForChoice() {
		waitFor("the choice of opponents",
				() -> MainMIDlet.canvas.gameState == 71 && (Boolean) get(MainMIDlet.canvas, "actionStarted"));
		// One more tick so the setup tick has surely ended.
		ticks(1);
	}

	/** Waits until the screen is in this state and the game takes keys again. */
	public static void entered(int screen) {
		waitFor("screen " + screen, () -> GameScreen.state == screen && idle());
	}

	/** Picks main-menu item n with the keys and waits until its screen has been entered. */
	public static void open(int item, int screen) {
		entered(0);
		while ((Integer) get(MainMIDlet.canvas, "GameScreen.menuIndex") != item)
			press(DOWN);
		press(FIRE);
		entered(screen);
	}

	/** Waits for n ticks of the game loop (50 ms each). */
	public static void ticks(int n) {
		final int end = MainMIDlet.frameCount + n;
		// It uses >= because several ticks can pass between two polls.
		waitFor(n + " ticks", () -> MainMIDlet.frameCount >= end);
	}

	/** Paints the current screen into an image, as the phone's display does each tick. */
	public static Image screen() {
		Image image = Image.createImage(240, 320);
		onPhone(() -> MainMIDlet.canvas.paint(image.getGraphics()));
		return image;
	}

	/**
	 * Runs code on the phone's event thread, where its own paints run, and waits for it: the
	 * screen draws through the one static GameScreen.graphics, so no two paints may overlap.
	 * An exception thrown there is thrown here.
	 */
	public static void onPhone(Runnable code) {
		// Arrays carry the result out, because the lambda cannot assign locals.
		Throwable[] thrown = new Throwable[1];
		boolean[] done = new boolean[1];
		Display.getDisplay(MainMIDlet.instance).callSerially(() -> {
			try {
				code.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
			done[0] = true;
		});
		waitFor("the phone's event thread", () -> done[0]);
		// Runtime exceptions pass through as they are; anything else, an AssertionError included,
		// is wrapped in a new AssertionError.
		if (thrown[0] instanceof RuntimeException)
			throw (RuntimeException) thrown[0];
		if (thrown[0] != null)
			throw new AssertionError(thrown[0]);
	}

	public interface Condition {
		boolean holds();
	}

	public static void waitFor(String what, Condition condition) {
		// Each wait gives up after 30 seconds, and the failure names the state and sub-state.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + " (state " + GameScreen.state
						+ ", sub-state " + MainMIDlet.canvas.gameState + ")");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The value of a field of the table (or of another object), private ones included. A name such
	 * as "GameScreen.menuIndex" picks the field of that class where a subclass has one of the same
	 * name.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		try {
			// A Class as owner means a static field, read with a null receiver.
			return (T) field(owner, name).get(owner instanceof Class ? null : owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner instanceof Class ? null : owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Calls a method of the table by name, the way the game calls it. */
	@SuppressWarnings("unchecked")
	public static <T> T call(Object owner, String name, Object... args) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					try {
						m.setAccessible(true);
						return (T) m.invoke(owner, args);
					} catch (ReflectiveOperationException e) {
						// The method's own exception is reported rather than the reflective
						// wrapper.
						throw new AssertionError(e.getCause() != null ? e.getCause() : e);
					}
				}
		throw new AssertionError("no method " + name);
	}

	private static Field field(Object owner, String name) {
		for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass())
			try {
				// A qualified name skips classes until the simple name matches.
				if (name.indexOf('.') > 0 && !name.startsWith(c.getSimpleName() + "."))
					continue;
				// Without a dot, indexOf gives -1 and the name stays whole. Once the prefix is
				// dropped, the search continues up the superclasses by the bare name.
				name = name.substring(name.indexOf('.') + 1);
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		throw new AssertionError("no field " + name);
	}
}
