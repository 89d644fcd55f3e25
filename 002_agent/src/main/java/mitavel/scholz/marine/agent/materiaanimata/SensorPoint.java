package mitavel.scholz.marine.agent.materiaanimata;

import java.util.List;

import mitavel.scholz.marine.core.performance.Performance;

import processing.core.PVector;

/**
 * Per-channel intensity state machine. The owner's state selects stand-by breathing, a shared
 * transition-in swell, or reactive running. Each substate constant belongs to exactly one of these
 * three modes.
 */
public class SensorPoint {

	private final int SUBSTT_STANDBY_IDLE = 0;
	private final int SUBSTT_STANDBY_INCREASE = 1;
	private final int SUBSTT_STANDBY_DECREASE = 2;
	private final int SUBSTT_TRANSIN_INCREASE = 3;
	private final int SUBSTT_TRANSIN_WAIT = 4;
	private final int SUBSTT_TRANSIN_DECREASE = 5;
	private final int SUBSTT_TRANSIN_IDLE = 6;
	private final int SUBSTT_RUNNING_REACTIVE = 7;
	private final int SUBSTT_RUNNING_INCREASE = 8;
	private final int SUBSTT_RUNNING_DECREASE = 9;
			
	// state
	private int substate;
	
	// properties
	private int channel;
	private MateriaAnimata materiaAnimata;
	private PVector position;
	// intensity level (ranged from 0 to 1).
	private float intensity;
	// current phase iteration
	private int phase;
	private long lastPeak;

	// This is related to breathing times.
	private long lastStandByIncrease = 0;
	private long standByIncreaseInterval;
	
	/**
	 * It stores the timestamp of the last time intensity was increased in the transition-in phase.
	 */
	private static long lastIncreaseUpdate;
	/**
	 * Indicates how many sensors finished the transition-in phase (static, shared across sensors).
	 */
	protected static int finishedTransitionInCount;

	private float maxBreathIntensity;
	
	/**
	 * The track number to fade in and sustain. 0 is empty.
	 */
	private int track = 0;
	
	
	public SensorPoint(MateriaAnimata materiaAnimata, int channel, PVector position, float intensity) {
		this.materiaAnimata = materiaAnimata;
		this.substate = SUBSTT_STANDBY_IDLE;
		this.channel = channel;
		this.intensity = intensity;
		this.position = position;
		
		this.standByIncreaseInterval = pickNewStandByIncreaseInterval();
	}
	
	/**
	 * @return A random duration between standByMinIdle and standByMaxIdle seconds, in ms.
	 */
	private long pickNewStandByIncreaseInterval() {
		// The result is in seconds converted to ms. For example, min 5 and max 10 picks 5..10 s,
		// giving 5000..10000 ms. This requires standByMaxIdle >= standByMinIdle, otherwise nextInt
		// throws.
		return (materiaAnimata.random.nextInt(materiaAnimata.standByMaxIdle - materiaAnimata.standByMinIdle + 1) + materiaAnimata.standByMinIdle) * 1000;
	}

	/**
	 * @return A random duration between minPhaseDuration and maxPhaseDuration.
	 */
	private int pickNewPhase() {
		// Phase is in ms and divides elapsed time in the breathing ramps. A zero phase would
		// produce an infinite or NaN intensity.
		return Math.round(Performance.map(materiaAnimata.random.nextFloat(), 0f, 1f, materiaAnimata.minPhaseDuration, materiaAnimata.maxPhaseDuration));
	}
	
	/**
	 * 
	 * @return The channel number of this sensor.
	 */
	public int getChannel() {
		return channel;
	}

	/**
	 * 
	 * @return The sensor position in world coordinates.
	 */
	public PVector getPosition() {
		return position;
	}

	public void setPosition(PVector position) {
		this.position = position;
	}

	/**
	 * 
	 * @return The current intensity.
	 */
	public float getIntensity() {
		return intensity;
	}
	
	/**
	 * 
	 * @return The track number in use or zero when there is none.
	 */
	public int getTrack() {
		return track;
	}

	/**
	 * @return If the sensor is playing the sound track.
	 */
	public boolean isControllingSound() {
		return substate == SUBSTT_RUNNING_INCREASE || substate == SUBSTT_RUNNING_DECREASE;
	}
	
	
	public void update(List<PVector> jointPositions) {
		
		// 0: stand-by, 1: transition-in, 2: running.
		if(0 == materiaAnimata.state) {
			updateStandBy();
		} else if(1 == materiaAnimata.state) {
			updateTransitionIn();
		} else if(2 == materiaAnimata.state) {
			updateRunning(jointPositions);
		}
	}
	
	private void updateStandBy() {
		long now = System.currentTimeMillis();
		
		// first checks if substate was reset due to any reason like re-synchronization.
		if(substate == SUBSTT_RUNNING_INCREASE || substate == SUBSTT_RUNNING_DECREASE) {
			// turn into running state instead.
			updateRunning(null);
		} else if(substate != SUBSTT_STANDBY_IDLE 
				&& substate != SUBSTT_STANDBY_INCREASE 
				&& substate != SUBSTT_STANDBY_DECREASE) {
			substate = SUBSTT_STANDBY_IDLE;
			standByIncreaseInterval = pickNewStandByIncreaseInterval();
			lastStandByIncrease = now;
		}
		
		if(substate == SUBSTT_STANDBY_IDLE) {
			if(now - lastStandByIncrease > standByIncreaseInterval) {
				// the time to breathe.
				substate = SUBSTT_STANDBY_INCREASE;
				lastPeak = now;
				
				phase = pickNewPhase();
			}
		} else if(substate == SUBSTT_STANDBY_INCREASE) {
			// [INCREASE] minIntensity -> midIntensity
			intensity = materiaAnimata.minIntensity + (materiaAnimata.midIntensity - materiaAnimata.minIntensity) * (now - lastPeak) / phase;
			if(intensity >= materiaAnimata.midIntensity) {
				// switch to decrease now.
				intensity = materiaAnimata.midIntensity;
				substate = SUBSTT_STANDBY_DECREASE;
				lastPeak = now;				
			}
		} else if(substate == SUBSTT_STANDBY_DECREASE) {
			// [DECREASE] midIntensity -> minIntensity
			intensity = materiaAnimata.minIntensity + (materiaAnimata.midIntensity - materiaAnimata.minIntensity) * (lastPeak + phase - now) / phase;
			if(intensity < materiaAnimata.minIntensity) {
				intensity = materiaAnimata.minIntensity;
				substate = SUBSTT_STANDBY_IDLE;
				lastStandByIncrease = now;
				standByIncreaseInterval = pickNewStandByIncreaseInterval();
			} 
		}
		
	}
	
	/**
	 * Each speaker should reach the maxIntensity (for transInWaitTime ms), then traverse the intensity to minIntensity, when finally it turns to idle state.
	 */
	private void updateTransitionIn() {
		long now = System.currentTimeMillis();
		
		if(substate != SUBSTT_TRANSIN_INCREASE
				&& substate != SUBSTT_TRANSIN_WAIT
				&& substate != SUBSTT_TRANSIN_DECREASE
				&& substate != SUBSTT_TRANSIN_IDLE) {
			substate = SUBSTT_TRANSIN_INCREASE;
			lastPeak = now;
		}
		
		if(substate == SUBSTT_TRANSIN_INCREASE) {
			// [INCREASE] minIntensity -> maxIntensity
			intensity += materiaAnimata.transInSpeed;
			if(intensity > materiaAnimata.maxIntensity) {
				intensity = materiaAnimata.maxIntensity;
				substate = SUBSTT_TRANSIN_WAIT;
			}
			lastIncreaseUpdate = now;
			
		} else if(substate == SUBSTT_TRANSIN_WAIT) {
			// [WAIT] after waiting time elapsed, start fading away.
			if(now - lastIncreaseUpdate > materiaAnimata.transInWaitTime) {
				substate = SUBSTT_TRANSIN_DECREASE;
			}
			
		} else if(substate == SUBSTT_TRANSIN_DECREASE) {
			// [DECREASE] maxIntensity -> minIntensity
			intensity -= materiaAnimata.transInSpeed;
			if(intensity < materiaAnimata.minIntensity) {
				intensity = materiaAnimata.minIntensity;
				substate = SUBSTT_TRANSIN_IDLE;
				// Counted only once per sensor, because SUBSTT_TRANSIN_IDLE is never left while
				// transition-in lasts.
				finishedTransitionInCount++;
			} 
		}
	}
	
	private void updateRunning(List<PVector> jointPositions) {
		
		// first time running or coming back from transition-in to running, then reset the sensor state to running reactive and release previous track.
		if(substate != SUBSTT_RUNNING_REACTIVE
				&& substate != SUBSTT_RUNNING_INCREASE
				&& substate != SUBSTT_RUNNING_DECREASE) {
			substate = SUBSTT_RUNNING_REACTIVE;
			
			// actively remove track if any.
			if(track > 0) {
				releaseTrack();
			}
		}
		
		long now = System.currentTimeMillis();
		
		if(substate == SUBSTT_RUNNING_REACTIVE) {
			// [REACTIVE]
			
			// find the closest point then adjust intensity according to the distance within the minRadius and maxRadius.
			float distance = computeDistanceToTheClosestJoint(jointPositions);
			
			if(distance <= materiaAnimata.minRadius) {
				// it will take control the sound track.
				substate = SUBSTT_RUNNING_INCREASE;
				lastPeak = now;
				phase = pickNewPhase();
				maxBreathIntensity = materiaAnimata.maxIntensity;
				
				if(track > 0) {
					releaseTrack();
				}
				// pickFreeTrack returns -1 when the pool is empty. In that case track stays
				// non-positive and no unmute is scheduled.
				track = TracksPool.pickFreeTrack();
				if(track > 0) {
					// send.
					materiaAnimata.scheduleUnmuteMessage(track);
				}
			} else {
				// adjust the intensity.
				float newIntensity = Performance.map(distance, materiaAnimata.minRadius, materiaAnimata.maxRadius, materiaAnimata.midIntensity, materiaAnimata.minIntensity);
				adjustIntensityAvoidSuddenChange(newIntensity);
				if(intensity > materiaAnimata.midIntensity) {
					intensity = materiaAnimata.midIntensity;	
				} else if(intensity < materiaAnimata.minIntensity) {
					intensity = materiaAnimata.minIntensity;
				}
			} 

		} else if(substate == SUBSTT_RUNNING_INCREASE) {
			// [INCREASE] minIntensity -> maxIntensity.
			// however, if the maxBreathIntensity is already not above minIntensity, then turn into reactive to release the track back to the pool. 
			if(maxBreathIntensity > materiaAnimata.minIntensity) {
				intensity = materiaAnimata.minIntensity + (maxBreathIntensity - materiaAnimata.minIntensity) * (now - lastPeak) / phase;
				if(intensity > maxBreathIntensity) {
					// switch to decrease now.
					intensity = maxBreathIntensity;
					substate = SUBSTT_RUNNING_DECREASE;
					lastPeak = now;				
				}
			} else {
				// should finish breathing and muting the track.
				intensity = materiaAnimata.minIntensity;
				substate = SUBSTT_RUNNING_REACTIVE;
				materiaAnimata.scheduleMuteMessage(track);
				releaseTrack();
			}
			
		} else if(substate == SUBSTT_RUNNING_DECREASE) {
			// [DECREASE] maxIntensity -> minIntensity
			intensity = materiaAnimata.minIntensity + (maxBreathIntensity - materiaAnimata.minIntensity) * (lastPeak + phase - now) / phase;
			if(intensity <= materiaAnimata.minIntensity) {
				intensity = materiaAnimata.minIntensity;
				
				// switch to increase again if another cycle more should occur.
				substate = SUBSTT_RUNNING_INCREASE;
				// With a positive decay, this guarantees the breathing loop ends after a bounded
				// number of cycles.
				maxBreathIntensity -= materiaAnimata.reactiveTopCurveDecay;
				lastPeak = now;
			} 
		}		
	}
	
	/**
	 * Releases the current track back to track pool for other voices.
	 */
	private void releaseTrack() {
		TracksPool.releaseTrack(track);
		track = 0;
	}
	
	private float computeDistanceToTheClosestJoint(List<PVector> jointPositions) {
		float minDistance = Float.MAX_VALUE;

		// An empty list leaves Float.MAX_VALUE, which clamps to maxRadius.
		for(PVector jointPosition : jointPositions) {
			float dist = Math.abs(PVector.dist(position, jointPosition));

			if(dist < minDistance) {
				minDistance = dist;
			}
		}

		// clamp to [minRadius, maxRadius].
		if(minDistance < materiaAnimata.minRadius) {
			minDistance = materiaAnimata.minRadius;
		} else if(minDistance > materiaAnimata.maxRadius) {
			minDistance = materiaAnimata.maxRadius;
		}
		
		return minDistance;
	}
	
	/**
	 * It adjust the intensity to smoothly change from the previous intensity to the target
	 * newIntensity avoiding sudden changes.
	 * 
	 * @param newIntensity
	 */
	private void adjustIntensityAvoidSuddenChange(float newIntensity) {
		// The rise and fall are limited separately per call, so fade-in and fade-out speeds can
		// differ.
		float diff = Math.abs(intensity - newIntensity);
		if(newIntensity > intensity && diff > materiaAnimata.reactiveMaxPositiveStep) {
			intensity += materiaAnimata.reactiveMaxPositiveStep;
		} else if(newIntensity < intensity && diff > materiaAnimata.reactiveMaxNegativeStep) {
			intensity -= materiaAnimata.reactiveMaxNegativeStep;
		} else {
			intensity = newIntensity;
		}
	}
	


}
