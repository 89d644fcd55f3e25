package mitavel.scholz.marine.core.output.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

/**
 * Receives and saves MidiMessages and sends them out as specified.
 *
 */
public class MidiOutputManager implements Runnable {
	
	/**
	 * Sleep interval in milliseconds.
	 */
	private long sleepInterval;
	
	/**
	 * Sends the prepared messages if set.
	 */
	private Receiver receiver;
	
	/**
	 * Holds the midi messages to be sent.
	 */
	private List<MidiMessage> messages;
	
	/**
	 * Whether messages are sent with the current time as timestamp instead of -1.
	 */
	private boolean useTimestamp;
	
	public MidiOutputManager(boolean useTimestamp) {
		this.useTimestamp = useTimestamp;
		try {
			// If no default MIDI receiver is available, receiver stays null and sendMessages
			// drops the queued messages.
			this.receiver = MidiSystem.getReceiver();
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
		}
		messages = new ArrayList<MidiMessage>();
	}

	/**
	 * Set the milliseconds interval in which the messages will be sent.
	 * @param millies
	 */
	public void setSleepInterval(long millies) {
		this.sleepInterval = millies;
	}

	/**
	 * Add a message to send.
	 * @param message
	 */
	public synchronized void addMessage(MidiMessage message) {
		messages.add(message);
	}

	/**
	 * Remove all messages from the list.
	 */
	public synchronized void removeMessages() {
		messages.clear();
	}

	/**
	 * Send all messages, with the current time as timestamp if timestamps are used, otherwise with -1.
	 */
	public synchronized void sendMessages() {
		if (receiver != null) {
			// A timestamp of -1 tells a Java Sound receiver to ignore timing and send immediately.
			long timestamp = -1L;
			if (useTimestamp) {
				timestamp = System.currentTimeMillis();
			}
			for (MidiMessage message : messages) {
				receiver.send(message, timestamp);
			}
		}
		// The list is cleared after sending, or at once without a receiver.
		removeMessages();
	}
	
	@Override
	public void run() {
		while (true) {
			this.sendMessages();
			try {
				// sleepInterval defaults to 0, which makes this loop busy-spin until the interval
				// is set.
				Thread.sleep(sleepInterval);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized void addShortMessage(int command, int channel, int data1, int data2) {
		try {
			ShortMessage message = new ShortMessage();
			message.setMessage(command, channel, data1, data2);
			this.messages.add(message);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
		if (this.receiver != null) {
			try {
				receiver.close();
			} catch (Exception e) {
				
			}
		}
		// After destroy, sendMessages only drops the queued messages.
		this.receiver = null;
	}
	
}
