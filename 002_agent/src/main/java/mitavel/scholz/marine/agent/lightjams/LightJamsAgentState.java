/*
 * Lists the agent's behaviours, each with a display name and a numeric code equal to its
 * declaration position, and converts between codes and constants.
 */
package mitavel.scholz.marine.agent.lightjams;

import java.util.ArrayList;
import java.util.List;

public enum LightJamsAgentState {
	
	STATE_BLACKOUT			("Blackout", 0),
	STATE_DISTANCE			("Distance", 1),
	STATE_DIRECTION			("Direction", 2),
	STATE_FIREFLIES			("Fireflies", 3),
	STATE_FADE				("Fade", 4),
	STATE_RANDOM			("Random Shot", 5);
	
	private String name;
	private int code;
	
	private LightJamsAgentState(String name, int code) {
		this.name = name;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Cycles by code through the six states in declaration order, wrapping from Random Shot back
	 * to Blackout; for example, Fade (4) gives Random Shot. The default branch is never reached,
	 * because every constant's code is 0 to 5.
	 */
	public LightJamsAgentState getNextState() {
		LightJamsAgentState result = null;
		
		switch(this.code) {
			case 0:
				result = STATE_DISTANCE;
				break;
			case 1:
				result = STATE_DIRECTION;
				break;
			case 2:
				result = STATE_FIREFLIES;
				break;
			case 3:
				result = STATE_FADE;
				break;
			case 4:
				result = STATE_RANDOM;
				break;
			case 5:
				result = STATE_BLACKOUT;
				break;
			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Returns the constant with the given code, or null for any code outside 0 to 5.
	 */
	public static LightJamsAgentState getByCode(int code) {
		LightJamsAgentState result = null;
		
		switch(code) {
			case 0:
				result = STATE_BLACKOUT;
				break;
			case 1:
				result = STATE_DISTANCE;
				break;
			case 2:
				result = STATE_DIRECTION;
				break;
			case 3:
				result = STATE_FIREFLIES;
				break;
			case 4:
				result = STATE_FADE;
				break;
			case 5:
				result = STATE_RANDOM;
				break;
			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Returns a new list of all six constants in declaration order; the agent passes it as the
	 * choices of its behaviour selection parameter.
	 */
	public static List<LightJamsAgentState> getAllValues(){
		List<LightJamsAgentState> result = new ArrayList<LightJamsAgentState>();
		
		result.add(STATE_BLACKOUT);
		result.add(STATE_DISTANCE);
		result.add(STATE_DIRECTION);
		result.add(STATE_FIREFLIES);
		result.add(STATE_FADE);
		result.add(STATE_RANDOM);
		
		return result;
	}
	
}
