package mitavel.scholz.marine.core.movement;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.entity.PositionVector;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureExtractor;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.input.IInputReceiver;
import mitavel.scholz.marine.core.input.InputListener;
import mitavel.scholz.marine.core.performance.FeaturesPool;

/**
 * This manager is called as a callback from some input listener. It consumes the received messages
 * and passes them to the features pool.
 *
 */
public class MovementManager implements IInputReceiver {
	
	public static final float DEFAULT_TRANSLATE_X = 0F;
	public static final float DEFAULT_TRANSLATE_Y = 0F;
	/**
	 * The default z shift moves kinect depth, roughly 3.2 units in front of the sensor, toward the
	 * origin before scaling.
	 */
	public static final float DEFAULT_TRANSLATE_Z = -3.2F;
	
	protected static final float DEFAULT_PPU_RATIO = 190F;
	
	private List<InputListener> inputListeners;

	private List<FeatureExtractor> featureExtractors;
	
	private float translateX;
	private float translateY;
	private float translateZ;
	/**
	 * Only pixelsPerUnit starts at its default. The translation fields start at 0 until
	 * resetPositionListenerTranslationCoordinates is called, so z is not shifted by -3.2 until
	 * then.
	 */
	private float pixelsPerUnit = DEFAULT_PPU_RATIO;

	private float inputDeviceAngle;
	
	protected MovementManager() {
		inputListeners = new ArrayList<InputListener>();
		featureExtractors = new ArrayList<FeatureExtractor>();
	}
	
	/**
	 * Receives PerformerPosition messages from an {@link InputListener} and distributes them to each extractor.
	 */
	@Override
	public void processPerformerPosition(PerformerPosition performerPosition, int performerIndex) {
		if (performerPosition != null) {
			// Positions are converted in place before storing, so the pool and every extractor see
			// pixel coordinates. Calling this twice on the same object would shift and scale it
			// twice.
			updateToActualPositions(performerPosition);
			FeaturesPool.getInstance().updatePerformerPosition(performerPosition, performerIndex);
			// only extract feature values for first performer
			if (performerIndex == FeaturesPool.getInstance().getFirstPerformerIndex()) {
				for (FeatureExtractor featureExtractor : featureExtractors) {
					FeaturesPool.getInstance().updateFeature(featureExtractor.computeFeature(performerPosition));
				}
			}
		}
	}

	@Override
	public void setFirstPerformer(int index) {
		FeaturesPool.getInstance().setFirstPerformer(index);
	}
	
	/**
	 * Set the feature values to the features pool so that it can be used in transformations.
	 */
	@Override
	public void processFeatureMessage(Feature feature) {
		if (feature != null) {
			FeaturesPool.getInstance().updateFeature(feature);
		}
	}
	
	/**
	 * Start the listeners and keep running.
	 */
	@Override
	public void run() {
		startInputListeners();
		// The thread keeps spinning after startup and never returns. Listeners are started only
		// once, so any listener added later is not started by this loop.
		while (true) {
			
		}
	}
	
	/**
	 * Reset the translation coordinates for position listener data to the default values.
	 */
	@Override
	public void resetPositionListenerTranslationCoordinates() {
		this.setPositionListenerTranslationCoordinates(DEFAULT_TRANSLATE_X, 
				DEFAULT_TRANSLATE_Y, DEFAULT_TRANSLATE_Z);
	}

	/**
	 * Set the translation coordinates for position listener data.
	 * @param x The x coordinate to set.
	 * @param y The y coordinate to set.
	 * @param z The z coordinate to set.
	 */
	@Override
	public void setPositionListenerTranslationCoordinates(float x, float y, float z) {
		translateX = x;
		translateY = y;
		translateZ = z;
	}

	/**
	 * @return The position listener data x translation coordinate in units.
	 */
	@Override
	public float getPositionListenerTranslationCoordinateX() {
		return translateX;
	}

	/**
	 * @return The position listener data y translation coordinate in units.
	 */
	@Override
	public float getPositionListenerTranslationCoordinateY() {
		return translateY;
	}

	/**
	 * @return The position listener data z translation coordinate in units.
	 */
	@Override
	public float getPositionListenerTranslationCoordinateZ() {
		return translateZ;
	}

	/**
	 * Reset the position listener pixels per unit ratio to the default value.
	 */
	@Override
	public void resetPositionListenerPixelsPerUnitRatio() {
		pixelsPerUnit = DEFAULT_PPU_RATIO;
	}

	/**
	 * Sets the position listener pixels per unit ratio.
	 * @param pixelsPerUnitRatio The pixels per unit value to be set.
	 */
	@Override
	public void setPositionListenerPixelsPerUnitRatio(float pixelsPerUnitRatio) {
		pixelsPerUnit = pixelsPerUnitRatio;
	}

	/**
	 * @return The position listener pixels per unit ratio.
	 */
	@Override
	public float getPositionListenerPixelPerUnitRatio() {
		return pixelsPerUnit;
	}

	/**
	 * Reset the position listener input device angle to the default value.
	 */
	@Override
	public void resetInputDeviceAngle() {
		setInputDeviceAngle(0F);
	}
	
	/**
	 * Sets the position message device angle that will be used for positional input messages.<br/>
	 * This angle will be used to adjust the input devices position messages, e.g. of the kinect or wekinator devices.
	 * 
	 * @param inputDeviceAngleRad The angle to set in radians.
	 */
	@Override
	public void setInputDeviceAngle(float inputDeviceAngleRad) {
		inputDeviceAngle = inputDeviceAngleRad;
	}
	
	/**
	 * @return The angle set for the position message device angle.
	 */
	@Override
	public float getInputDeviceAngle() {
		return inputDeviceAngle;
	}

	/**
	 * Add a feature extractor to this instance.
	 * @param featureExtractor
	 */
	@Override
	public void addFeatureExtractor(FeatureExtractor featureExtractor) {
		this.featureExtractors.add(featureExtractor);
	}

	/**
	 * Remove the given feature extractor from this instance.
	 * @param featureExtractor
	 */
	@Override
	public void removeFeatureExtractor(FeatureExtractor featureExtractor) {
		// This removes only the first equal entry, in case an extractor was added more than once.
		this.featureExtractors.remove(featureExtractor);
	}

	/**
	 * Add an input listener and register this instance as its callback provider.
	 * @param inputListener
	 */
	public void addInputListener(InputListener inputListener) {
		this.inputListeners.add(inputListener);
		// The callback is set here. An InputListener used without being added would hit a null
		// callback on its first message.
		inputListener.setCallbackProvider(this);
	}

	/**
	 * Remove the given listener.
	 * @param inputListener
	 */
	public void removeInputListener(InputListener inputListener) {
		// The listener keeps its callback to this manager after removal and can still deliver
		// messages.
		this.inputListeners.remove(inputListener);
	}
	
	/**
	 * Starts every listener.
	 */
	private void startInputListeners() {
		for (InputListener listener : this.inputListeners) {
			listener.startListening();
		}
	}
	
	/**
	 * Scales the given PerformerPosition object up to pixels and rotates it around the x axis.
	 * @param performerPosition
	 */
	private void updateToActualPositions(PerformerPosition performerPosition) {
		JointPosition[] jointPositions = performerPosition.getPositions();
		for (JointPosition jointPosition : jointPositions) {
			if (jointPosition != null) {
				updateToActualPosition(jointPosition.getPosition());
			}
		}
	}

	/**
	 * Scales the given PositionVector up by the defined scaling (pixels per unit ratio)
	 * and rotates it around the x axis.
	 * @param pos
	 */
	private void updateToActualPosition(PositionVector pos) {
		// shift and scale to pixels
		float x = (pos.getX() + translateX) * pixelsPerUnit;
		float y = (pos.getY() + translateY) * pixelsPerUnit;
		float z = (pos.getZ() + translateZ) * pixelsPerUnit;
		// rotate around x-axis by the input device angle
		float sinA = (float) Math.sin(inputDeviceAngle);
		float cosA = (float) Math.cos(inputDeviceAngle);
		float ny = y * cosA - z * sinA;
		float nz = y * sinA + z * cosA;
		pos.setX(x);
		pos.setY(ny);
		pos.setZ(nz);
	}

}
