/*
 * Shared static pool that hands out track numbers 1 to numTracks, holding free ones in mutedTracks
 * and used ones in activeTracks. setNumTracks must first be called with a nonzero count, because
 * the lists are created only there. A call with the same count keeps the current allocation, while
 * a new count rebuilds both lists with every track free.
 */
package mitavel.scholz.marine.agent.materiaanimata;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds a list of okay to use tracks, allocates and releases them on request, always a random pick.
 */
public class TracksPool {

	private static int numTracks = 0;
	private static Random random = new Random(System.currentTimeMillis());

	private static List<Integer> mutedTracks;
	private static List<Integer> activeTracks;
	
	public static void setNumTracks(int numberOfTracks) {
		if(numberOfTracks != numTracks) {
			numTracks = numberOfTracks;
			
			mutedTracks = new ArrayList<Integer>(numTracks);
			activeTracks = new ArrayList<Integer>();
			
			init();
		}
	}
	
	private static void init() {
		for(int i = 1; i <= numTracks; i++) {
			// tracks are base 1.
			mutedTracks.add(i);
		}
	}
	
	public static int pickFreeTrack() {
		// Stays -1 when every track is in use.
		int result = -1;
		
		if(mutedTracks.size() > 0) {
			int index = random.nextInt(mutedTracks.size());
			// removes from muted tracks.
			result = mutedTracks.get(index);
			// Removes by int position, not by value.
			mutedTracks.remove(index);
			
			if(!activeTracks.contains(result)) {
				activeTracks.add(result);
			}
		}
		
		return result;
	}
	
	public static void releaseTrack(int track) {
		// Boxing makes remove below delete by value instead of by index.
		Integer newTrack = track;
		
		if(activeTracks.contains(newTrack)) {
			activeTracks.remove(newTrack);
		}

		if(!mutedTracks.contains(newTrack)) {
			mutedTracks.add(newTrack);
		}
	}
	
}
