package mitavel.scholz.marine.core.input;

import java.util.HashMap;
import java.util.List;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.Feature;

/**
 * Base class for inputListeners that will consume external input messages and will
 * further process them (e.g. calling a consuming method after the message has been parsed/processed).
 *
 */
public abstract class InputListener implements Runnable {
	
	
	protected IInputReceiver callback; 
	
	private HashMap<Integer, Long> lastPositionReceived;
	
	private HashMap<String, Long> lastFeatureReceived;
	
	private long samplingTimeout;
	
	/**
	 * Create a listener with default sampling timeout as defined in {@link ConfigurationManager} 
	 */
	public InputListener() {
		lastPositionReceived = new HashMap<Integer, Long>();
		lastFeatureReceived = new HashMap<String, Long>();
		samplingTimeout = ConfigurationManager.getInstance().getSystemFeaturesSamplingTimeout();
	}
	
	public void setCallbackProvider(IInputReceiver iInputReceiver) {
		this.callback = iInputReceiver;
	}
	
	/**
	 * Receive a PerformerPosition message. Put it to the callbackProvider.
	 * @param performerPosition
	 */
	public void receivePositionMessage(PerformerPosition performerPosition, int performerIndex) {
		// Positions are throttled per performer index, so a busy performer never starves another
		// one. The stored time is the receive time, but the check uses the message timestamp.
		if (lastPositionReceived.get(performerIndex) == null || performerPosition.getTimestamp() - lastPositionReceived.get(performerIndex) > samplingTimeout) {
			callback.processPerformerPosition(performerPosition, performerIndex);
			// The time is stored only when a message is forwarded, so dropped messages do not push
			// the next allowed one further out.
			lastPositionReceived.put(performerIndex, System.currentTimeMillis());
		}
	}
	
	/**
	 * Receive a feature message and put it to the callbackProvider.
	 * @param features The features containing the values.
	 */
	public void receiveFeatureMessage(List<Feature> features) {
		Long lastFeatureReceivedTime;
		long currentTime = System.currentTimeMillis();
		if (features != null) {
			for (Feature feature : features) {
				// do not receive features too often
				lastFeatureReceivedTime = lastFeatureReceived.get(feature.getId());
				// Features are throttled per id. With a timeout of 100 ms, a feature seen at 1000
				// passes again only after 1100.
				if (lastFeatureReceivedTime == null || currentTime - lastFeatureReceivedTime > samplingTimeout) {
					callback.processFeatureMessage(feature);
					// All features of one batch share currentTime, so a batch either passes or is
					// dropped per id as a unit.
					lastFeatureReceived.put(feature.getId(), currentTime);
				}
			}
		}
	}
	
	public void setFirstPerformer(int index) {
		callback.setFirstPerformer(index);
	}
	
	public abstract void startListening();
	
	public abstract void addListener(Object listener);
	
	public abstract void removeListener(Object listener);
	
	@Override
	public void run() {
		// Running the listener on a thread just starts it. Any loop or blocking is up to the
		// subclass.
		this.startListening();
	}

}
