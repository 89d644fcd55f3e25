package mitavel.scholz.marine.core.output.dmx;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import mitavel.scholz.marine.core.ConfigurationManager;

/**
 * Drives an Open DMX USB interface through its device file (the setting marine.dmx.device.N of the
 * universe): a sender thread writes the whole frame, start code 0 and then the level of every
 * channel, once every sleep interval.
 */
public class OpenDMXOutputManager implements Runnable {

	private final byte[] frame;
	private final long sleepInterval;
	private final OutputStream device;
	private volatile boolean running = true;

	private OpenDMXOutputManager(OutputStream device, int channels, long sleepInterval) {
		this.device = device;
		this.frame = new byte[channels + 1];
		this.sleepInterval = sleepInterval;
	}

	/**
	 * Opens the universe's device and starts sending.
	 * 
	 * @throws IllegalStateException If the device cannot be opened.
	 */
	public static OpenDMXOutputManager init(int universe, int channels, long sleepInterval) {
		String path = ConfigurationManager.getInstance().getDMXDevice(universe);
		try {
			OpenDMXOutputManager manager = new OpenDMXOutputManager(new FileOutputStream(path), channels, sleepInterval);
			Thread sender = new Thread(manager, "dmx-universe-" + universe);
			sender.setDaemon(true);
			sender.start();
			return manager;
		} catch (IOException e) {
			System.out.println("[DMX] Cannot open " + path + ": check whether your DMX-USB interface is connected.");
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param channel	The channel, from 1.
	 * @param value		The level, 0 to 255.
	 */
	public void setData(int channel, int value) {
		frame[channel] = (byte) value;
	}

	public void exit() {
		running = false;
	}

	@Override
	public void run() {
		try (OutputStream out = device) {
			// The frame set before exit() is still written once.
			while (true) {
				out.write(frame);
				out.flush();
				if (!running) {
					break;
				}
				Thread.sleep(sleepInterval);
			}
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}
}
