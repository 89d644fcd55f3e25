/*
 * Base OSC output message holding an address selector; packing it yields an OSC message with that
 * address and no arguments, which subclasses extend with arguments.
 */
package mitavel.scholz.marine.core.output.osc;

import com.illposed.osc.OSCMessage;

public class DefaultOSCOutputMessage implements OSCOutputMessage {

	protected String addressSelector;

	public DefaultOSCOutputMessage(String addressSelector) {
		super();
		this.addressSelector = addressSelector;
	}

	@Override
	public String getAddressSelector() {
		return addressSelector;
	}

	@Override
	public OSCMessage packMessage() {
		return new OSCMessage(addressSelector);
	}

}
