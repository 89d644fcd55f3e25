package mitavel.scholz.marine.agent.reaper;

import com.illposed.osc.OSCMessage;

import mitavel.scholz.marine.core.output.osc.OSCOutputMessage;

/**
 * OSC message for one Reaper control. The address template is filled with the track, effect and
 * parameter indices each time it is read.
 */
public class OSCReaperController implements OSCOutputMessage {

	/** OSC address selector to be sent. Can contain tags, that will be substituted by this class. */
	private String addressSelector;
	
	// fields where tag values are stored, in order to substitute before sending message
	/** Number of the track. */
	private int trackIndex;
	/** Number of the effect. */
	private int effectIndex;
	/** Number of the parameter. */
	private int paramIndex;
	
	/** Value of the control to be sent. */
	private float value;


	public OSCReaperController( String addressSelector ) {
		super();
		this.addressSelector = addressSelector;
	}
	
	
	/**
	 * @return the address selector tags substituted
	 */
	public String getAddressSelector() {
		// Returns the filled address, not the stored template. For example, with track 2, effect 1
		// and param 3, TRACK_EFFECT's template becomes "/track/2/fx/1/fxparam/3/value".
		return processAddressSelector();
	}

	
	/**
	 * Sets the address selector. Can contain tags, that will be substituted by in method
	 * getAddressSelector using the values passed in set methods.
	 * A tipical address selector is the (using tags): "/track/#track#/fx/#effect#/fxparam/#param#/value"
	 * 
	 * @param addressSelector
	 */
	public void setAddressSelector(String addressSelector) {
		this.addressSelector = addressSelector;
	}

	
	/**
	 * @return the value of the control to be sent
	 */
	public float getValue() {
		return value;
	}

	
	/**
	 * @param value the value of the control to be sent
	 */
	public void setValue(float value) {
		this.value = value;
	}


	/**
	 * @return the trackIndex
	 */
	public int getTrackIndex() {
		return trackIndex;
	}


	/**
	 * @param trackIndex the trackIndex to set
	 */
	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}


	/**
	 * @return the effectIndex
	 */
	public int getEffectIndex() {
		return effectIndex;
	}


	/**
	 * @param effectIndex the effectIndex to set
	 */
	public void setEffectIndex(int effectIndex) {
		this.effectIndex = effectIndex;
	}


	/**
	 * @return the paramIndex
	 */
	public int getParamIndex() {
		return paramIndex;
	}


	/**
	 * @param paramIndex the paramIndex to set
	 */
	public void setParamIndex(int paramIndex) {
		this.paramIndex = paramIndex;
	}


	/* (non-Javadoc)
	 * @see mitavel.scholz.marine.core.output.osc.OSCOutputMessage#packMessage()
	 */
	public OSCMessage packMessage() {
		// The address is rebuilt here, so index changes made after construction still take effect.
		OSCMessage param = new OSCMessage( processAddressSelector() );
		
		// add value as single argument
		param.addArgument( value );

		return param;
	}


	/**
	 * Gets the address selector and process it substituting the adequate tags. The tags are
	 * processed using the tag values passed to this class using setter and getter methods.
	 * 
	 * A tipical address selector is the following: /track/#track#/fx/#effect#/fxparam/#param#/value
	 * 
	 * @return The address selector with substituted tags
	 */
	private String processAddressSelector() {
		// The stored template is never modified, so it can be filled again with new index values.
		String result = new String( addressSelector );

		// substitute the tags
		result = result.replaceAll( "#track#", Integer.toString(trackIndex) );
		result = result.replaceAll( "#effect#", Integer.toString(effectIndex) );
		result = result.replaceAll( "#param#", Integer.toString(paramIndex) );
		
		// return the result
		return result;
	}

}
