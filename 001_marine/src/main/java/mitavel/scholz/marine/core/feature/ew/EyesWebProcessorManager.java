package mitavel.scholz.marine.core.feature.ew;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.illposed.osc.OSCMessage;

import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.feature.IFeatureProcessor;
import mitavel.scholz.marine.core.input.InputListener;
import mitavel.scholz.marine.core.input.osc.IPOSCListener;

/**
 * The feature processor on EyesWeb, an external program that computes the movement features and
 * sends each as an OSC message to Marine's OSC input: address /eyesweb/..., arguments feature id,
 * value and, for a joint's feature, the joint id. While running, each message becomes a Feature on
 * its way to the features pool.
 */
public class EyesWebProcessorManager implements IFeatureProcessor, IPOSCListener {

	private static final String ADDRESS_SELECTOR = "/eyesweb";

	private static EyesWebProcessorManager instance;

	private InputListener inputListener;

	private boolean running;

	private EyesWebProcessorManager() { }

	public static EyesWebProcessorManager getInstance() {
		if (instance == null) {
			instance = new EyesWebProcessorManager();
		}
		return instance;
	}

	@Override
	public void start() throws Exception {
		if (inputListener == null) {
			throw new IllegalStateException("No OSC input listener receives EyesWeb's messages.");
		}
		running = true;
	}

	@Override
	public void stop() throws Exception {
		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public String getAddressSelector() {
		return ADDRESS_SELECTOR;
	}

	@Override
	public void setInputListener(InputListener inputListener) {
		this.inputListener = inputListener;
	}

	@Override
	public void acceptMessage(Date time, OSCMessage message) {
		List<Object> arguments = message.getArguments();
		if (running && arguments.size() >= 2 && arguments.get(1) instanceof Number) {
			String jointId = arguments.size() > 2 ? String.valueOf(arguments.get(2)) : null;
			Feature feature = FeatureFactory.buildById(String.valueOf(arguments.get(0)),
					((Number) arguments.get(1)).floatValue(), jointId);
			if (feature != null) {
				inputListener.receiveFeatureMessage(Collections.singletonList(feature));
			}
		}
	}
}
