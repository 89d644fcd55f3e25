/*
 * Binds the configured UDP port once, in the constructor, and passes each incoming OSC message to
 * the registered listeners, while startListening only begins receiving. If the port cannot be
 * bound, the error is printed and nothing is ever received.
 */
package mitavel.scholz.marine.core.input.osc;

import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.illposed.osc.OSCPortIn;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.input.InputListener;

/**
 * The input listener of OSC messages on Marine's OSC input port: each message goes to every
 * IPOSCListener whose address selector its address contains.
 */
public class OSCInputListener extends InputListener {

	/**
	 * Copy-on-write, so listeners added or removed while the receiving thread iterates do not
	 * disturb that loop.
	 */
	private List<IPOSCListener> listeners = new CopyOnWriteArrayList<IPOSCListener>();

	private OSCPortIn portIn;

	public OSCInputListener() {
		int port = ConfigurationManager.getInstance().getOSCInputPort();
		try {
			portIn = new OSCPortIn(port);
			// Every address is accepted here, and selection happens below by substring. The
			// selector "/eyesweb" also matches "/x/eyesweb/y", and one message can reach several
			// listeners.
			portIn.addListener(address -> true, (time, message) -> {
				for (IPOSCListener listener : listeners) {
					if (message.getAddress().contains(listener.getAddressSelector())) {
						listener.acceptMessage(time, message);
					}
				}
			});
		} catch (SocketException e) {
			System.out.println("[OSC] Cannot listen on port " + port + ": " + e.getMessage());
		}
	}

	@Override
	public void startListening() {
		if (portIn != null) {
			portIn.startListening();
		}
	}

	@Override
	public void addListener(Object listener) {
		IPOSCListener oscListener = (IPOSCListener) listener;
		oscListener.setInputListener(this);
		listeners.add(oscListener);
	}

	@Override
	public void removeListener(Object listener) {
		listeners.remove(listener);
	}
}
