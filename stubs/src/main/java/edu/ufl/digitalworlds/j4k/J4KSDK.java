/*
 * STAND-IN for the J4K library's J4KSDK (a Windows-only Kinect binding that no registry serves).
 * Only the members Marine calls. Instead of a sensor, start() replays skeleton frames from the text
 * file named by the system property "j4k.replay.file", one frame every "j4k.replay.interval" ms
 * (default 33). Each line is one tracked body in one frame:
 *   frame body x0 y0 z0 x1 y1 z1 ... x24 y24 z24
 * 25 joints in Kinect v2 order, in meters; NaN marks a joint that is not tracked. Lines of the
 * same frame number form one frame; '#' starts a comment. The file is played once.
 */
package edu.ufl.digitalworlds.j4k;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public abstract class J4KSDK {

	public static final int SKELETON = 4;
	public static final int MAX_BODIES = 6;

	private Thread replay;

	public abstract void onColorFrameEvent(byte[] colorFrame);

	public abstract void onDepthFrameEvent(short[] depthFrame, byte[] bodyIndex, float[] xyz, float[] uv);

	public abstract void onSkeletonFrameEvent(boolean[] skeletonTracked, float[] positions, float[] orientations,
			byte[] jointStatus);

	public boolean start(int flags) {
		String file = System.getProperty("j4k.replay.file");
		if (file == null || (flags & SKELETON) == 0) {
			return false;
		}
		long interval = Long.getLong("j4k.replay.interval", 33);
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(file));
		} catch (IOException e) {
			System.out.println("[J4K stand-in] cannot read " + file + ": " + e);
			return false;
		}
		replay = new Thread(() -> play(lines, interval), "j4k-replay");
		replay.setDaemon(true);
		replay.start();
		return true;
	}

	public void stop() {
		if (replay != null) {
			replay.interrupt();
		}
	}

	private void play(List<String> lines, long interval) {
		List<String[]> frame = new ArrayList<>();
		String current = null;
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] values = line.split("\\s+");
			if (current != null && !current.equals(values[0])) {
				if (!fire(frame, interval)) {
					return;
				}
				frame.clear();
			}
			current = values[0];
			frame.add(values);
		}
		fire(frame, interval);
	}

	private boolean fire(List<String[]> frame, long interval) {
		int n = Skeleton.JOINT_COUNT;
		boolean[] tracked = new boolean[MAX_BODIES];
		float[] positions = new float[MAX_BODIES * n * 3];
		byte[] status = new byte[MAX_BODIES * n];
		for (String[] values : frame) {
			int body = Integer.parseInt(values[1]);
			tracked[body] = true;
			for (int j = 0; j < n; j++) {
				for (int c = 0; c < 3; c++) {
					positions[(body * n + j) * 3 + c] = Float.parseFloat(values[2 + j * 3 + c]);
				}
				status[body * n + j] = (byte) (Float.isNaN(positions[(body * n + j) * 3]) ? 0 : 2);
			}
		}
		onSkeletonFrameEvent(tracked, positions, new float[MAX_BODIES * n * 4], status);
		try {
			Thread.sleep(interval);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}
}
