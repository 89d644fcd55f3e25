package mitavel.scholz.marine.core.input.kinect;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.input.InputListener;

/**
 * The input listener of Kinect sensors: it hands itself to each IPKinectListener and starts them.
 */
public class KinectInputListener extends InputListener {

	private List<IPKinectListener> listeners = new ArrayList<IPKinectListener>();

	@Override
	public void startListening() {
		for (IPKinectListener listener : listeners) {
			listener.startListening();
		}
	}

	@Override
	public void addListener(Object listener) {
		IPKinectListener kinectListener = (IPKinectListener) listener;
		kinectListener.setInputListener(this);
		listeners.add(kinectListener);
	}

	@Override
	public void removeListener(Object listener) {
		listeners.remove(listener);
	}
}
