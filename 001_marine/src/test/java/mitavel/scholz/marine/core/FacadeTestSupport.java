package mitavel.scholz.marine.core;

import static org.junit.Assert.assertTrue;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TimeParameter;
import mitavel.scholz.marine.core.persistence.binary.FeatureSerializer;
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

	/** An element with a text, a time and a selection parameter. */
	public static class ParameterProbe extends Element {
		public ParameterProbe() {
			List<Feature> features = FeatureFactory.buildAllBuiltInFeatures();
			parameters.put(0, new TextParameter(InputTypeEnum.TEXT_BOX, 0, "Text", "", "text", "text"));
			parameters.put(1, new TimeParameter(InputTypeEnum.TIME, 1, "Time", "", 1000, 1000));
			parameters.put(2, new SelectionParameter<Feature>(InputTypeEnum.SELECTION_LIST, 2, "Feature", "",
					features.get(0), features.get(0), features, "name", new FeatureSerializer()));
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
		long end = System.nanoTime() + 20_000_000_000L;
		boolean met = condition.getAsBoolean();
		while (!met && System.nanoTime() < end) {
			Thread.sleep(20);
			met = condition.getAsBoolean();
		}
		assertTrue(what, met);
	}

	/** A key pressed in the Processing window, handled on its animation thread. */
	public static void press(char key, int keyCode) {
		facade.getPerformance().postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, keyCode));
	}

	/** What the full-screen window shows. */
	public static BufferedImage screen() {
		try {
			return new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		} catch (AWTException e) {
			throw new IllegalStateException(e);
		}
	}

	/** How many pixels of the image have the given RGB colour. */
	public static int count(BufferedImage image, int rgb) {
		return count(image, pixel -> pixel == rgb);
	}

	/** How many pixels of the image have an RGB colour that passes the test. */
	public static int count(BufferedImage image, IntPredicate rgb) {
		int result = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				result += rgb.test(image.getRGB(x, y) & 0xFFFFFF) ? 1 : 0;
			}
		}
		return result;
	}

	public static int position() {
		return facade.getPerformance().getElementTable().getCurrentPosition();
	}
}
