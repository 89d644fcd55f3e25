/*
 * Builds an OSC message that carries the stored address selector plus a single float argument,
 * fixed when the object is constructed.
 */
package mitavel.scholz.marine.core.output.osc;

import com.illposed.osc.OSCMessage;

public class DefaultOSCFloatOutputMessage extends DefaultOSCOutputMessage {
	
	private float value;
	
	public DefaultOSCFloatOutputMessage(String addressSelector, float value) {
		super(addressSelector);
		this.value = value;
	}

	public float getValue() {
		return value;
	}
	
	@Override
	public OSCMessage packMessage() {
		// Same address handling as the parent, with the float appended as the only argument.
		OSCMessage param = new OSCMessage(addressSelector);
		param.addArgument(value);
		return param;
	}

}
