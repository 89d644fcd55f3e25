package mitavel.scholz.marine.core.input;

import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureExtractor;

/**
 * An interface declaring methods for all objects that want to consume input messages,
 * call the inputManager and provide callback methods like the MovementManager.
 */
public interface IInputReceiver extends Runnable {

	/**
	 * Process the received PerformerPosition object.
	 * @param performerPosition
	 */
	public void processPerformerPosition(PerformerPosition performerPosition, int performerIndex);

	/**
	 * Process the given feature message.
	 * @param feature
	 */
	public void processFeatureMessage(Feature feature);

	/**
	 * Set the performer with the given index as the first one (to be used for future messages).
	 * @param index
	 */
	public void setFirstPerformer(int index);

	/**
	 * Add the given feature extractor to this receiver.
	 * @param featureExtractor
	 */
	public void addFeatureExtractor(FeatureExtractor featureExtractor);

	/**
	 * Remove the given feature extractor from this receiver.
	 * @param featureExtractor
	 */
	public void removeFeatureExtractor(FeatureExtractor featureExtractor);

	/**
	 * Reset the translation coordinates for position listener data to the default values.
	 */
	public void resetPositionListenerTranslationCoordinates();

	/**
	 * Set the translation coordinates for position listener data.
	 * @param x
	 * @param y
	 * @param z
	 */
	public void setPositionListenerTranslationCoordinates(float x, float y, float z);

	/**
	 * @return The position listener data x translation coordinate in units.
	 */
	public float getPositionListenerTranslationCoordinateX();

	/**
	 * @return The position listener data y translation coordinate in units.
	 */
	public float getPositionListenerTranslationCoordinateY();

	/**
	 * @return The position listener data z translation coordinate in units.
	 */
	public float getPositionListenerTranslationCoordinateZ();

	/**
	 * Reset the position listener pixels per unit ratio to the default value. 
	 */
	public void resetPositionListenerPixelsPerUnitRatio();

	/**
	 * Set the position listener pixels per unit ratio.
	 * @param pixelsPerUnitRatio The pixels per unit ratio to set.
	 */
	public void setPositionListenerPixelsPerUnitRatio(float pixelsPerUnitRatio);

	/**
	 * @return The position listener pixels per unit ratio. 
	 */
	public float getPositionListenerPixelPerUnitRatio();

	/**
	 * Reset the position listener input device angle to the default value. 
	 */
	public void resetInputDeviceAngle();

	/**
	 * Sets the position message device angle that will be used for positional input messages.<br/>
	 * This angle will be used to adjust the input devices position messages, e.g. of the kinect or wekinator devices.
	 * 
	 * @param inputDeviceAngleRad The angle to set in radians. 
	 */
	public void setInputDeviceAngle(float inputDeviceAngleRad);

	/**
	 * @return The angle set for the position message device angle.
	 */
	public float getInputDeviceAngle();

}
