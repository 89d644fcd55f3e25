package mitavel.scholz.marine.agent.lightjams;

import java.util.List;
import java.util.Random;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.Performance;

import processing.core.PApplet;
import processing.core.PVector;

/**
 * Sensor point representation, entity class.
 * 
 *
 */
public class SensorPoint {

	/** Pseudo-random number generator */
	private Random random;	
	
	/**
	 * Constant which values means an iddle step between fireflies.
	 */
	private final int SUBSTT_FIREFL_IDDLE = 0;

	/**
	 * Constant which values means that fireflies are going up or going down.
	 */
	private final int SUBSTT_FIREFL_GO = 1;

	/**
	 * Constant which values means that fireflies are returning.
	 */
	private final int SUBSTT_FIREFL_RETURN = 2;

	/** Agent state */
	private LightJamsAgentState state;
	
	/** Fireflies sub state */
	private int ffSubstate;
	
	/** Sensor point index */
	private int index;
	
	/** Sensor point position */
	private PVector position;
	
	/** 
	 * Sensor point intensity.
	 * Values are placed into [0, 1]. 
	 */
	private float intensity;	
	
	/** Sensor point angle (in relation with origin) */
	private float angle;

	/** Minimum distance range */
	private float minRadius;

	/** Maximum distance range */
	private float maxRadius;

	/** Minimum iddle time */
	private int minIddle;

	/** Maximum iddle time */
	private int maxIddle;

	/** Iddle counter */
	private int iddleCount;
	
	/** Count-down for random steps */
	private int randomCountdown;
	
	/**
	 * Creates a new sensor point entity. Real radius is computed with the current
	 * device pixels-per-unit ratio.
	 * 
	 * @param initState Initial state
	 * @param index Sensor point index
	 * @param position Sensor point position
	 * @param intensity Sensor point intensity
	 * @param minRadius Intensity will go to minimum value when any joint is closer than this value
	 * @param maxRadius Intensity will go to maximum value when all joins are farther than this value
	 * @param minIddle Minimum iddle time between fireflies effect
	 * @param maxIddle Maximum iddle time between fireflies effect
	 */
	public SensorPoint(
			LightJamsAgentState initState,
			int index, 
			PVector position, 
			float intensity, 
			float minRadius, 
			float maxRadius, 
			int minIddle, 
			int maxIddle) {
		
		this.random = new Random();
		
		this.state = initState;
		this.ffSubstate = SUBSTT_FIREFL_IDDLE;
		this.index = index;
		this.intensity = intensity;

		// We convert input distances
		float ppu = PerformanceFacade.getInstance().getCalibrationManager().getDevicePPURatio();
		// Radii are stored in device pixels, so joint distances must be measured in the same pixel
		// space.
		this.minRadius = minRadius * ppu;
		this.maxRadius = maxRadius * ppu;
		
		this.minIddle = minIddle;
		this.maxIddle = maxIddle;
		
		setPosition(position);
		// Idle count is drawn uniformly from [minIddle, maxIddle]; maxIddle must not be below
		// minIddle, or nextInt throws for a non-positive bound.
		this.iddleCount = random.nextInt(this.maxIddle - this.minIddle + 1) + this.minIddle;
		// Zero makes the first random step fire on the first update, since the countdown drops
		// below zero at once.
		this.randomCountdown = 0;
	}

	/**
	 * Returns the current state.
	 * 
	 * @return The current state.
	 */
	public LightJamsAgentState getState() {
		return state;
	}

	/**
	 * Updates the current state.
	 * 
	 * @param state The state to set.
	 */
	public void setState(LightJamsAgentState state) {
		this.state = state;
	}

	/**
	 * Returns the point index.
	 * 
	 * @return The point index.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Updates the point index.
	 * 
	 * @param index The point index to set.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns the point position.
	 * 
	 * @return The point position.
	 */
	public PVector getPosition() {
		return position;
	}

	/**
	 * Updates the point position.
	 * 
	 * @param position The point position to set.
	 */
	public void setPosition(PVector position) {
		// The angle comes from the x and z components, a floor-plane angle, and is recomputed on
		// every position change so it never goes stale.
		this.angle = computeAngle(position.x, position.z);
		this.position = position;		
	}

	/**
	 * Computes the angle between origin and (x, y) coordinates.
	 * Result is given in degrees.
	 * 
	 * @param x X compontent.
	 * @param y Y component.
	 * 
	 * @return Angle between origin and point.
	 */
	private float computeAngle(float x, float y) {
		
		// We compute the angle between y and point
		float angle = (float) Math.atan(y / x);
		
		// Transform it to degrees
		angle *= PApplet.RAD_TO_DEG;
		
		// Translation of reference system
		if (x >= 0) {
			// The atan result lies in (-90, 90); shifting by +90 or -90 by the sign of x gives a
			// range of about (-180, 180), e.g. x=1, z=1 gives 45 + 90 = 135.
			angle += 90f;
		} else {
			angle -= 90f;
		}
		
		return angle;
	}

	/**
	 * Returns the point intensity.
	 * 
	 * @return The point intensity.
	 */
	public float getIntensity() {
		return intensity;
	}

	/**
	 * Updates the point intensity.
	 * 
	 * @param intensity The point intensity to set.
	 */
	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	/**
	 * Returns the point angle.
	 * 
	 * @return The point angle.
	 */
	public float getAngle() {
		return angle;
	}

	/**
	 * Updates the current point according to given parameters.
	 * 
	 * @param jointPos Body joint positions (limbs)
	 * @param direction Moving direction
	 * @param invert Whether the intensity variation must be inverted
	 * @param minIntensity Minimum intensity
	 * @param maxIntensity Maximum intensity
	 * @param ffSpeed Fireflies speed
	 * @param fadeSpeed Fade speed
	 * @param maxPositiveStep Maximum positive step (raising)
	 * @param maxNegativeStep Maximum negative step (lowering)
	 * @param randomCountdown Count-down for random steps
	 */
	public void update(
			List<PVector> jointPos,
			float direction, 
			boolean invert,
			float minIntensity, 
			float maxIntensity,
			float ffSpeed,
			float fadeSpeed,
			float maxPositiveStep,
			float maxNegativeStep,
			int randomCountdown) {
		
		// Only one behaviour runs per update, picked by state; an unknown or null state leaves
		// intensity unchanged.
		if (LightJamsAgentState.STATE_DIRECTION.equals(state)) {
			updateDirection(direction, invert, minIntensity, maxIntensity, jointPos == null, maxPositiveStep, maxNegativeStep);
		} else if (LightJamsAgentState.STATE_DISTANCE.equals(state)) {
			updateDistance(jointPos, invert, minIntensity, maxIntensity, maxPositiveStep, maxNegativeStep);
		} else if (LightJamsAgentState.STATE_FIREFLIES.equals(state)) {
			updateFireflies(invert, minIntensity, maxIntensity, ffSpeed);
		} else if (LightJamsAgentState.STATE_FADE.equals(state)) {
			updateFade(invert, minIntensity, maxIntensity, fadeSpeed);
		} else if (LightJamsAgentState.STATE_RANDOM.equals(state)) {
			updateRandom(minIntensity, maxIntensity, randomCountdown, fadeSpeed);
		} else if (LightJamsAgentState.STATE_BLACKOUT.equals(state)) {
			// Blackout sets zero directly, ignoring minIntensity.
			intensity = 0f;
		}
	}

	/**
	 * Updates the current point according to the distance between points and
	 * joints.
	 * 
	 * @param jointPos Body joint positions (limbs)
	 * @param invert Whether intensity value must be inverted or not
	 * @param minIntensity Minimum intensity
	 * @param maxIntensity Maximum intensity
	 * @param maxPositiveStep Maximum positive step (raising)
     * @param maxNegativeStep Maximum negative step (lowering)
	 */
	private void updateDistance(
			List<PVector> jointPos, 
			boolean invert, 
			float minIntensity,
			float maxIntensity,
			float maxPositiveStep,
			float maxNegativeStep) {
		
		// We check that joints are available
		if (jointPos == null || jointPos.size() <= 0) {
			
			pushIntensityToDefaultValue(invert, minIntensity, maxIntensity, maxPositiveStep, maxNegativeStep);
			return;
		}
		
		// We compute the smallest distance between points and joints
		float minDistance = Float.MAX_VALUE;
		for (PVector jointPosition: jointPos) {
			
            // Only the nearest joint counts, so a single close joint drives the whole point.
            float dist = PApplet.abs(PVector.dist(position, jointPosition));
            if (dist < minDistance) {
            	minDistance = dist;
            }
		}
		
		// We place the minimum distance between radius values
		if (minDistance < minRadius) {
			// Clamping to [minRadius, maxRadius] keeps the normalized distance in [0, 1].
			minDistance = minRadius;
		} else if (minDistance > maxRadius) {
			minDistance = maxRadius;
		}
        
        // normalize distance
        float distNorm = (minDistance - minRadius) / (maxRadius - minRadius);
        // Example: minRadius 100, maxRadius 250, distance 175 gives (175 - 100) / 150 = 0.5. The
        // division needs maxRadius greater than minRadius.
        updateIntensity(distNorm, invert, minIntensity, maxIntensity, maxPositiveStep, maxNegativeStep);
	}

	/**
	 * Updates the current point intensity value.
	 * 
	 * @param normalizedIntensity Intensity as computed but distance
	 * @param invert Whether the intensity variation must be inverted
	 * @param minIntensity Minimum intensity
	 * @param maxIntensity Maximum intensity
	 * @param maxPositiveStep Maximum positive step (raising)
     * @param maxNegativeStep Maximum negative step (lowering)
	 */
	private void updateIntensity(
			float normalizedIntensity, 
			boolean invert, 
			float minIntensity, 
			float maxIntensity,
			float maxPositiveStep,
			float maxNegativeStep) {
		
		// Just double check that intensity is in right range, the put
		// intensity on range [0,1]
		if (normalizedIntensity > 1) {
			normalizedIntensity = 1;
		}
		if (normalizedIntensity < 0) {
			normalizedIntensity = 0;
		}

		if (invert) {
			normalizedIntensity = 1 - normalizedIntensity;
		}
		
		// We map result into corresponding values
		if (minIntensity != 0 || maxIntensity != 1) {
			// Example: 0.5 mapped onto [0.1, 1.0] gives 0.55. The map is skipped when the range is
			// already [0, 1].
			normalizedIntensity = PApplet.map(normalizedIntensity, 0, 1, minIntensity, maxIntensity);
		}
		
		// We check that new value is inside the allowed distance
		float diff = PApplet.abs(this.intensity - normalizedIntensity);
		// The change is limited per update: rises move by at most maxPositiveStep and falls by at
		// most maxNegativeStep, so jumps in sensor data are smoothed.
		if (normalizedIntensity > this.intensity && (diff > maxPositiveStep)) {
			this.intensity += maxPositiveStep;
		} else if (normalizedIntensity < this.intensity && (diff > maxNegativeStep)) {
			this.intensity -= maxNegativeStep;
		} else {
			this.intensity = normalizedIntensity;
		}
		
		// The final clamp keeps the stepped value inside the range even if it started outside it.
		if (intensity > maxIntensity) {
			intensity = maxIntensity;
		} else if (intensity < minIntensity) {
			intensity = minIntensity;
		}
	}

	/**
	 * Updates the current point according to the difference between point
	 * angle and given direction.
	 * 
	 * @param direction Moving direction
	 * @param invert Whether the intensity variation must be inverted
	 * @param minIntensity Minimum intensity
	 * @param maxIntensity Maximum intensity
	 * @param jointIsNull Whether joint data is available
	 * @param maxPositiveStep Maximum positive step (raising)
     * @param maxNegativeStep Maximum negative step (lowering)
	 */
	private void updateDirection(
			float direction, 
			boolean invert, 
			float minIntensity, 
			float maxIntensity, 
			boolean jointIsNull, 
			float maxPositiveStep, 
			float maxNegativeStep) {
		
		if (!jointIsNull) {
			
			// We compute the difference between point angle and direction.
			float angleDiff = direction - angle;
			// A single wrap folds the difference into the half-turn range [-180, 180].
			if (angleDiff < -180) {
				angleDiff += 360;
			} else if (angleDiff > 180) {
				angleDiff -= 360;
			}
			
			// A difference of 0 gives 0, 90 gives 1, and 180 gives 2, which folds back to 0.
			// Intensity peaks when the difference is a quarter turn.
			float intNorm = PApplet.abs(PApplet.map(angleDiff, -180, 180, -2, 2));
			if (intNorm > 1) {
				intNorm = 2 - intNorm;
			}
			
			intNorm = PApplet.map(intNorm, 0, 1, minIntensity, maxIntensity);
			if (invert) {
				// Inverting subtracts from maxIntensity, so with a non-zero minimum the result can
				// fall below minIntensity. Unlike the distance mode, this value is not
				// step-limited.
				intNorm = maxIntensity - intNorm;
			}
			
			// This assignment jumps straight to the target; maxPositiveStep and maxNegativeStep
			// only apply when joints are missing.
			this.intensity = intNorm;
			
		} else {
			// No joints, bring values to default value
			pushIntensityToDefaultValue(invert, minIntensity, maxIntensity, maxPositiveStep, maxNegativeStep);
		}
	}

	/**
	 * When no data is available, then points go the default value, that could be
     * minimum or maximum value according to invert parameter value.
     * Current intensity is also affected by steps in both directions
     * (raising and lowering), although they are not mandatories.
	 * 
	 * @param invert Whether the intensity variation must be inverted
	 * @param minIntensity Minimum intensity
	 * @param maxIntensity Maximum intensity
	 * @param maxPositiveStep Maximum positive step (raising)
     * @param maxNegativeStep Maximum negative step (lowering)
	 */
	private void pushIntensityToDefaultValue(
			boolean invert, 
			float minIntensity,
			float maxIntensity,
			float maxPositiveStep,
			float maxNegativeStep) {
		
		// With no data, intensity drifts toward the minimum when inverted and toward the maximum
		// otherwise, one step per update.
		if (invert) {
			this.intensity -= maxNegativeStep;
		} else {
			this.intensity += maxPositiveStep;
		}
		
		if (this.intensity < minIntensity) {
			this.intensity = minIntensity;
		} else if (this.intensity > maxIntensity) {
			this.intensity = maxIntensity;
		}
	}

	/**
	 * Updates the current point intensity following the fireflies effect.
	 * 
	 * @param invert Whether intensity value must be inverted
	 * @param minIntensity Minimum intensity
	 * @param maxIntensity Maximum intensity
	 * @param ffSpeed Fireflies speed
	 */
	private void updateFireflies(
			boolean invert,
			float minIntensity,
			float maxIntensity,
			float ffSpeed) {
		
		// We check each fireflies state
		if (ffSubstate == SUBSTT_FIREFL_IDDLE) {
			// The idle count runs below zero before a flash, so idling lasts iddleCount + 1
			// updates.
			iddleCount--;
			
			// If iddle time has finished
			if (iddleCount < 0) {
				ffSubstate = SUBSTT_FIREFL_GO;
			}
			
		} else if (ffSubstate == SUBSTT_FIREFL_GO) {

			// Then, increase intensity until reaching the maximum value.
			if (invert) {
				intensity -= ffSpeed;
				if (intensity < minIntensity) {
					intensity = minIntensity;
					// Inverted, the flash dips to the minimum and then returns to the maximum.
					ffSubstate = SUBSTT_FIREFL_RETURN;
				}
			} else {
				intensity += ffSpeed;
				if (intensity > maxIntensity) {
					intensity = maxIntensity;
					ffSubstate = SUBSTT_FIREFL_RETURN;
				}
			}
			
		} else if (ffSubstate == SUBSTT_FIREFL_RETURN) {

			// Once maximum value has been reached, start decreasing of
			// intensity until fireflies iddle state
			if (invert) {
				intensity += ffSpeed;
				if (intensity > maxIntensity) {
					intensity = maxIntensity;
					ffSubstate = SUBSTT_FIREFL_IDDLE;
					// A fresh random idle time is drawn after each flash so points do not flash in
					// lockstep.
					iddleCount = random.nextInt(maxIddle - minIddle + 1) + minIddle;
				}
			} else {
				intensity -= ffSpeed;
				if (intensity < minIntensity) {
					intensity = minIntensity;
					ffSubstate = SUBSTT_FIREFL_IDDLE;
					iddleCount = random.nextInt(maxIddle - minIddle + 1) + minIddle;
				}
			}
			
		}
	}

	/**
	 * Updates the current point intensity following a homogeneous way.
	 * 
	 * @param invert Whether intensity value must be inverted
	 * @param minIntensity Minimum intensity
	 * @param maxIntensity Maximum intensity
	 * @param fadeSpeed Fade speed
	 */
	private void updateFade(
			boolean invert,
			float minIntensity,
			float maxIntensity,
			float fadeSpeed) {
		
		// Either fading-in or fading-out depending on given invert param value
		if (!invert) {
			fadeIn(maxIntensity, fadeSpeed);
		} else {
			// Fade mode only moves in one direction and stays at the bound once reached.
			fadeOut(minIntensity, fadeSpeed);
		}
	}

	/**
	 * Performs a fade-in effect.
	 * 
	 * @param maxIntensity Maximum intensity
	 * @param fadeSpeed Fading speed
	 */
	private void fadeIn(
			float maxIntensity,
			float fadeSpeed) {
		
		intensity += fadeSpeed;
		if (intensity > maxIntensity) {
			intensity = maxIntensity;
		}
	}

	/**
	 * Performs a fade-out effect.
	 * 
	 * @param minIntensity Minimum intensity
	 * @param fadeSpeed Fading speed
	 */
	private void fadeOut(
			float minIntensity,
			float fadeSpeed) {
		
		intensity -= fadeSpeed;
		if (intensity < minIntensity) {
			intensity = minIntensity;
		}
	}

	/**
	 * The random effect is a different fade-out effect, which starts with a random
	 * step between minimum and maximum value, and then it continues by a common fade-out
	 * effect.
	 * 
	 * @param minIntensity Minimum intensity
	 * @param maxIntensity Maximum intensity
	 * @param randomCountdown Random number countdown
	 * @param fadeSpeed Fade out speed
	 */
	private void updateRandom(
			float minIntensity, 
			float maxIntensity, 
			int randomCountdown, 
			float fadeSpeed) {
		
		// Counting uses the field, while the parameter only reloads it after a random jump.
		this.randomCountdown--;
		
		if (this.randomCountdown < 0) {
			// A new random level is set every randomCountdown + 1 updates, and the fade-out below
			// applies in the same update.
			intensity = Performance.map(random.nextFloat(), 0, 1, minIntensity, maxIntensity);
			this.randomCountdown = randomCountdown;
		}
		
		fadeOut(minIntensity, fadeSpeed);
	}

	/**
	 * Updates the current state and resets the random count-down.
	 * 
	 * @param state The state to set
	 */
	public void updateState(LightJamsAgentState state) {

		setState(state);
		
		// In order to set each point in its corresponding time
		this.randomCountdown = 0;
	}

	/**
	 * Updates the current range in which points feels the target moving.
	 * 
	 * @param minRadius Minimum distance range
	 * @param maxRadius Maximum distance range
	 */
	public void updateRadius(float minRadius, float maxRadius) {

		// We get the current pixels-per-unit ratio
		float ppu = PerformanceFacade.getInstance().getCalibrationManager().getDevicePPURatio();
		
		// We update in pixel values
		this.minRadius = minRadius * ppu;
		// Radii are converted again here, so a calibration change applies only when this is
		// called.
		this.maxRadius = maxRadius * ppu;
	}

	/**
	 * Updates the iddle time, which is measured by device capture rate unit.
	 * 
	 * @param minIddle Minimum iddle time between fireflies effect
	 * @param maxIddle Maximum iddle time between fireflies effect
	 */
	public void updateIddleTime(int minIddle, int maxIddle) {

		this.minIddle = minIddle;
		this.maxIddle = maxIddle;
		
		// The idle counter is redrawn at once, even partway through an idle phase; maxIddle must
		// be at least minIddle.
		this.iddleCount = random.nextInt(this.maxIddle - this.minIddle + 1) + this.minIddle;
	}
}
