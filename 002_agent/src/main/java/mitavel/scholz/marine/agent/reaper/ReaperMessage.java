package mitavel.scholz.marine.agent.reaper;

import java.util.ArrayList;
import java.util.List;

/**
 * This enum is used to store the format of Reaper messages that can be used by this
 * agent. Put a new constant here to enable agent functionality to accept it.
 * 
 */
public enum ReaperMessage {
	
	/**
	 * Reaper parameter controller message. ATTENTION: track number starts on 1. Track 0 is the
	 * master volume. 
	 * Tags: #track#, #effect#, #param#
	 */
	TRACK_EFFECT ( "/track/#track#/fx/#effect#/fxparam/#param#/value", "Track Effect Control", 1 ),

	/**
	 * Controls the volume of selected track.
	 * Tags: #track#
	 */
	TRACK_VOLUME ( "/track/#track#/volume", "Track Volume Control", 2 ),
	
	/**
	 * Controls the master volume.
	 * No tags.
	 */
	MASTER_VOLUME ( "/master/volume", "Master Volume Control", 3 ),
	
	/**
	 * Controls if track effect will be turned on or off.
	 * ATTENTION: tracks and effects starts on 1.
	 * Tags: #track#, #effect#
	 */
	TRACK_EFFECT_BYPASS ( "/track/#track#/fx/#effect#/bypass", "Track Effect Bypass", 4 );
	
	/**
	 * Address template containing the tags that OSCReaperController fills.
	 */
	private String message;
	private String title;
	/**
	 * Stable numeric id that ReaperMessageSerializer writes. It must stay unique and in step with
	 * getByIndex.
	 */
	private int index;
	
	private ReaperMessage( String message, String title, int index ) {
		this.message = message;
		this.title = title;
		this.index = index;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	/**
	 * Gets the ReaperMessage instance that represents the given index.
	 * 
	 * @param index the index associated to the message
	 * @return ReaperMessage that represents given index.
	 */
	public static ReaperMessage getByIndex( int index ) {
		// Any index outside 1 to 4 yields null rather than an exception.
		switch ( index ) {
		case 1:
			return TRACK_EFFECT;
		case 2:
			return TRACK_VOLUME;
		case 3:
			return MASTER_VOLUME;
		case 4:
			return TRACK_EFFECT_BYPASS;
		default:
			return null;
		}
	}
	
	/**
	 * Gets a list with all the ReaperMessage instances available.
	 * 
	 * @return the list of all ReaperMessage instances.
	 */
	public static List<ReaperMessage> getAllMessages() {
		// The list order is the order in which the options are offered. A new constant must be
		// added both here and in getByIndex.
		List<ReaperMessage> result = new ArrayList<ReaperMessage>();
		
		result.add( TRACK_EFFECT );
		result.add( TRACK_VOLUME );
		result.add( MASTER_VOLUME );
		result.add( TRACK_EFFECT_BYPASS );

		return result;
	}

}
