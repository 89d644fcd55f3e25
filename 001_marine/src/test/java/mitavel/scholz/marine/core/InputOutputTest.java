/*
 * Integration tests that push data through real input and output paths: skeleton frames replayed
 * from a generated file, feature messages sent with the oscsend tool, DMX frames written to a
 * device file, MIDI messages printed by a provider chosen by system property, and OSC messages
 * captured with oscdump. They poll with the shared await helper, which allows each condition up to
 * 20 seconds.
 */
package mitavel.scholz.marine.core;

import static mitavel.scholz.marine.core.FacadeTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sound.midi.ShortMessage;

import org.junit.Test;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.input.IInputReceiver;
import mitavel.scholz.marine.core.movement.MovementManagerFactory;
import mitavel.scholz.marine.core.output.dmx.OpenDMXOutputManager;
import mitavel.scholz.marine.core.output.midi.MidiOutputManager;
import mitavel.scholz.marine.core.output.osc.DefaultOSCFloatOutputMessage;
import mitavel.scholz.marine.core.output.osc.OSCOutputManager;
import mitavel.scholz.marine.core.performance.FeaturesPool;

public class InputOutputTest {

	private static final File ROOT = new File(ConfigurationManager.getInstance().getRootDirectory());

	/** A replay file of the J4K stand-in: two bodies walking to the right, one frame every 20 ms. */
	static File writeSkeletonFile(int frames) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (int frame = 0; frame < frames; frame++) {
			for (int body = 0; body < 2; body++) {
				// Each line is frame, body, then 25 joints of x, y, z: x = body - 0.5 + frame *
				// 0.01, so body 1 at frame 10 sits at 0.6; y = joint * 0.07 - 0.9 runs from -0.9
				// to 0.78; z is 3.2.
				StringBuilder line = new StringBuilder(frame + " " + body);
				for (int joint = 0; joint < 25; joint++) {
					line.append(' ').append(body - 0.5f + frame * 0.01f).append(' ').append(joint * 0.07f - 0.9f).append(" 3.2");
				}
				lines.add(line.toString());
			}
		}
		File file = new File(ROOT, "skeletons.txt");
		Files.write(file.toPath(), lines);
		return file;
	}

	@Test
	public void replayedSkeletonsReachTheFeaturesPoolAndExtractors() throws Exception {
		// The replay file and its 20 ms frame interval are passed as system properties, set before
		// the receiver is created.
		System.setProperty("j4k.replay.file", writeSkeletonFile(100).getPath());
		System.setProperty("j4k.replay.interval", "20");
		List<PerformerPosition> extracted = new ArrayList<PerformerPosition>();
		IInputReceiver receiver = MovementManagerFactory.createMovementManager(true, false);
		// The extractor records each position it gets and returns a fixed feature, so the pool
		// should later hold a feature named probe.
		receiver.addFeatureExtractor(position -> {
			extracted.add(position);
			return new Feature("Probe", "probe", 0f, 1f, 1f, null);
		});
		new Thread(receiver).start();

		await("tracked while frames flow", () -> facade.isSkeletonTracked(100) && FeaturesPool.getInstance().getPerformerPosition(1000, 1) != null);
		PerformerPosition body = FeaturesPool.getInstance().getPerformerPosition(1000, 1);
		assertTrue("hips at the spine base", body.getPosition(JointEnum.HIPS).getY() < body.getPosition(JointEnum.CHEST).getY());
		float x = body.getPosition(JointEnum.HEAD).getX();
		// x grows by 0.01 per frame, so a changed head x shows that frames keep arriving.
		await("the second body moves", () -> FeaturesPool.getInstance().getPerformerPosition(1000, 1).getPosition(JointEnum.HEAD).getX() != x);
		assertTrue(FeaturesPool.getInstance().getFeature("probe") != null && !extracted.isEmpty());
		// The file holds 100 frames, about 2 seconds at 20 ms, after which tracking must drop.
		await("not tracked once frames stop", () -> !facade.isSkeletonTracked(100));
	}

	private static void oscsend(String... arguments) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("oscsend", "127.0.0.1",
				String.valueOf(ConfigurationManager.getInstance().getOSCInputPort())));
		command.addAll(Arrays.asList(arguments));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@Test
	public void eyesWebFeaturesReachTheFeaturesPool() throws Exception {
		// The type tag sf sends a name and a float; sfs adds a joint name, under which the pool
		// stores the second feature.
		oscsend("/eyesweb/feature", "sf", "kinetic_energy", "0.5");
		oscsend("/eyesweb/feature", "sfs", "joint_tangential_velocity", "0.75", "left_hand");
		await("joint-less feature", () -> FeaturesPool.getInstance().getFeature("kinetic_energy") != null);
		assertEquals(0.5f, FeaturesPool.getInstance().getFeature("kinetic_energy").getValue(), 0);
		await("joint feature", () -> FeaturesPool.getInstance().getFeature("joint_tangential_velocity", JointEnum.LEFT_HAND) != null);
		int known = FeaturesPool.getInstance().getAllFeatures().size();
		oscsend("/eyesweb/feature", "sf", "unknown_feature", "0.25");
		// Absence cannot be awaited, so a fixed pause gives the receiver time before checking that
		// the unknown name was dropped.
		Thread.sleep(300);
		assertNull(FeaturesPool.getInstance().getFeature("unknown_feature"));
		assertEquals(known, FeaturesPool.getInstance().getAllFeatures().size());
	}

	@Test
	public void dmxFramesReachTheDeviceFile() throws Exception {
		OpenDMXOutputManager dmx = OpenDMXOutputManager.init(0, 8, 10);
		dmx.setData(1, 255);
		dmx.setData(3, 128);
		Thread.sleep(100);
		dmx.exit();
		Thread.sleep(100);
		byte[] written = Files.readAllBytes(new File(ConfigurationManager.getInstance().getDMXDevice(0)).toPath());
		// Frames are 9 bytes each and a data index maps to the same byte offset, so the last frame
		// carries 255 at offset 1 and 128 at offset 3.
		assertEquals(0, written.length % 9);
		assertArrayEquals(new byte[] { 0, (byte) 255, 0, (byte) 128, 0, 0, 0, 0, 0 },
				Arrays.copyOfRange(written, written.length - 9, written.length));
	}

	@Test
	public void midiMessagesArePrintedByTheStandIn() throws Exception {
		// The property picks the receiver provider whose printed lines are checked below;
		// System.out goes to a buffer until the finally block.
		System.setProperty("javax.sound.midi.Receiver", "marine.stubs.midi.PrintMidiDeviceProvider");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			MidiOutputManager midi = new MidiOutputManager(true);
			// Command 144 in the printed line is NOTE_ON, here on channel 2 with data 60 and 100.
			midi.addShortMessage(ShortMessage.NOTE_ON, 2, 60, 100);
			midi.sendMessages();

			// A sender thread sends what this thread queues.
			midi.setSleepInterval(1);
			Thread sender = new Thread(midi);
			sender.start();
			// Note i % 128 with data2 i / 128, e.g. i = 300 gives 44 and 2; the last assert counts
			// all 2000, so none may be lost.
			for (int i = 0; i < 2000; i++) {
				midi.addShortMessage(ShortMessage.NOTE_ON, 0, i % 128, i / 128);
			}
			Thread.sleep(200);
			sender.interrupt();
			sender.join(2000);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("MIDI command=144 channel=2 data1=60 data2=100"));
		assertTrue(printed.toString(), !printed.toString().contains("timestamp=-1"));
		assertEquals(2000, printed.toString().split("MIDI command=144 channel=0", -1).length - 1);
	}

	@Test
	public void oscMessagesArriveAtOscdump() throws Exception {
		// oscdump listens on port 9123 and prints one line per message; the pause gives it time to
		// start before anything is sent.
		Process oscdump = new ProcessBuilder("oscdump", "-L", "9123").start();
		try (BufferedReader dump = new BufferedReader(new InputStreamReader(oscdump.getInputStream()))) {
			Thread.sleep(500);
			OSCOutputManager osc = new OSCOutputManager();
			osc.setTarget("127.0.0.1", 9123);
			osc.addMessage(new DefaultOSCFloatOutputMessage("/marine/test", 0.5f));
			osc.sendMessages();
			String line = dump.readLine();
			while (line != null && !line.contains("/marine/test")) {
				line = dump.readLine();
			}
			assertTrue(line, line.contains("/marine/test f 0.5"));

			// A sender thread sends what this thread queues.
			osc.setSleepInterval(1);
			Thread sender = new Thread(osc);
			sender.start();
			for (int i = 0; i < 300; i++) {
				osc.addMessage(new DefaultOSCFloatOutputMessage("/marine/count", i));
				Thread.sleep(1);
			}
			Thread.sleep(200);
			sender.interrupt();
			sender.join(2000);
			Thread.sleep(300);
			// Ending oscdump closes its output, so the loop below reads what it printed and then
			// stops at end of stream.
			oscdump.toHandle().destroy();
			Set<String> received = new HashSet<String>();
			for (line = dump.readLine(); line != null; line = dump.readLine()) {
				// Each count value is distinct, so 300 distinct lines mean every queued message
				// arrived.
				received.add(line.substring(line.indexOf("/marine/count")));
			}
			assertEquals(300, received.size());
		} finally {
			oscdump.destroy();
		}
	}
}
