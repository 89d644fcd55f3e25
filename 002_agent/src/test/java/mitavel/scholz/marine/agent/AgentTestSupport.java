package mitavel.scholz.marine.agent;

import static mitavel.scholz.marine.core.FacadeTestSupport.facade;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.feature.JointPosition;

/** Input and output helpers of the agents' tests. */
public class AgentTestSupport {

	/** A performer standing at (x, z) in meters from the sensor, as the Kinect listener delivers it. */
	public static void perform(int performer, float x, float z) {
		PerformerPosition position = new PerformerPosition();
		for (JointEnum joint : JointEnum.values()) {
			float side = joint.name().startsWith("LEFT") ? -0.2f : joint.name().startsWith("RIGHT") ? 0.2f : 0;
			position.setPosition(new JointPosition(joint.getIndex(), x + side, joint.getIndex() * 0.08f - 0.9f, z));
		}
		position.setTimestamp(System.currentTimeMillis());
		facade.getInputReceiver().processPerformerPosition(position, performer);
	}

	/** Stops the performance and destroys its elements, which close their outputs; the DMX file starts anew. */
	public static void finish() {
		facade.stop();
		facade.getPerformance().getElementTable().destroy();
		new File(ConfigurationManager.getInstance().getDMXDevice(0)).delete();
	}

	/** A step of a test that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** What the program prints to standard error, where the frames' exceptions go, while the step runs. */
	public static String errors(Step step) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			step.run();
		} finally {
			System.setErr(err);
		}
		return printed.toString();
	}

	/** A feature value as EyesWeb's messages deliver it. */
	public static void feature(String id, float value, String jointId) {
		facade.getInputReceiver().processFeatureMessage(FeatureFactory.buildById(id, value, jointId));
	}

	/** The last whole DMX frame written to the device file of universe 0. */
	public static byte[] lastDmxFrame(int channels) {
		try {
			byte[] all = Files.readAllBytes(new File(ConfigurationManager.getInstance().getDMXDevice(0)).toPath());
			int end = all.length - all.length % (channels + 1);
			return Arrays.copyOfRange(all, Math.max(0, end - channels - 1), Math.max(channels + 1, end));
		} catch (IOException e) {
			return new byte[channels + 1];
		}
	}

	/** A folder of one-colour PNG images named prefix0000.png, prefix0001.png, ... */
	public static File images(String folder, String prefix, int... colors) throws Exception {
		File directory = new File("target/test-images/" + folder);
		directory.mkdirs();
		for (int i = 0; i < colors.length; i++) {
			BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 200; x++) {
				for (int y = 0; y < 150; y++) {
					image.setRGB(x, y, colors[i]);
				}
			}
			ImageIO.write(image, "png", new File(directory, String.format("%s%04d.png", prefix, i)));
		}
		return directory.getAbsoluteFile();
	}

	/** `oscdump` on a port of this machine, standing in for Reaper or LightJams. */
	public static class Oscdump implements AutoCloseable {
		public final List<String> lines = new CopyOnWriteArrayList<String>();
		private final Process process;

		public Oscdump(int port) throws Exception {
			process = new ProcessBuilder("oscdump", "-L", String.valueOf(port)).start();
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						lines.add(line);
					}
				} catch (Exception e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			Thread.sleep(300);
		}

		public boolean received(String text) {
			return lines.stream().anyMatch(line -> line.contains(text));
		}

		@Override
		public void close() {
			process.destroy();
		}
	}
}
