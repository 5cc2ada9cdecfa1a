package engine;

import java.util.TimerTask;

/**
 * The loading step of state -1: reads the sounds and prepares the table's resources on the
 * timer thread, then sets loaded so runLoop can go on to the menu.
 */
class LoadTask extends TimerTask {
	private GameScreen screen;

	LoadTask(GameScreen screen) {
		this.screen = screen;
	}

	public void run() {
		try {
			GameScreen.loadSounds();
			screen.prepare();
		} finally {
			// loaded is set even when loading throws, so state -1 still ends.
			screen.loaded = true;
		}
	}
}
