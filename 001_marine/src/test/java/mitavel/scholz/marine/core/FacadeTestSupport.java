package mitavel.scholz.marine.core;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import mitavel.scholz.marine.core.performance.element.Element;
import processing.event.KeyEvent;

/** Helpers of the tests that drive the one PerformanceFacade of the test JVM. */
public class FacadeTestSupport {

	public static final PerformanceFacade facade = PerformanceFacade.getInstance();

	/** An element that counts its updates and records the commands it gets. */
	public static class ProbeElement extends Element {
		public volatile int updates;
		public final List<Integer> commands = new CopyOnWriteArrayList<Integer>();

		@Override
		public void update() {
			updates++;
		}

		@Override
		public void fireCommand(int command, Object... params) {
			commands.add(command);
		}
	}

	/** Stops what plays and starts a new, empty performance. */
	public static void newTable() {
		if (facade.canStop()) {
			facade.stop();
		}
		facade.newPerformance();
	}

	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	/** A key pressed in the Processing window, handled on its animation thread. */
	public static void press(char key, int keyCode) {
		facade.getPerformance().postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, keyCode));
	}

	public static int position() {
		return facade.getPerformance().getElementTable().getCurrentPosition();
	}
}
