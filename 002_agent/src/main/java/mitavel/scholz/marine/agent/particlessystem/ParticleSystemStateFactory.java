/*
 * Holds a fixed table of five particle-system states and hands them out by id, where each id
 * equals the state's index in the table.
 */
package mitavel.scholz.marine.agent.particlessystem;

import java.util.Arrays;
import java.util.List;

public class ParticleSystemStateFactory {

	/**
	 * getState relies on each id matching its array position, so a new state must be appended with
	 * the next id.
	 */
	private static ParticleSystemState[] allStates = new ParticleSystemState[]{
		new ParticleSystemState(0, "Free Flow"),
		new ParticleSystemState(1, "Rain Flow"),
		new ParticleSystemState(2, "Follow Performer"),
		new ParticleSystemState(3, "Go to Target"),
		new ParticleSystemState(4, "Freeze")
	};
	
	public final static List<ParticleSystemState> getAllStates()
	{
		// The list is fixed-size and backed by the shared array, so calling set on it would
		// replace a state for every caller.
		return Arrays.asList(allStates);
	}
	
	/**
	 * getState(4) returns "Freeze"; a negative id or one of 5 or more returns null.
	 */
	public final static ParticleSystemState getState(int id){
		ParticleSystemState result = null;
		if(id >= 0 && id < allStates.length){
			result = allStates[id];
		}
		return result;
	}
	
}
