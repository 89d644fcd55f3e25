/*
 * Drives the shared facade through whole performances and checks what can be observed from
 * outside: element update counts, the current column, screen pixels, the calibration files on disk
 * and the commands that keys deliver. Each test builds a fresh table, adds elements and
 * transitions, plays, and ends with stop. Timing checks pair sleeps with waits that leave room for
 * scheduling delays.
 */
package mitavel.scholz.marine.core;

import static mitavel.scholz.marine.core.FacadeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

import mitavel.scholz.marine.core.performance.CalibrationPropertiesManager;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.builtin.CalibrationAgent;
import mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent;
import mitavel.scholz.marine.core.performance.transition.CommandTransition;
import mitavel.scholz.marine.core.performance.transition.TimerTransition;
import mitavel.scholz.marine.core.utils.FilesUtil;
import mitavel.scholz.marine.test.elements.HelloWorldElement;
import processing.core.PConstants;

public class PerformanceFacadeTest {

	@Test
	public void playsTwoColumnsThroughPauseStopAndMoves() throws Exception {
		ProbeElement first = new ProbeElement();
		ProbeElement second = new ProbeElement();
		newTable();
		// The third argument places the element in a column. first and second share the second
		// argument 0 but differ in the third, and moveForward below switches play from first to
		// second.
		facade.addElement(new CustomElement(first, "first", 1), 0, 0, false);
		facade.addElement(new CustomElement(new SkeletonAgent(), "skeleton", 2), 1, 0, false);
		facade.addElement(new CustomElement(second, "second", 3), 0, 1, false);
		facade.addElement(new CustomElement(new CalibrationAgent(), "calibration", 4), 1, 1, false);
		facade.addTransition(new CommandTransition());
		facade.prepareExecution();
		facade.play();
		await("first column plays", () -> first.updates > 3);

		facade.pause();
		int paused = first.updates;
		Thread.sleep(300);
		// Over 300 ms paused, the count may rise by at most one. A larger rise would mean updates
		// go on during pause.
		assertTrue("paused", first.updates <= paused + 1);
		facade.play();
		await("plays again after pause", () -> first.updates > paused + 3);

		facade.moveForward();
		assertEquals(1, position());
		await("second column plays", () -> second.updates > 3);
		facade.moveBackward();
		// moveBackward returns to column 0 before stop, so the following play checks restarting
		// the first column rather than moving between columns.
		assertEquals(0, position());

		facade.stop();
		int stopped = first.updates;
		facade.play();
		await("plays again after stop", () -> first.updates > stopped + 3);
		facade.stop();
	}

	@Test
	public void helloWorldCircleGrows() throws Exception {
		newTable();
		facade.addElement(new CustomElement(new HelloWorldElement(), "hello", 1), 0, 0, false);
		facade.play();
		// A one-element array lets the lambda keep the previous poll's count between calls to the
		// condition.
		int[] circle = { 0 };
		await("the circle grows", () -> {
			int previous = circle[0];
			circle[0] = count(screen(), 0x000000);
			// Growth is judged between two consecutive polls, and only once more than 1000 black
			// pixels exist. A circle that appears but stops growing fails.
			return previous > 1000 && circle[0] > previous;
		});
		facade.stop();
	}

	@Test
	public void pausedAndStoppedTimersHold() throws Exception {
		newTable();
		facade.addElement(new CustomElement(new ProbeElement(), "first", 1), 0, 0, false);
		facade.addElement(new CustomElement(new ProbeElement(), "second", 2), 0, 1, false);
		TimerTransition timer = new TimerTransition();
		// The last argument is milliseconds, as the 500 ms left after one second below shows.
		timer.setDuration(0, 0, 0, 1500);
		facade.addTransition(timer);
		facade.play();
		Thread.sleep(1000);
		facade.pause();
		// 1500 − 1000 = 500 ms should remain, with 150 ms of slack.
		assertEquals("paused with the time left", 500, timer.updateRemainingTime(), 150);
		Thread.sleep(1000);
		// Two seconds have now passed in all, past the 1500 ms, yet the column must not change
		// while paused.
		assertEquals("paused", 0, position());
		long played = System.currentTimeMillis();
		facade.play();
		await("the timer continues after play", () -> position() == 1);
		// Reaching column 1 in under 1200 ms shows the timer went on from about 500 ms and did not
		// start the full 1500 ms over.
		assertTrue("with the time that was left", System.currentTimeMillis() - played < 1200);

		facade.stop();
		Thread.sleep(2000);
		// Stop puts the performance back at column 0, and the timer does not fire during two
		// stopped seconds.
		assertEquals("stopped", 0, position());
		facade.play();
		await("the first timer starts on play", () -> position() == 1);
		facade.stop();
	}

	@Test
	public void newPerformanceAfterStopTakesKeysAndPlays() throws Exception {
		ProbeElement element = new ProbeElement();
		newTable();
		facade.addElement(new CustomElement(new ProbeElement(), "old", 1), 0, 0, false);
		facade.play();
		facade.stop();
		facade.newPerformance();
		// A key press reaches the new, empty performance and has 300 ms to be handled before an
		// element is added. The new element must still play afterwards.
		press('x', 0);
		Thread.sleep(300);
		facade.addElement(new CustomElement(element, "new", 2), 0, 0, false);
		facade.play();
		await("the new table plays", () -> element.updates > 3);
		facade.stop();
	}

	@Test
	public void transitionsAndDigitKeysInTheWindow() throws Exception {
		ProbeElement[] column = { new ProbeElement(), new ProbeElement(), new ProbeElement() };
		newTable();
		for (int i = 0; i < column.length; i++) {
			facade.addElement(new CustomElement(column[i], "e" + i, i), 0, i, false);
		}
		TimerTransition timer = new TimerTransition();
		timer.setDuration(0, 0, 0, 300);
		facade.addTransition(timer);
		facade.addTransition(new CommandTransition());
		facade.play();
		// The 300 ms timer, transition 0, moves from column 0 to column 1 without a key.
		await("the timer moves on", () -> position() == 1);

		for (char digit = '0'; digit <= '9'; digit++) {
			press(digit, 0);
		}
		// Digits reach only the current column. Column 1 gets ten commands, the tenth being the
		// integer 9 for '9', and column 0, no longer current, gets none.
		await("digits reach the current column", () -> column[1].commands.size() == 10);
		assertEquals(Integer.valueOf(9), column[1].commands.get(9));
		assertTrue(column[0].commands.isEmpty());

		// Enter is passed with key code ENTER and fires the command transition after column 1.
		press('\n', PConstants.ENTER);
		await("Enter takes the command transition", () -> position() == 2);
		facade.stop();
	}

	@Test
	public void calibrationKeysSaveAndReloadTheDefaultFile() throws Exception {
		String path = ConfigurationManager.getInstance().getDefaultCalibrationFileAbsolutePath();
		newTable();
		facade.addElement(new CustomElement(new CalibrationAgent(), "calibration", 1), 0, 0, false);
		facade.play();
		// The default file is deleted after play, so the first q must create it.
		new File(path).delete();
		CalibrationPropertiesManager loaded = facade.getCalibrationManager();
		press('q', 0);
		// q replaces the manager with a new object, which is how the test sees that the save has
		// finished.
		await("q saves", () -> facade.getCalibrationManager() != loaded && new File(path).exists());
		Properties before = FilesUtil.loadProperties(path);

		for (char key : new char[] { 'd', 'j', 'v', 'o', 'p' }) {
			press(key, 0);
		}
		// CODED as the key with key code UP stands for the up arrow.
		press((char) PConstants.CODED, PConstants.UP);
		CalibrationPropertiesManager saved = facade.getCalibrationManager();
		press('q', 0);
		await("q saves the changes", () -> facade.getCalibrationManager() != saved);
		Properties after = FilesUtil.loadProperties(path);
		// Each of these six saved values must differ between the first save and the save after the
		// key presses.
		for (String key : new String[] { "input.device.angle", "input.device.pointsperunitratio", "camera.distance",
				"projection.perspective", "projection.plane", "input.device.translation.y" }) {
			assertNotEquals(key, before.getProperty(key), after.getProperty(key));
		}

		press('s', 0);
		press('w', 0);
		// After w, the angle the facade reports must equal the one saved after the changes.
		await("w reloads", () -> Float.toString(facade.getInputDeviceAngle()).equals(after.getProperty("input.device.angle")));

		String other = new File(path).getParent() + "/other-calibration.properties";
		facade.saveCurrentCalibrationToFile(other);
		facade.increasePixelPerUnitRatio(5);
		// Loading the copy must undo the +5 ratio change exactly, with a tolerance of 0.
		facade.loadCalibrationFile(other);
		assertEquals(Float.parseFloat(after.getProperty("input.device.pointsperunitratio")),
				facade.getInputReceiver().getPositionListenerPixelPerUnitRatio(), 0);
		facade.stop();
	}
}
