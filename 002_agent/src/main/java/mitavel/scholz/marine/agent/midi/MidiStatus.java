/*
 * Lists the MIDI status bytes a message can carry, each with a display label. Channel message
 * values run from 0x80 to 0xE0 with their low four bits zero, and system values run from 0xF1 to
 * 0xFF. getByValue maps a stored int back to its constant, which MidiStatusSerializer relies on
 * when reading.
 */
package mitavel.scholz.marine.agent.midi;

import java.util.ArrayList;
import java.util.List;

public enum MidiStatus {
	ACTIVE_SENSING(0xFE, "Active Sensing"),
	CHANNEL_PRESSURE(0xD0, "Channel Pressure"),
	CONTINUE(0xFB, "Continue"),
	CONTROL_CHANGE(0xB0, "Control Change"),
	END_OF_EXCLUSIVE(0xF7, "End of Exclusive"),
	MIDI_TIME_CODE(0xF1, "Midi Time Code"),
	NOTE_OFF(0x80, "Note Off"),
	NOTE_ON(0x90, "Note On"),
	PITCH_BEND(0xE0, "Pitch Bend"),
	POLY_PRESSURE(0xA0, "Poly Pressure"),
	PROGRAM_CHANGE(0xC0, "Program Change"),
	SONG_POSITION_POINTER(0xF2, "Song Position Pointer"),
	SONG_SELECT(0xF3, "Song Select"),
	START(0xFA, "Start"),
	STOP(0xFC, "Stop"),
	SYSTEM_RESET(0xFF, "System Reset"),
	TIMING_CLOCK(0xF8, "Timing Clock"),
	TUNE_REQUEST(0xF6, "Tune Request");

	private int value;
	private String name;
	
	
	MidiStatus(int status, String name) {
		this.value = status;
		this.name = name;
	}

	public int getValue() {
		return this.value;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Builds a fresh list in declaration order on every call; MidiParameter uses it as the status
	 * options.
	 */
	public static List<MidiStatus> getAll() {
		List<MidiStatus> result = new ArrayList<MidiStatus>();
		result.add(ACTIVE_SENSING);	
		result.add(CHANNEL_PRESSURE);
		result.add(CONTINUE);
		result.add(CONTROL_CHANGE);
		result.add(END_OF_EXCLUSIVE);
		result.add(MIDI_TIME_CODE);
		result.add(NOTE_OFF);
		result.add(NOTE_ON);
		result.add(PITCH_BEND);
		result.add(POLY_PRESSURE);
		result.add(PROGRAM_CHANGE);
		result.add(SONG_POSITION_POINTER);
		result.add(SONG_SELECT);
		result.add(START);
		result.add(STOP);
		result.add(SYSTEM_RESET);
		result.add(TIMING_CLOCK);
		result.add(TUNE_REQUEST);
		
		return result;
	}
	
	/**
	 * Linear search over getAll. All values are distinct, so at most one constant matches, and an
	 * unknown value such as 0x85 returns null.
	 */
	public static MidiStatus getByValue(int value) {
		List<MidiStatus> all = getAll();
		for(MidiStatus status : all) {
			if(status.getValue() == value) {
				return status;
			}
		}
		return null;
	}
}
