/*
 * Contract for a message that exposes its OSC address and packs itself into an OSCMessage.
 */
package mitavel.scholz.marine.core.output.osc;

import com.illposed.osc.OSCMessage;

public interface OSCOutputMessage {

	/**
	 * @return the addressSelector
	 */
	public String getAddressSelector();

	public OSCMessage packMessage();

}
