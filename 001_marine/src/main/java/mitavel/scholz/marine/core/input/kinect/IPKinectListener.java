package mitavel.scholz.marine.core.input.kinect;

import mitavel.scholz.marine.core.input.InputListener;

/**
 * Implementations of this interface are delivered to the MARINE core to be added to the system.
 *
 * It has to pass the kinect listener's data to the marine inputListener.
 */
public interface IPKinectListener {

	/**
	 * The implementation of this class should implement every method from a kinect listener's 
	 * interface and pass every received message data to the inputListener. 
	 * 
	 * @param inputListener
	 */
	public void setInputListener(InputListener inputListener);
	
	/**
	 * The implementation of this class can be empty if there is nothing special to do for the listener 
	 * to be ready. Otherwise do everything to initialize the listener.
	 */
	public void startListening();
	
}
