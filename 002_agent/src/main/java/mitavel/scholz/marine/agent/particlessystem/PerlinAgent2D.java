/*
 * Drives a particle field as a performance element: each frame it reads its parameters, tracks
 * five performer joints as 2D epicentrums and steers a PerlinField2D according to the selected
 * behaviour. setup must run before update, paint or fireCommand, because the field is built inside
 * loadParameters. update re-reads parameters, moves the particles, fires timed repel or attract
 * pulses and applies the rain attract and repel points, and paint then draws the field.
 * fireCommand changes behaviour by writing the state parameter, which the next update reads back.
 * It also sets the repel and attract bitmasks that the per-frame substate logic consumes.
 */
package mitavel.scholz.marine.agent.particlessystem;

import java.awt.Color;
import java.util.List;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.entity.PositionVector;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.utils.TimeUtil;

import processing.core.PVector;

public class PerlinAgent2D extends Element {

	/* ------------------------------------------------------------------------
	 * STATIC CONSTANTS
	 * ------------------------------------------------------------------------
	 */
	
	// element parameter enumeration

	public static final int PARAM_STATE = 0;
	/**
	 * Parameter keys double as the map keys in super.parameters, so each value must stay unique
	 * and must match the key used when reading the parameter back in loadParameters.
	 */
	public static final int PARAM_NUM_PARTICLES = 1;
	public static final int PARAM_MIN_RADIUS = 2;
	public static final int PARAM_MAX_RADIUS = 3;
	public static final int PARAM_COLOR = 4;
	public static final int PARAM_RANDOM_COLOR = 5;
	public static final int PARAM_CONFETTI = 6;

	/* ------------------------------------------------------------------------
	 * CLASS PRIVATE CONSTANTS
	 * ------------------------------------------------------------------------
	 */

	// subsates

	private static final byte SUBSTT_OFF = 0;
	/**
	 * Each substate flag occupies its own bit, so adding flags equals OR-ing them; all five
	 * together give 31, which still fits in a byte. The comment on each flag names the joint whose
	 * epicentrum the bit selects.
	 */
	private static final byte SUBSTT_JOINT_0 = 1; // Abdomen
	private static final byte SUBSTT_JOINT_1 = 2; // Right Toe
	private static final byte SUBSTT_JOINT_2 = 4; // Left Toe
	private static final byte SUBSTT_JOINT_3 = 8; // Hips
	private static final byte SUBSTT_JOINT_4 = 16; // Chest

	/* ------------------------------------------------------------------------
	 * CLASS VARIABLES
	 * ------------------------------------------------------------------------
	 */

	private ParticleSystemState state;

	// repel substate control

	private byte repelSubstate; // each bit represents a joint of SUBSTT_JOINT_*
	/**
	 * Frames left before the next repel pulse; a pulse fires only once this drops below zero.
	 */
	private int repelFrameInterval;

	// attract substate control

	private byte attractSubstate; // each bit represents a joint of SUBSTT_JOINT_*
	/**
	 * Works the same way as repelFrameInterval, but counts the frames between attract pulses.
	 */
	private int attractFrameInterval;

	// substates features control
	private boolean constantSubstate;
	/**
	 * When true, rain falls at the fixed RAIN_CONSTANT_SPEED; when false, its speed comes from
	 * rainFeature. Commands 6 and 7 set and clear it.
	 */
	private boolean constantRain;

	// particles system field

	private PerlinField2D field;

	// field epicentrum

	private PVector epicentrum0;
	/**
	 * Each epicentrum is the 2D position of the matching jointN, or null when that joint was not
	 * found in the last performer position.
	 */
	private PVector epicentrum1;
	private PVector epicentrum2;
	private PVector epicentrum3;
	private PVector epicentrum4;

	// epicentrum joints

	private JointEnum joint0;
	private JointEnum joint1;
	private JointEnum joint2;
	private JointEnum joint3;
	private JointEnum joint4;

	// rain substate control
	private String rainFeature = "kinetic_energy";
	/**
	 * Feature and joint names that drive rain speed when constantRain is false; they are passed
	 * straight to FeaturesPool.getFeature.
	 */
	private JointEnum rainJoint = null;

	// field substate control
	private String substateFeature = "kinetic_energy";
	/**
	 * Used only when constantSubstate is false, to scale repel and attract strength from a feature
	 * instead of a constant.
	 */
	private JointEnum substateJoint = null;

	// rain attract/repel behavior
	private PVector rainAttract;
	private PVector rainRepel;
	/**
	 * Only while this is true are rainAttract and rainRepel computed and applied after each field
	 * update; otherwise both are reset to null.
	 */
	private boolean rainAttractBehavior;

	// ppu ratio (physical pixel per unit) from screen area to model

	private float devicePPURatio;

	// element parameters

	private int numberOfParticles;
	private int minRadius;
	private int maxRadius;
	private int color;
	private boolean randomColor;
	private boolean confetti;

	/* ------------------------------------------------------------------------
	 * CONSTRUCTOR
	 * ------------------------------------------------------------------------
	 */

	public PerlinAgent2D() {

		super();

		super.setName("Particles System");
		super.setAuthor("Jordan Example");
		super.setVersion("1.0.0");
		super.setDescription(
			"Particles system with a set of different behaviors. " +
			"Use keys 1 to 8 to change behaviors. Use key 9 to implode and key 0 to explode."
		);

		// get list of states

		List<ParticleSystemState> allStates = ParticleSystemStateFactory.getAllStates();
		// The default state also serves as the initial value of the state field, so update has a
		// state even before loadParameters runs.
		ParticleSystemState defaultState = ParticleSystemStateFactory.getState(2);

		// set parameters

		SelectionParameter stateParameter = new SelectionParameter(
			InputTypeEnum.SELECTION_LIST,
			PARAM_STATE,
			"Behaviour",
			"Defines particles behaviour. " +
			"Keys: [1] Free Flow | [2] Free + Repel | [3] Free + Attract | [4] Follow | [5] Target | [6-7] Rain | [8] Freeze.",
			defaultState,
			defaultState,
			allStates,
			"name",
			new ParticleSystemStateSerializer()
		);

		// This colour is used for all particles only when both the random colour and confetti
		// switches are off.
		ColorParameter colorParameter;
		colorParameter = new ColorParameter(
			InputTypeEnum.COLOR,
			PARAM_COLOR,
			"Particles Color",
			"If \"Random Color\" and \"Confetti Effect\" parameters are OFF, all particles will have this color.",
			Color.RED.getRGB(),
			Color.RED.getRGB()
		);

		FlagParameter randomColorParameter;
		randomColorParameter = new FlagParameter(
			InputTypeEnum.SWITCH,
			PARAM_RANDOM_COLOR,
			"Random Colors",
			"If ON, particles' color will change every cicle (all particles together).",
			false,
			false
		);

		FlagParameter confettiParameter;
		confettiParameter = new FlagParameter(
			InputTypeEnum.SWITCH,
			PARAM_CONFETTI,
			"Confetti Effect",
			"If ON, and \"Random Color\" is OFF, particles' colors will be randomly distributed (each particle independently).",
			false,
			false
		);

		// The radius sliders allow 1 to 100 pixels, and the particle-count slider allows 1 to
		// 3000. Changing any of these three makes loadParameters build a new field.
		NumberParameter minRadiusParameter = new NumberParameter(
			InputTypeEnum.INTEGER_SLIDER,
			PARAM_MIN_RADIUS,
			"Min. Particle Radius",
			"Minimum particle radius in pixels.",
			4f,
			4f,
			1f,
			100f
		);

		NumberParameter maxRadiusParameter = new NumberParameter(
			InputTypeEnum.INTEGER_SLIDER,
			PARAM_MAX_RADIUS,
			"Max. Particle Radius",
			"Maximum particle radius in pixels.",
			9f,
			9f,
			1f,
			100f
		);

		NumberParameter numberOfParticlesParameter = new NumberParameter(
			InputTypeEnum.INTEGER_SLIDER,
			PARAM_NUM_PARTICLES,
			"Number of Particles",
			"Number of particles of the system.",
			1500f,
			1500f,
			1f,
			3000f
		);

		// Parameters are stored by their PARAM_ keys; loadParameters casts each entry back to its
		// concrete parameter type, so the key and type pairs must match.
		super.parameters.put(PARAM_STATE, stateParameter);
		super.parameters.put(PARAM_COLOR, colorParameter);
		super.parameters.put(PARAM_RANDOM_COLOR, randomColorParameter);
		super.parameters.put(PARAM_CONFETTI, confettiParameter);
		super.parameters.put(PARAM_MIN_RADIUS, minRadiusParameter);
		super.parameters.put(PARAM_MAX_RADIUS, maxRadiusParameter);
		super.parameters.put(PARAM_NUM_PARTICLES, numberOfParticlesParameter);

		// init control variables

		this.state = defaultState;

		this.epicentrum0 = null;
		this.epicentrum1 = null;
		this.epicentrum2 = null;
		this.epicentrum3 = null;
		this.epicentrum4 = null;

		this.joint0 = JointEnum.ABDOMEN;
		this.joint1 = JointEnum.RIGHT_TOE;
		this.joint2 = JointEnum.LEFT_TOE;
		this.joint3 = JointEnum.HIPS;
		this.joint4 = JointEnum.CHEST;

		this.repelSubstate = SUBSTT_OFF;
		this.attractSubstate = SUBSTT_OFF;

		this.constantRain = false;
		// With constantSubstate true, repel and attract pulses use SUBSTATE_CONSTANT_VALUE, and
		// the feature-based strength path is skipped.
		this.constantSubstate = true;


		this.rainAttract = null;
		this.rainRepel = null;
		this.rainAttractBehavior = false;

	}

	@Override
	public void setPerformance(Performance performance) {
		// Forwards the performance to an existing field; a field created later receives it in
		// loadParameters instead.
		super.setPerformance(performance);
		if (this.field != null) {
			this.field.setPerformance(performance);
		}
	}


	/* ------------------------------------------------------------------------
	 * ELEMENT CLASS METHODS
	 * ------------------------------------------------------------------------
	 */

	@Override
	public void setup() {

		// The pixel-per-unit ratio converts the rain attract and repel offsets from model units to
		// screen units in updateEpicentrums.
		this.devicePPURatio = PerformanceFacade.getInstance().getInputReceiver().getPositionListenerPixelPerUnitRatio();
		this.loadParameters();

	}

	/**
	 * Copies parameter values into fields and rebuilds the field only when the sizing parameters
	 * change, so a change of colour or state keeps the particles in place.
	 */
	private void loadParameters() {

		// The previous values are captured before re-reading. On the first call they are still
		// zero, so with the defaults (4, 9, 1500) the field is created there.
		int prevMinRadius = this.minRadius;
		int prevMaxRadius = this.maxRadius;
		int prevNumberOfParticles = this.numberOfParticles;

		// get parameters

		this.state = (ParticleSystemState)((SelectionParameter)super.parameters.get(PARAM_STATE)).getValue();
		this.color = ((ColorParameter)super.parameters.get(PARAM_COLOR)).getValue();
		this.randomColor = ((FlagParameter)super.parameters.get(PARAM_RANDOM_COLOR)).getValue();
		this.confetti = ((FlagParameter)super.parameters.get(PARAM_CONFETTI)).getValue();
		this.minRadius = (int)((NumberParameter)super.parameters.get(PARAM_MIN_RADIUS)).getValue();
		this.maxRadius = (int)((NumberParameter)super.parameters.get(PARAM_MAX_RADIUS)).getValue();
		this.numberOfParticles = (int)((NumberParameter)super.parameters.get(PARAM_NUM_PARTICLES)).getValue();

		// if radius changed, or number of particles changed, create field

		if (prevMinRadius != this.minRadius || prevMaxRadius != this.maxRadius || prevNumberOfParticles != this.numberOfParticles) {
			// The new field replaces the old one, including all particle positions; it needs the
			// performance set before setup runs.
			this.field = new PerlinField2D(this.numberOfParticles);
			this.field.setPerformance(super.performance);
			this.field.setup(this.minRadius, this.maxRadius);
		}

	}

	@Override
	public void update() {

		// Reading parameters every frame is how state changes from fireCommand or the user
		// interface reach the switch below.
		this.loadParameters();

		// skip refresh on freeze

		if (this.state.getId() != 4) {

			// compute epicentrum for particle system
			this.updateEpicentrums();

			// set aux variables

			PVector target = null;
			PVector follow = null;
			// The defaults (no target, no follow point, zero rain, Perlin field on, fade-in on)
			// apply to any state id that has no case below.
			Float rain = 0f;

			boolean applyPerlinField = true;
			boolean applyFadeIn = true;
			boolean applyFadeOut = false;
			boolean pureRain = false;

			// update field target or rain, depending on state

			switch (state.getId()) {

				case 1:
					// pure rain, without perlin field
					applyFadeIn = false;
					applyPerlinField = false;
					pureRain = true;
					// update rain
					rain = this.updateRain(constantRain, PerlinSettings.RAIN_CONSTANT_SPEED);
					break;

				case 2:
					applyPerlinField = false;
					// follow the epicentrum
					follow = epicentrum0;
					break;

				case 3:
					applyPerlinField = false;
					// update target
					target = epicentrum0;
					break;

			}

			// update field (including rain)

			this.updateFlowField(applyPerlinField, applyFadeIn, applyFadeOut, pureRain, target, follow, rain);

			// update field substates (repelling/attracting)

			this.updateSubstates();

			// apply rain attract behavior

			if (this.rainAttractBehavior) {
				// This runs last, after the substate pulses, so the rain pull and push are applied
				// on top of them.
				this.field.attractRepel(this.rainAttract, this.rainRepel);
			}

		}

	}

	/**
	 * Converts the tracked joints to 2D epicentrums. When no performer position is available, all
	 * previous epicentrums and rain points are kept unchanged.
	 */
	private void updateEpicentrums() {

		PerformerPosition performerPos = FeaturesPool.getInstance().getPerformerPosition();

		if (performerPos != null) {

			// set particle system epicentrums as the joint positions

			this.epicentrum0 = this.getJointPosition(performerPos, joint0, super.performance.getPlane());
			this.epicentrum1 = this.getJointPosition(performerPos, joint1, super.performance.getPlane());
			this.epicentrum2 = this.getJointPosition(performerPos, joint2, super.performance.getPlane());
			this.epicentrum3 = this.getJointPosition(performerPos, joint3, super.performance.getPlane());
			this.epicentrum4 = this.getJointPosition(performerPos, joint4, super.performance.getPlane());

			// with rain attract behavior, we need two points
			// attract - offset from the epicentrum to pull particles over
			// repel - offset from the epicentrum to push particles away

			if (this.rainAttractBehavior && this.epicentrum0 != null) {

				// attract

				this.rainAttract = this.epicentrum0.copy();
				if (super.performance.getPlane().equals(ProjectionPlane.FLOOR)) {
					this.rainAttract.add(new PVector(0, PerlinSettings.ATTRACT_DISTANCE_Z * this.devicePPURatio, 0));
				} else {
					this.rainAttract.add(new PVector(0, PerlinSettings.ATTRACT_DISTANCE_Z * this.devicePPURatio, 0));
				}

				// repel

				this.rainRepel = this.epicentrum0.copy();
				if (super.performance.getPlane().equals(ProjectionPlane.FLOOR)) {
					this.rainRepel.add(new PVector(0, PerlinSettings.REPEL_DISTANCE_Z * this.devicePPURatio, 0));
				} else {
					this.rainRepel.add(new PVector(0, PerlinSettings.REPEL_DISTANCE_Z * this.devicePPURatio, 0));
				}

			}
			// otherwise, reset both points
			else {
				this.rainAttract = null;
				this.rainRepel = null;
			}

		}

	}

	/**
	 * Turns a feature into a two-level value: if the possibly inverted value is at or below the
	 * threshold it returns minValue, otherwise the feature's maximum. Example: min 0, max 10,
	 * value 3, invert on gives 7; with threshold 5 the result is 10. A missing feature yields 0,
	 * which becomes minValue when the threshold is at least 0 and stays 0 otherwise.
	 */
	private Float computeFeatureValue(String feature, JointEnum joint, boolean invert, float threshold, float minValue) {

		Float result = 0f;
		Feature feat = FeaturesPool.getInstance().getFeature(feature, joint);

		if (feat != null) {

			result = feat.getValue();

			// if inverting, invert the value

			if (invert) {
				// Inversion mirrors the value inside the feature's range, so the minimum maps to
				// the maximum and vice versa.
				result = feat.getMaxValue() + feat.getMinValue() - result;
			}

		}

		// if below threshold, limit to minimum

		if (result <= threshold) {
			result = minValue;
		}
		// if above threshold, set to max value (saturates)
		else if (feat != null) {
			result = feat.getMaxValue();
		}

		return result;

	}

	/**
	 * Returns the rain speed for this frame. The multiplier is applied after either branch, so a
	 * constant speed is scaled the same way as a feature-driven one.
	 */
	private float updateRain(boolean constant, float speed) {

		float rain = 0f;

		// if not constant, calculate rain based on feature

		if (!constant) {

			rain = this.computeFeatureValue(
				this.rainFeature,
				this.rainJoint,
				PerlinSettings.RAIN_FEATURE_INVERT,
				PerlinSettings.RAIN_FEATURE_THRESHOLD,
				PerlinSettings.RAIN_STOP_VALUE
			);

		} else {
			rain = speed;
		}

		rain *= PerlinSettings.RAIN_FEATURE_MULTIPLIER;

		return rain;

	}

	/**
	 * Pushes the mode flags into the field before its update call, because update reads them in
	 * the same frame.
	 */
	private void updateFlowField(boolean applyPerlinField, boolean applyFadeIn, boolean applyFadeOut, boolean pureRain, PVector target, PVector follow, float rain) {

		this.field.setApplyPerlinField(applyPerlinField);
		this.field.setApplyFadeIn(applyFadeIn);
		this.field.setApplyFadeOut(applyFadeOut);
		this.field.setPureRain(pureRain);
		this.field.update(target, follow, rain, PerlinSettings.FLOWF_STRENGTH);

		// refresh field every given number of frames

		if (super.performance.frameCount >= PerlinSettings.FLOWF_REFRESH_THRESHOLD && super.performance.frameCount % PerlinSettings.FLOWF_REFRESH_THRESHOLD == 0) {
			this.field.refreshFlowField();
		}

	}

	private void updateSubstates() {

		// Strength starts as the constant and is replaced by the thresholded feature value only
		// when constantSubstate is off.
		Float strength = PerlinSettings.SUBSTATE_CONSTANT_VALUE;

		if (!this.constantSubstate) {

			strength = this.computeFeatureValue(
				this.substateFeature,
				this.substateJoint,
				PerlinSettings.SUBSTATE_FEATURE_INVERT,
				PerlinSettings.SUBSTATE_FEATURE_THRESHOLD,
				PerlinSettings.SUBSTATE_MIN_VALUE
			);

		}

		// Strength is a boxed Float, and updateRepelSubstate only rebinds its own parameter, so
		// attract receives the unscaled value and not the repel-scaled one.
		this.updateRepelSubstate(strength);
		this.updateAttractSubstate(strength);

	}

	private void updateRepelSubstate(Float strength) {

		// switch repelling joints depending on the highest point

		Feature feat = FeaturesPool.getInstance().getFeature("highest_point");

		// While repel is active and the highest_point feature exists, the mask is overwritten
		// every frame. Below the threshold it becomes hips and chest (24); otherwise it becomes
		// both toes (6). The abdomen bit set by command 2 is therefore dropped.
		if (feat != null && this.repelSubstate != SUBSTT_OFF) {
			if (feat.getValue() < PerlinSettings.SUBSTATE_SWITCH_JOINTS_THRESHOLD) {
				this.repelSubstate = (byte)(SUBSTT_JOINT_3 + SUBSTT_JOINT_4);
			} else {
				this.repelSubstate = (byte)(SUBSTT_JOINT_1 + SUBSTT_JOINT_2);
			}
		}

		// repel

		strength = strength * PerlinSettings.REPEL_STRENGTH;

		// The interval gates pulses: after a pulse it is set to REPEL_FRAME_INTERVAL = N and then
		// counts down, so pulses repeat every N + 2 frames. With N = 2: fire, then 2→1, 1→0, 0→-1,
		// then fire. While repel is off the counter rests at -1, so enabling repel fires on the
		// next frame.
		if (this.repelFrameInterval < 0) {

			if ((this.repelSubstate & SUBSTT_JOINT_0) != 0) {
				this.field.explode(this.epicentrum0, strength, PerlinSettings.REPEL_MAG_LIMIT);
			}
			if ((this.repelSubstate & SUBSTT_JOINT_1) != 0) {
				this.field.explode(this.epicentrum1, strength, PerlinSettings.REPEL_MAG_LIMIT);
			}
			if ((this.repelSubstate & SUBSTT_JOINT_2) != 0) {
				this.field.explode(this.epicentrum2, strength, PerlinSettings.REPEL_MAG_LIMIT);
			}
			if ((this.repelSubstate & SUBSTT_JOINT_3) != 0) {
				this.field.explode(this.epicentrum3, strength, PerlinSettings.REPEL_MAG_LIMIT);
			}
			if ((this.repelSubstate & SUBSTT_JOINT_4) != 0) {
				this.field.explode(this.epicentrum4, strength, PerlinSettings.REPEL_MAG_LIMIT);
			}

			// The interval is reloaded only when some joint is active; otherwise the counter stays
			// negative and stays ready.
			if (this.repelSubstate != SUBSTT_OFF) {
				this.repelFrameInterval = PerlinSettings.REPEL_FRAME_INTERVAL;
			}

		} else {
			this.repelFrameInterval--;
		}

	}

	/**
	 * Mirrors updateRepelSubstate but implodes toward the epicentrums, using the attract
	 * constants. It has no highest_point joint switching, so the mask from fireCommand is used
	 * unchanged.
	 */
	private void updateAttractSubstate(Float strength) {

		// attract

		strength = strength * PerlinSettings.ATTRACT_STRENGTH;

		if (this.attractFrameInterval < 0) {

			if ((this.attractSubstate & SUBSTT_JOINT_0) != 0) {
				this.field.implode(this.epicentrum0, strength, PerlinSettings.ATTRACT_MAG_LIMIT);
			}

			if ((this.attractSubstate & SUBSTT_JOINT_1) != 0) {
				this.field.implode(this.epicentrum1, strength, PerlinSettings.ATTRACT_MAG_LIMIT);
			}

			if ((this.attractSubstate & SUBSTT_JOINT_2) != 0) {
				this.field.implode(this.epicentrum2, strength, PerlinSettings.ATTRACT_MAG_LIMIT);
			}

			if ((this.attractSubstate & SUBSTT_JOINT_3) != 0) {
				this.field.implode(this.epicentrum3, strength, PerlinSettings.ATTRACT_MAG_LIMIT);
			}

			if ((this.attractSubstate & SUBSTT_JOINT_4) != 0) {
				this.field.implode(this.epicentrum4, strength, PerlinSettings.ATTRACT_MAG_LIMIT);
			}

			if (this.attractSubstate != SUBSTT_OFF) {
				this.attractFrameInterval = PerlinSettings.ATTRACT_FRAME_INTERVAL;
			}

		} else {
			this.attractFrameInterval--;
		}

	}

	/**
	 * Projects a 3D joint position onto the 2D plane. The floor plane uses x and z, and any other
	 * plane uses x and y. The result is null when the joint is absent.
	 */
	private PVector getJointPosition(PerformerPosition performerPos, JointEnum joint, ProjectionPlane plane) {

		PVector result = null;
		JointPosition jointPos = performerPos.getPosition(joint);

		if (jointPos != null) {

			PositionVector pos = jointPos.getPosition();

			if (ProjectionPlane.FLOOR.equals(plane)) {
				result = new PVector(pos.getX(), pos.getZ(), 0);
			} else {
				result = new PVector(pos.getX(), pos.getY(), 0);
			}

		}

		return result;

	}

	@Override
	public void paint() {

		// The performance background colour is passed together with the colour settings loaded in
		// the last loadParameters call.
		this.field.display(
			this.color,
			this.randomColor,
			this.confetti,
			super.performance.getBackgroundColor()
		);

	}


	/* ------------------------------------------------------------------------
	 * ELEMENT INTERFACE METHODS
	 * ------------------------------------------------------------------------
	 */

	@Override
	public void fireCommand(int command, Object... params) {

		// check if is a valid command

		if (command >= 0 && command <= 9) {

			// The current time is split into minutes, seconds and milliseconds only for the
			// console log lines below.
			long currTime = System.currentTimeMillis();
			long mins = TimeUtil.getMinutes(currTime);
			long secs = TimeUtil.getSeconds(currTime);
			long milli = TimeUtil.getMilliseconds(currTime);

			// Every valid command first clears both masks, so any command other than 2 or 3 turns
			// repel and attract pulses off.
			this.repelSubstate = 0;
			this.attractSubstate = 0;

			switch (command) {

				case 0:
					// Explosion and implosion use epicentrum1 (the right toe joint) with their own
					// strength and limit constants, as a single pulse outside the frame-interval
					// timing.
					this.field.explode(this.epicentrum1, PerlinSettings.EXPLOSION_STRENGTH, PerlinSettings.EXPLOSION_MAG_LIMIT);
					System.out.println("0\tExplosion: " + secs + ":" + milli);
					break;

				case 1:
					((SelectionParameter)super.parameters.get(PARAM_STATE)).setValue(ParticleSystemStateFactory.getState(0));
					System.out.println("1\tState FREE: " + mins + ":" + secs + ":" + milli);
					System.out.println("\tRepel Substate Off");
					System.out.println("\tAttract Substate Off");
					break;

				case 2:
					((SelectionParameter)super.parameters.get(PARAM_STATE)).setValue(ParticleSystemStateFactory.getState(0));
					// All five bits give mask 31; updateRepelSubstate then narrows it to toes or
					// hips and chest whenever highest_point is available.
					this.repelSubstate = SUBSTT_JOINT_0 + SUBSTT_JOINT_1 + SUBSTT_JOINT_2 + SUBSTT_JOINT_3 + SUBSTT_JOINT_4;
					System.out.println("2\tState FREE: " + mins + ":" + secs + ":" + milli);
					System.out.println("\tRepel Substate All");
					break;

				case 3:
					((SelectionParameter)super.parameters.get(PARAM_STATE)).setValue(ParticleSystemStateFactory.getState(0));
					this.attractSubstate = SUBSTT_JOINT_0 + SUBSTT_JOINT_1 + SUBSTT_JOINT_2 + SUBSTT_JOINT_3 + SUBSTT_JOINT_4;
					System.out.println("3\tState FREE: " + mins + ":" + secs + ":" + milli);
					System.out.println("\tAttract Substate All");
					break;

				case 4:
					((SelectionParameter)super.parameters.get(PARAM_STATE)).setValue(ParticleSystemStateFactory.getState(2));
					System.out.println("4\tState FOLLOW: " + mins + ":" + secs + ":" + milli);
					break;

				case 5:
					((SelectionParameter)super.parameters.get(PARAM_STATE)).setValue(ParticleSystemStateFactory.getState(3));
					System.out.println("5\tState TARGET: " + mins + ":" + secs + ":" + milli);
					break;

				case 6:
					((SelectionParameter)super.parameters.get(PARAM_STATE)).setValue(ParticleSystemStateFactory.getState(1));
					// Commands 6 and 7 select the same state and differ only in whether rain uses
					// the constant speed or the feature-driven speed.
					this.constantRain = true;
					System.out.println("6\tState RAIN: " + mins + ":" + secs + ":" + milli);
					System.out.println("\tRain Constant Speed: " + this.constantRain);
					break;

				case 7:
					((SelectionParameter)super.parameters.get(PARAM_STATE)).setValue(ParticleSystemStateFactory.getState(1));
					this.constantRain = false;
					System.out.println("7\tState RAIN: " + mins + ":" + secs + ":" + milli);
					System.out.println("\tRain Constant Speed: " + constantRain);
					break;

				case 8:
					((SelectionParameter)super.parameters.get(PARAM_STATE)).setValue(ParticleSystemStateFactory.getState(4));
					System.out.println("8\tState FREEZE: " + mins + ":" + secs + ":" + milli);
					break;

				case 9:
					this.field.implode(this.epicentrum1, PerlinSettings.IMPLOSION_STRENGTH, PerlinSettings.IMPLOSION_MAG_LIMIT);
					System.out.println("9\tImplosion: " + secs + ":" + milli);
					break;

			}

		}

	}

}
