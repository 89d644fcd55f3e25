package mitavel.scholz.marine.core.input.osc;

import com.illposed.osc.OSCListener;

import mitavel.scholz.marine.core.input.InputListener;

/**
 * Implementations of this interface are delivered to the MARINE core to receive OSC messages.
 */
public interface IPOSCListener extends OSCListener {

	/**
	 * @return An address part that should be included in each message address to recognize messages of this listener.
	 */
	public String getAddressSelector();
	
	/**
	 * Every method that uses someway related information should pass them to the inputListener.
	 * 
	 * @param inputListener
	 */
	public void setInputListener(InputListener inputListener);
	
}
