/*
 * Defines five display modes, each pairing a label with an integer code from 0 to 4. getNextState
 * cycles through them in code order and wraps from Random back to Off. getByCode maps a stored
 * code back to its constant, and getAllValues lists the modes in that same order.
 */
package mitavel.scholz.marine.agent.gifgrids;

import java.util.ArrayList;
import java.util.List;

public enum GifAgentState {
	
	STATE_OFF("Off", 0),
	STATE_ALL_ON("All On", 1),
	STATE_INCREMENTAL("Incremental", 2),
	STATE_DECREMENTAL("Decremental", 3),
	STATE_RANDOM("Random", 4);
	
	private String name;
	private int code;
	
	private GifAgentState(String name, int code) {
		this.name = name;
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
	
	public GifAgentState getNextState() {
		GifAgentState result = null;
		// The switch is on the code, not the constant, so the cycle follows code order: 0 goes to
		// 1, and 4 wraps to 0.
		switch(this.code) {
			case 0:
				result = STATE_ALL_ON;
				break;
			case 1:
				result = STATE_INCREMENTAL;
				break;
			case 2:
				result = STATE_DECREMENTAL;
				break;
			case 3:
				result = STATE_RANDOM;
				break;
			case 4:
				result = STATE_OFF;
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * A code outside 0 to 4, such as -1 or 5, falls to the default branch and yields null, so
	 * callers must handle a null result.
	 */
	public static GifAgentState getByCode(int code) {
		GifAgentState result = null;
		switch(code) {
			case 0:
				result = STATE_OFF;
				break;
			case 1:
				result = STATE_ALL_ON;
				break;
			case 2:
				result = STATE_INCREMENTAL;
				break;
			case 3:
				result = STATE_DECREMENTAL;
				break;
			case 4:
				result = STATE_RANDOM;
				break;
			default:
				break;
		}
		return result;
	}
	
	public static List<GifAgentState> getAllValues(){
		List<GifAgentState> result = new ArrayList<GifAgentState>();
		result.add(STATE_OFF);
		result.add(STATE_ALL_ON);
		result.add(STATE_INCREMENTAL);
		result.add(STATE_DECREMENTAL);
		result.add(STATE_RANDOM);
		return result;
	}
}
