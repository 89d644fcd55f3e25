/*
 * Runs one agent per test against a local listener and checks what arrived: lines received by an
 * Oscdump on a port of the test's own (9211 to 9217), MIDI text on standard output, calibration
 * files under target/agent-files, or the last DMX frame. Each test sets parameters through set()
 * and flag(), starts the agent with play(), feeds frames with perform() or stand() and keys with
 * press(), then waits on a condition with await(). finish() ends each test, and try-with-resources
 * closes the listener after it.
 */
package mitavel.scholz.marine.agent;

import static mitavel.scholz.marine.agent.AgentTestSupport.*;
import static mitavel.scholz.marine.agent.OutputAgentsTest.play;
import static mitavel.scholz.marine.agent.OutputAgentsTest.set;
import static mitavel.scholz.marine.core.FacadeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import mitavel.scholz.marine.agent.abajour.Abajour;
import mitavel.scholz.marine.agent.lightjams.LightJamsAgent;
import mitavel.scholz.marine.agent.lightjams.LightJamsAgentState;
import mitavel.scholz.marine.agent.materiaanimata.MateriaAnimata;
import mitavel.scholz.marine.agent.midi.MidiAgent;
import mitavel.scholz.marine.agent.reaper.ReaperAgent;
import mitavel.scholz.marine.agent.reaperplayer.ReaperPlayer;
import mitavel.scholz.marine.agent.reaperradio.ReaperRadio;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;

public class PeerAgentsTest {

	private static File file(String name) {
		// Deleting any earlier file makes read() return an empty string until the agent writes
		// again, so a calibration left by a previous run cannot satisfy a check; mkdirs creates
		// target/agent-files on first use.
		File file = new File("target/agent-files/" + name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		file.delete();
		return file;
	}

	private static String read(File file) {
		try {
			// A file that does not exist or cannot be read gives "" instead of an exception, so a
			// condition built on it simply returns false.
			return new String(Files.readAllBytes(file.toPath()));
		} catch (java.io.IOException e) {
			return "";
		}
	}

	private static void flag(Element element, int id, boolean value) {
		((FlagParameter) element.getParameters().get(id)).setValue(value);
	}

	/** What the frames print to standard error while the performer's last frame lacks every joint. */
	private static String errorsWithoutJoints() throws Exception {
		perform(0, 0.5f, 3.2f);
		// One normal frame first, then every entry of the array from getPositions() is set to
		// null; the 300 ms sleep runs inside errors(), whose result the callers search for
		// NullPointerException.
		Arrays.fill(FeaturesPool.getInstance().getPerformerPosition().getPositions(), null);
		return errors(() -> Thread.sleep(300));
	}

	/** Keeps the performer standing still, as the sensor reports it frame after frame. */
	private static void stand(int frames) throws InterruptedException {
		for (int i = 0; i < frames; i++) {
			perform(0, 0.5f, 3.2f);
			Thread.sleep(30);
		}
	}

	@Test
	public void midiAgentSendsTheFeaturesAsMidiMessages() throws Exception {
		// MidiSystem reads this property to pick the provider of the default Receiver; the
		// provider named here prints each ShortMessage as "MIDI command=... channel=... data1=...
		// data2=...".
		System.setProperty("javax.sound.midi.Receiver", "marine.stubs.midi.PrintMidiDeviceProvider");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped for an autoflushing buffer so the printed messages can be
		// searched, and it is restored in finally even when a check throws.
		System.setOut(new PrintStream(printed, true));
		try {
			play(new MidiAgent());
			feature("kinetic_energy", 1, null);
			// Command 144 is the MIDI note-on status and 128 note-off; the channel printed is
			// getChannel(), counted from 0.
			await("note on with the feature as data", () -> printed.toString().contains("MIDI command=144 channel=1 data1=127 data2=127"));
			await("note off", () -> printed.toString().contains("MIDI command=128 channel=2"));
			finish();
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void reaperAgentSendsEffectControls() throws Exception {
		try (Oscdump reaper = new Oscdump(9211)) {
			ReaperAgent agent = new ReaperAgent();
			agent.setTarget("127.0.0.1", 9211);
			play(agent);
			feature("kinetic_energy", 0.5f, null);
			await("fx parameter value", () -> reaper.received("/track/1/fx/1/fxparam/1/value f 5"));
			finish();
		}
	}

	@Test
	public void reaperPlayerPlaysAndPausesOnTheGesture() throws Exception {
		try (Oscdump reaper = new Oscdump(9212)) {
			ReaperPlayer agent = new ReaperPlayer();
			set(agent, ReaperPlayer.PARAM_REAPER_IP, "127.0.0.1");
			set(agent, ReaperPlayer.PARAM_REAPER_PORT, 9212);
			set(agent, ReaperPlayer.PARAM_CONFIG_FILE, file("reaperplayer.txt").getPath());
			play(agent);
			String errors = errorsWithoutJoints();
			assertFalse(errors, errors.contains("NullPointerException"));
			stand(5);
			// Five still frames come before the key and thirty after it, so the agent sees the
			// performer both before and after the press.
			press('1', 0);
			stand(30);
			// Either address passes, so the test does not fix which of the two the gesture sends.
			await("play or pause on the gesture", () -> reaper.received("/play") || reaper.received("/pause"));
			// Counting lines before finish() makes the next check need at least one new line as
			// well as some /pause, so a /pause already received at the gesture cannot pass it
			// alone.
			int before = reaper.lines.size();
			finish();
			await("pause on destroy", () -> reaper.lines.size() > before && reaper.received("/pause"));
		}
	}

	@Test
	public void reaperRadioMutesAllButTheCurrentTrack() throws Exception {
		try (Oscdump reaper = new Oscdump(9213)) {
			ReaperRadio agent = new ReaperRadio();
			set(agent, ReaperRadio.PARAM_REAPER_IP, "127.0.0.1");
			set(agent, ReaperRadio.PARAM_REAPER_PORT, 9213);
			set(agent, ReaperRadio.PARAM_CONFIG_FILE, file("reaperradio.txt").getPath());
			set(agent, ReaperRadio.PARAM_NEXT_TOTAL_TRACKS, 2);
			set(agent, ReaperRadio.PARAM_NEXT_MARKER_RADIUS, 1);
			flag(agent, ReaperRadio.PARAM_NEXT_POLICY_GT, false);
			play(agent);
			stand(5);
			press('1', 0);
			stand(30);
			// With two tracks either one may be the current track, so both pairings of an unmuted
			// and a muted track are accepted.
			await("one track unmuted, the other muted", () -> reaper.received("/track/1/mute f 0") && reaper.received("/track/2/mute f 1")
					|| reaper.received("/track/2/mute f 0") && reaper.received("/track/1/mute f 1"));
			finish();
		}
	}

	/** A LightJams agent sending to `oscdump` on the port, with its lights in the file. */
	private static LightJamsAgent lightJams(int port, int channels, File lights) {
		LightJamsAgent agent = new LightJamsAgent();
		set(agent, LightJamsAgent.PARAM_HOST, "127.0.0.1");
		set(agent, LightJamsAgent.PARAM_PORT, port);
		set(agent, LightJamsAgent.PARAM_NUM_CHANNELS, channels);
		set(agent, LightJamsAgent.PARAM_LIGHTS_MAP_FILE, lights.getPath());
		return agent;
	}

	@Test
	public void lightJamsIntensitiesFollowThePerformer() throws Exception {
		try (Oscdump lightJams = new Oscdump(9214)) {
			File lights = file("lights.txt");
			LightJamsAgent agent = lightJams(9214, 2, lights);
			// Calibration mode is on while '1' is pressed and off before '2', so the lights file
			// is awaited first and the intensities only after.
			flag(agent, LightJamsAgent.PARAM_CALIBRATION_MODE, true);
			play(agent);
			stand(5);
			press('1', 0);
			await("the light put at the performer's hand", () -> read(lights).startsWith("1;") && read(lights).contains("."));
			flag(agent, LightJamsAgent.PARAM_CALIBRATION_MODE, false);
			press('2', 0);
			stand(30);
			await("intensities of both lights", () -> lightJams.received("/lj/osc/1 f") && lightJams.received("/lj/osc/2 f"));
			finish();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void lightJamsDirectionStaysInRangeWithCrossedIdleSliders() throws Exception {
		try (Oscdump lightJams = new Oscdump(9216)) {
			File lights = file("direction.txt");
			Files.write(lights.toPath(), "1;-1;0;1.732\n".getBytes());
			// The idle bounds set next are crossed, minimum 100 above maximum 10; the last
			// intensity sent is still expected to exceed 0.99.
			LightJamsAgent agent = lightJams(9216, 1, lights);
			set(agent, LightJamsAgent.PARAM_MIN_IDDLE, 100);
			set(agent, LightJamsAgent.PARAM_MAX_IDDLE, 10);
			flag(agent, LightJamsAgent.PARAM_INVERT, false);
			((SelectionParameter<LightJamsAgentState>) agent.getParameters().get(LightJamsAgent.PARAM_STATE))
					.setValue(LightJamsAgentState.STATE_DIRECTION);
			play(agent);
			// The light lies at -150 degrees and the performer turns to 120: a quarter turn apart.
			Runnable turned = () -> {
				perform(0, 0.5f, 3.2f);
				FeaturesPool.getInstance().getPerformerPosition().setBodyOrientation(120);
			};
			// Ten turned frames about 30 ms apart go out before polling starts, and each poll
			// below sends one more.
			for (int i = 0; i < 10; i++) {
				turned.run();
				Thread.sleep(30);
			}
			await("full intensity", () -> {
				turned.run();
				// Takes the number after the last space of the latest OSC line; with no line yet
				// it parses "0", which keeps the condition false.
				String last = lightJams.lines.isEmpty() ? "0" : lightJams.lines.get(lightJams.lines.size() - 1);
				return Float.parseFloat(last.substring(last.lastIndexOf(' ') + 1)) > 0.99f;
			});
			finish();
		}
	}

	@Test
	public void abajourCalibratesAndSwitchesTheLampOnTheGesture() throws Exception {
		Abajour agent = new Abajour();
		File markers = file("abajour.txt");
		set(agent, Abajour.PARAM_MARKER_FILE, markers.getPath());
		play(agent);
		String errors = errorsWithoutJoints();
		assertFalse(errors, errors.contains("NullPointerException"));
		stand(5);
		press('1', 0);
		await("calibration written", () -> read(markers).split("\n").length == 4 && read(markers).contains("."));
		flag(agent, Abajour.PARAM_CALIBRATION_MODE, false);
		stand(30);
		await("the lamp switched on", () -> lastDmxFrame(16)[1] != 0 && lastDmxFrame(16)[16] == lastDmxFrame(16)[1]);
		finish();
	}

	@Test
	public void materiaAnimataBreathesAndOpensTheNearTrack() throws Exception {
		try (Oscdump reaper = new Oscdump(9215)) {
			MateriaAnimata agent = new MateriaAnimata();
			set(agent, MateriaAnimata.PARAM_OSC_HOST, "127.0.0.1");
			set(agent, MateriaAnimata.PARAM_OSC_PORT, 9215);
			File sensors = file("sensors.txt");
			set(agent, MateriaAnimata.PARAM_SENSOR_POSITIONS_FILE, sensors.getPath());
			set(agent, MateriaAnimata.PARAM_STDBY_MIN_IDLE, 0);
			set(agent, MateriaAnimata.PARAM_STDBY_MAX_IDLE, 1);
			set(agent, MateriaAnimata.PARAM_TRANSIN_SPEED, 100);
			set(agent, MateriaAnimata.PARAM_TRANSIN_WAIT_TIME, 0);
			play(agent);
			await("a lamp breathes", () -> lastDmxFrame(18)[1] != 0);
			stand(5);
			press('1', 0);
			await("sensor 1 at the performer's hand", () -> read(sensors).contains("."));
			flag(agent, MateriaAnimata.PARAM_CALIBRATION_MODE, false);
			// Each poll sends a fresh frame, so the agent keeps getting the performer while the
			// test waits; any track number with a volume value passes.
			await("the near track opens with a volume", () -> {
				perform(0, 0.5f, 3.2f);
				return reaper.lines.stream().anyMatch(line -> line.matches(".*/track/\\d+/volume f .*"));
			});
			finish();
		}
	}

	@Test
	public void materiaAnimataWithoutChannelsDrivesTheBackgroundTrack() throws Exception {
		try (Oscdump reaper = new Oscdump(9217)) {
			MateriaAnimata agent = new MateriaAnimata();
			set(agent, MateriaAnimata.PARAM_OSC_HOST, "127.0.0.1");
			set(agent, MateriaAnimata.PARAM_OSC_PORT, 9217);
			set(agent, MateriaAnimata.PARAM_SENSOR_POSITIONS_FILE, file("no-sensors.txt").getPath());
			set(agent, MateriaAnimata.PARAM_CHANNELS, "");
			// With the channel list set to empty, only track 1's mute state is expected.
			play(agent);
			await("the background track's mute state", () -> reaper.received("/track/1/mute"));
			finish();
		}
	}
}
