/*
 * Plays output agents alone and checks what leaves the program: DMX frames written to the device
 * file of universe 0, and OSC messages caught by oscdump on local ports. play builds a one-element
 * table, starts it and waits until the element's setup has run. set writes a text or number
 * parameter. Channel list parsing is checked directly on the three DMXUtil classes.
 */
package mitavel.scholz.marine.agent;

import static mitavel.scholz.marine.agent.AgentTestSupport.*;
import static mitavel.scholz.marine.core.FacadeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import mitavel.scholz.marine.agent.dmxfeature.OpenDMXFeatureAgent;
import mitavel.scholz.marine.agent.dmxtest.DMXTest;
import mitavel.scholz.marine.agent.oscfeature.OSCFeatureAgent;
import mitavel.scholz.marine.agent.oscposition.OSCPositionAgent;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class OutputAgentsTest {

	static void play(Element element) throws InterruptedException {
		newTable();
		// The element goes to cell (0, 0) with key 1, under the name the element gives itself.
		facade.addElement(new CustomElement(element, element.getName(), 1), 0, 0, false);
		facade.play();
		await("set up", element::isSetupRun);
	}

	/**
	 * Strings go to a TextParameter, and anything else must be a Number, stored as a float. A
	 * parameter of another type, or a value that is not a number, throws ClassCastException.
	 */
	static void set(Element element, int id, Object value) {
		if (value instanceof String) {
			((TextParameter) element.getParameters().get(id)).setValue((String) value);
		} else {
			((NumberParameter) element.getParameters().get(id)).setValue(((Number) value).floatValue());
		}
	}

	@Test
	public void dmxTestKeysSwitchTheListedChannels() throws Exception {
		DMXTest agent = new DMXTest();
		String device = System.getProperty("marine.dmx.device.0");
		new File(device).delete();
		// The device is pointed at a path beneath the deleted file, which cannot be opened.
		// Starting the agent must not print a NullPointerException to standard error.
		System.setProperty("marine.dmx.device.0", new File(device, "missing").getPath());
		String errors = errors(() -> {
			play(agent);
			Thread.sleep(500);
		});
		// The property is restored before the keys, so the frames below go to the usual device
		// file.
		System.setProperty("marine.dmx.device.0", device);
		assertFalse(errors, errors.contains("NullPointerException"));
		press('1', 0);
		// Index 0 of each 513-byte frame comes before the channels, so index 2 is channel 2. Full
		// level is (byte) 255.
		await("all on", () -> lastDmxFrame(512)[2] == (byte) 255 && lastDmxFrame(512)[5] == (byte) 255);
		press('4', 0);
		await("all off", () -> lastDmxFrame(512)[2] == 0 && lastDmxFrame(512)[5] == 0);
		press('3', 0);
		await("blink", () -> lastDmxFrame(512)[2] != 0 && lastDmxFrame(512)[2] == lastDmxFrame(512)[5]);
		press('2', 0);
		// In the sequence, exactly one of channels 2 and 5 is lit at a time, and channel 3 stays
		// 0.
		await("sequence", () -> lastDmxFrame(512)[2] != 0 && lastDmxFrame(512)[5] == 0 || lastDmxFrame(512)[5] != 0 && lastDmxFrame(512)[2] == 0);
		assertEquals(0, lastDmxFrame(512)[3]);
		byte blinked = lastDmxFrame(512)[5];
		// Waiting for channel 5 to change shows that the sequence moves on.
		await("the second channel's turn", () -> lastDmxFrame(512)[5] != blinked);
		set(agent, DMXTest.PARAM_CHANNELS, "7");
		// With the list reduced to 7, channel 7 must light.
		await("a shorter list starts again at its first channel", () -> lastDmxFrame(512)[7] != 0);
		finish();
	}

	@Test
	public void dmxChannelListsTakeTheGivenSeparators() {
		List<Integer> expected = Arrays.asList(1, 3, 4, 5);
		// "1; 3:5", with ';' between entries and ':' for ranges, gives 1, 3, 4 and 5 despite the
		// space. All three classes must agree.
		assertEquals(expected, mitavel.scholz.marine.agent.dmxtest.DMXUtil.parseChannels("1; 3:5", ";", ":"));
		assertEquals(expected, mitavel.scholz.marine.agent.abajour.DMXUtil.parseChannels("1; 3:5", ";", ":"));
		assertEquals(expected, mitavel.scholz.marine.agent.materiaanimata.DMXUtil.parseChannels("1; 3:5", ";", ":"));
	}

	@Test
	public void dmxFeatureAgentDrivesEveryListedChannel() throws Exception {
		OpenDMXFeatureAgent agent = new OpenDMXFeatureAgent();
		play(agent);
		feature("kinetic_energy", 1f, null);
		// Kinetic energy 1 must give one equal, nonzero level on channels 1, 3, 4, 5 and 7, while
		// 2 and 6 stay 0.
		await("levels on 1, 3-5, 7", () -> {
			byte[] frame = lastDmxFrame(512);
			return frame[1] != 0 && frame[1] == frame[3] && frame[3] == frame[4] && frame[4] == frame[5] && frame[5] == frame[7];
		});
		assertEquals(0, lastDmxFrame(512)[2]);
		assertEquals(0, lastDmxFrame(512)[6]);
		finish();
	}

	@Test
	public void oscFeatureAgentSendsTheFeatureValue() throws Exception {
		// try-with-resources ends the oscdump process even when a wait fails. Each OSC test uses
		// its own port.
		try (Oscdump dump = new Oscdump(9201)) {
			OSCFeatureAgent agent = new OSCFeatureAgent();
			set(agent, OSCFeatureAgent.PARAM_TARGET_HOST, "127.0.0.1");
			set(agent, OSCFeatureAgent.PARAM_TARGET_PORT, 9201);
			play(agent);
			feature("kinetic_energy", 1f, null);
			// oscdump prints the address followed by the type tags, so " f" marks a float
			// argument.
			await("the feature as an OSC float", () -> dump.received("/marine/feature f"));
			finish();
		}
	}

	@Test
	public void oscPositionAgentSendsTheJointCoordinates() throws Exception {
		try (Oscdump dump = new Oscdump(9202)) {
			OSCPositionAgent agent = new OSCPositionAgent();
			set(agent, OSCPositionAgent.PARAM_TARGET_HOST, "127.0.0.1");
			set(agent, OSCPositionAgent.PARAM_TARGET_PORT, 9202);
			play(agent);
			// Twenty frames, 50 ms apart, at x 0.5 m and z 3 m give the agent positions to send.
			for (int i = 0; i < 20; i++) {
				perform(0, 0.5f, 3f);
				Thread.sleep(50);
			}
			await("x, y and z as OSC floats", () -> dump.received("/marine/position/x f") && dump.received("/marine/position/y f")
					&& dump.received("/marine/position/z f"));
			finish();
		}
	}
}
