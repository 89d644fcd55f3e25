/*
 * STAND-IN for a MIDI output device: a javax.sound.midi service provider whose one device prints
 * every message it receives to standard output. Chosen with
 * -Djavax.sound.midi.Receiver=marine.stubs.midi.PrintMidiDeviceProvider
 */
package marine.stubs.midi;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

import java.util.Collections;
import java.util.List;

public class PrintMidiDeviceProvider extends MidiDeviceProvider {

	static final MidiDevice.Info INFO = new MidiDevice.Info("Marine MIDI printer", "stubs", "prints MIDI messages", "1") { };

	@Override
	public MidiDevice.Info[] getDeviceInfo() {
		return new MidiDevice.Info[] { INFO };
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info) {
		if (info != INFO) {
			throw new IllegalArgumentException("unknown device " + info);
		}
		return new PrintDevice();
	}

	static class PrintDevice implements MidiDevice, Receiver {
		private boolean open;

		public Info getDeviceInfo() { return INFO; }
		public void open() { open = true; }
		public void close() { open = false; }
		public boolean isOpen() { return open; }
		public long getMicrosecondPosition() { return -1; }
		public int getMaxReceivers() { return -1; }
		public int getMaxTransmitters() { return 0; }
		public Receiver getReceiver() { return this; }
		public List<Receiver> getReceivers() { return Collections.singletonList(this); }
		public Transmitter getTransmitter() throws MidiUnavailableException { throw new MidiUnavailableException("output only"); }
		public List<Transmitter> getTransmitters() { return Collections.emptyList(); }

		/**
		 * Prints even when the device is closed, unlike a standard Receiver, which throws
		 * IllegalStateException when send is called after close.
		 */
		public void send(MidiMessage message, long timeStamp) {
			if (message instanceof ShortMessage) {
				ShortMessage m = (ShortMessage) message;
				System.out.println("MIDI command=" + m.getCommand() + " channel=" + m.getChannel() + " data1="
						+ m.getData1() + " data2=" + m.getData2() + " timestamp=" + timeStamp);
			} else {
				System.out.println("MIDI status=" + message.getStatus() + " length=" + message.getLength());
			}
		}
	}
}
