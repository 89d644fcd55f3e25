/*
 * Drives an interactive light-and-sound installation as a performance element. Each update
 * re-reads the parameters and collects joint positions from every tracked performer. It then
 * advances a three-state machine (stand by, transition in, running) and lets each sensor point
 * compute an intensity. That intensity is written to a DMX channel, and per-track mute, unmute and
 * volume commands are recorded in the trackCommands array, which has slot 0 for the background
 * track and one slot per channel. At the end of each update those commands become OSC messages,
 * sent in batches. setup has to run before update because it loads the sensorPoints list that
 * update iterates; in calibration mode, numeric key commands move a sensor to the performer's
 * right hand and save the positions to file.
 */
package mitavel.scholz.marine.agent.materiaanimata;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.output.dmx.OpenDMXOutputManager;
import mitavel.scholz.marine.core.output.osc.DefaultOSCFloatOutputMessage;
import mitavel.scholz.marine.core.output.osc.OSCOutputManager;
import mitavel.scholz.marine.core.output.osc.OSCOutputMessage;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

import processing.core.PVector;

/**
 * Besides the fields declared here, transition progress is shared through the static
 * SensorPoint.finishedTransitionInCount, which updateState resets and compares against
 * numChannels.
 */
public class MateriaAnimata extends Element {

	/**
	 * Values of the state field: updateState moves from STAND_BY to TRANSITION_IN, then to
	 * RUNNING, and drops back to STAND_BY from any state as soon as no body position is seen;
	 * paint picks its debug colour from these.
	 */
	protected static final int STATE_STAND_BY = 0;
	protected static final int STATE_TRANSITION_IN = 1;
	protected static final int STATE_RUNNING = 2;

	/**
	 * Keys into super.parameters: the constructor registers one parameter under each key and
	 * readParameters reads it back with a cast, so a key must always be paired with the same
	 * parameter type.
	 */
	public static final int PARAM_MIN_RADIUS = 1;
	public static final int PARAM_MAX_RADIUS = 2;
	public static final int PARAM_MIN_PHASE_DURATION = 3;
	public static final int PARAM_MAX_PHASE_DURATION = 4;
	public static final int PARAM_DECR_SPEED_MULTIPLIER = 5;
	public static final int PARAM_MIN_INTENSITY = 6;
	public static final int PARAM_MID_INTENSITY = 7;
	public static final int PARAM_MAX_INTENSITY = 8;
	public static final int PARAM_STDBY_MIN_IDLE = 9;
	public static final int PARAM_STDBY_MAX_IDLE = 10;
	public static final int PARAM_TRANSIN_SPEED = 11;
	public static final int PARAM_TRANSIN_WAIT_TIME = 12;
	public static final int PARAM_REAC_MAX_POS_STEP = 13;
	public static final int PARAM_REAC_MAX_NEG_STEP = 14;
	public static final int PARAM_REAC_TOP_CURVE_DECAY = 15;
	public static final int PARAM_REAC_MUTE_BKG_TRACK = 16;
	public static final int PARAM_REAC_MIN_VOLUME = 17;
	public static final int PARAM_REAC_MAX_VOLUME = 18;
	public static final int PARAM_TURN_ON_DEBUG = 19;
	public static final int PARAM_SENSOR_POSITIONS_FILE = 20;
	public static final int PARAM_CHANNELS = 21;
	public static final int PARAM_OSC_HOST = 22;
	public static final int PARAM_OSC_PORT = 23;
	public static final int PARAM_CALIBRATION_MODE = 24;

	protected String sensorsPositionsFileURL;
	protected int numChannels;
	/**
	 * Result of DMXUtil.parseChannels on channelsMappingStr; its size becomes numChannels, and a
	 * null result gives numChannels 0.
	 */
	protected List<Integer> channelsMapping;
	/**
	 * Holds the last string read, so readParameters can tell, with a case-insensitive comparison,
	 * whether the mapping changed and must be parsed again.
	 */
	protected String channelsMappingStr;
	protected float minIntensity;
	protected float midIntensity;
	protected float maxIntensity;
	/**
	 * Both radii are entered in meters and stored already multiplied by ppu; for example, 0.1 with
	 * a ppu of 500 is stored as 50.
	 */
	protected float minRadius;
	protected float maxRadius;
	/**
	 * Stored as half the entered value, using integer division: 500 becomes 250 and 4001 becomes
	 * 2000.
	 */
	protected long minPhaseDuration;
	protected long maxPhaseDuration;
	protected boolean calibrationMode = false;
	/**
	 * Multiplier for the debug sphere radius in paint; 0 turns the debug drawing off.
	 */
	protected int turnOnDebug = 0;
	protected String oscHost;
	protected int oscPort;
	protected float decreaseSpeedMultiplier;
	protected int standByMinIdle;
	protected int standByMaxIdle;
	/**
	 * Stored divided by 100, so the default 2.5 becomes 0.025.
	 */
	protected float transInSpeed;
	/**
	 * Stored in milliseconds: the default 1.5 seconds becomes 1500.
	 */
	protected long transInWaitTime;
	protected float reactiveMaxPositiveStep;
	protected float reactiveMaxNegativeStep;
	protected float reactiveTopCurveDecay;
	protected float reactiveMinVolume;
	protected float reactiveMaxVolume;
	protected boolean reactiveMuteBkgTrack;
	/**
	 * Fetched from the calibration manager on every readParameters call and used to scale the
	 * radii.
	 */
	float ppu;
	protected int state;
	protected SensorPositionsConfig config;
	protected Random random;
	protected List<SensorPoint> sensorPoints;
	/**
	 * Set by command 0; while on, the next key adds 9 to its number so keys 1 to 9 reach channels
	 * 10 to 18.
	 */
	protected boolean shift = false;
	protected OSCOutputManager oscOutput;
	/**
	 * Counts messages queued in oscOutput since the last send; addMessage increments it and
	 * sendMessages resets it to 0.
	 */
	protected int enqueuedMessagesCount;
	protected OpenDMXOutputManager dmxManager;
	/**
	 * Index 0 holds the background track and index i holds channel i. The schedule methods only
	 * set flags here; sendSoundControlMessages turns the flags into OSC messages.
	 */
	protected TrackCommands[] trackCommands;
	private final long PERFORMER_TIMEOUT = 2000;
	private final long OSC_SLEEP_TIME = 30;
	/**
	 * Batch threshold: the check runs only after a whole track has been prepared, and one track
	 * adds up to two messages, so a batch can reach 9.
	 */
	private final int MAX_MESSAGES_QUEUE = 8;
	private final int DMX_UNIVERSE = 0;
	/**
	 * Passed with the universe and sleep interval to OpenDMXOutputManager.init; it matches the
	 * 18-channel limit stated in the channels parameter.
	 */
	private final int DMX_MAX_CHANNELS = 18;
	private final int DMX_SLEEP_INTERVAL = 25;

	/**
	 * Slot of the background track in trackCommands, used both when the array is built and when it
	 * is muted or unmuted.
	 */
	private final int BKG_TRACK_COMMANDS_INDEX = 0;

	/**
	 * Builds every user-facing parameter with its default and range, registers it under its key,
	 * and starts in stand by; no value is read from the parameters until setup or update calls
	 * readParameters.
	 */
	public MateriaAnimata() {
		super();
		// Seeding with the clock gives a different random sequence on each run.
		random = new Random(System.currentTimeMillis());
		// The configuration helper receives this element rather than a file path.
		config = new SensorPositionsConfig(this);
		oscOutput = new OSCOutputManager();

		super.setAuthor("Alex Example & Sam Sample");
		super.setDescription("This element controls \"materia animata\" interactive art installation.");
		super.setName("materia animata");
		super.setVersion("2.0.0");
		state = STATE_STAND_BY;

		TextParameter sensorsFileParam = new TextParameter(
				InputTypeEnum.FILE_PATH, PARAM_SENSOR_POSITIONS_FILE,
				"Configurations",
				"Text file in which sensor positions are saved.",
				"C:\\marine\\sensors.txt", "C:\\marine\\sensors.txt");
		TextParameter channelsParam = new TextParameter(InputTypeEnum.TEXT_BOX,
				PARAM_CHANNELS, "Channels List",
				"Channels list, comma separated. Intervals separated by hifen. Maximum 18 channels.",
				"1-12", "1-12");
		NumberParameter minIntensityParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER, PARAM_MIN_INTENSITY,
				"Lowest Intensity",
				"Lowest intensity on 'stand by' state. [0 - 1].", 0.2F, 0.2F,
				0F, 1F);
		NumberParameter midIntensityParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER, PARAM_MID_INTENSITY,
				"Medium Intensity",
				"Intermediary intensity (higher limit during 'stand by'). [0 - 1].",
				0.6F, 0.6F, 0F, 1F);
		NumberParameter maxIntensityParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER, PARAM_MAX_INTENSITY,
				"Highest Intensity",
				"Highest intensity on 'running' state. [0 - 1].", 1F, 1F, 0F,
				1F);
		NumberParameter minRadiusParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER, PARAM_MIN_RADIUS, "Min. Radius",
				"Distance from the sensor, in meters, bellow which sensor has full intensity. [0 - 5]",
				0.1F, 0.1F, 0F, 5F);
		NumberParameter maxRadiusParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER, PARAM_MAX_RADIUS, "Max. Radius",
				"Distance from the sensor, in meters, above which the sensor has minimum intensity. [0 - 5]",
				1F, 1F, 0F, 5F);
		NumberParameter minPhaseParam = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, PARAM_MIN_PHASE_DURATION,
				"Min. Phase",
				"Minimum duration of the phase when oscilating intensity, in milliseconds. [20 - 60.000]",
				500F, 500F, 20F, 60000F);
		NumberParameter maxPhaseParam = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, PARAM_MAX_PHASE_DURATION,
				"Max. Phase",
				"Maximum duration of the phase when oscilating intensity, in milliseconds. [20 - 60.000]",
				4000F, 4000F, 20F, 60000F);
		FlagParameter calibrationParam = new FlagParameter(
				InputTypeEnum.SWITCH,
				PARAM_CALIBRATION_MODE,
				"Calibration Mode",
				"Uses the right hand of a performer to set and save the position of the sensor. "
						+ "Use keys 1 to 9 for the channels, and press 0 before keys 1 to 9 to adjust channels 10 to 18. "
						+ "Turn calibration mode off when you are done.", true,
				true);
		TextParameter oscHostParam = new TextParameter(
				InputTypeEnum.TEXT_BOX,
				PARAM_OSC_HOST,
				"Reaper IP",
				"IP address of the machine running Reaper. "
						+ "'Broadcast' recommended to 255.255.255.255.",
				"255.255.255.255", "255.255.255.255");
		NumberParameter oscPortParam = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, PARAM_OSC_PORT, "Reaper Port",
				"Port to which Reaper is listening. Reccomended 7000. [1 - 64000]",
				7000F, 7000F, 1F, 64000F);
		NumberParameter decreaseSpeedParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER, PARAM_DECR_SPEED_MULTIPLIER,
				"Intensity Dec. Speed",
				"Proportion of increasing intensity speed to be used when decreasing intensity. [0.01 - 10.0]",
				0.4F, 0.4F, 0.01F, 10F);
		NumberParameter debugParam = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				PARAM_TURN_ON_DEBUG,
				"Debug Mode",
				"Radius, in pixels, of the sphere to be drawn on screen for debug purposes, "
						+ "when intensity is the highest possible. Use 0 to turn off debug mode.",
				100F, 100F, 0F, 500F);
		NumberParameter standByMinIdleParam = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				PARAM_STDBY_MIN_IDLE,
				"[S.1] Minimum Interval",
				"Minimum interval, in seconds, during 'Stand By' state, between two consecutive activations of a given light spot. [0 - 600]",
				2F, 2F, 0F, 600F);
		NumberParameter standByMaxIdleParam = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				PARAM_STDBY_MAX_IDLE,
				"[S.1] Maximum Interval",
				"Maximum interval, in seconds, during 'Stand By' state, between two consecutive activations of a given light spot. [0 - 600]",
				10F, 10F, 0F, 600F);
		NumberParameter transInSpeedParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_TRANSIN_SPEED,
				"[S.2] Transition Speed",
				"Intensity change speed during transition from 'Stand By' to 'Running'. [0.01 - 100.00]",
				2.5F, 2.5F, 0.01F, 100F);
		NumberParameter transInWaitParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_TRANSIN_WAIT_TIME,
				"[S.2] Transition Pause",
				"Time on maximum intensity, in seconds, during transition from 'Stand By' to 'Running'. [0 - 600]",
				1.5F, 1.5F, 0F, 600F);
		NumberParameter reactiveMaxPosParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_REAC_MAX_POS_STEP,
				"[S.3] Increase Limit",
				"Intensity increase limit during interactive control, to avoid sudden variations due to noise. [0.01 - 100.00]",
				100F, 100F, 0.01F, 100F);
		NumberParameter reactiveMaxNegParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_REAC_MAX_NEG_STEP,
				"[S.3] Decrease Limit",
				"Intensity decrease limit during interactive control, to avoid sudden variations due to noise. [0.01 - 100.00]",
				2F, 2F, 0.01F, 100F);
		NumberParameter reactiveTopDecayParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_REAC_TOP_CURVE_DECAY,
				"[S.3] Pulse Decay (Top)",
				"Amount of loss in the top intensity of the pulse at each oscilation cycle. [0.01 - 100.00]",
				8F, 8F, 0.01F, 100F);
		NumberParameter reactiveMinVolumeParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_REAC_MIN_VOLUME,
				"[S.3] Min. Volume",
				"Volume mapped to minimum light intensity. [0.0 - 1.0]", 0F,
				0F, 0F, 1.0F);
		NumberParameter reactiveMaxVolumeParam = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_REAC_MAX_VOLUME,
				"[S.3] Max. Volume",
				"Volume mapped to maximum light intensity. [0.0 - 1.0]", 1F,
				1F, 0F, 1.0F);
		FlagParameter reactiveMuteParam = new FlagParameter(
				InputTypeEnum.SWITCH,
				PARAM_REAC_MUTE_BKG_TRACK,
				"[S.3] Mute Bkg Track",
				"Mutes background track during reactive state.",
				true, true);

		// Registration order doesn't matter, since every lookup is by key.
		super.parameters.put(PARAM_SENSOR_POSITIONS_FILE,
				sensorsFileParam);
		super.parameters.put(PARAM_CHANNELS, channelsParam);
		super.parameters.put(PARAM_MIN_INTENSITY, minIntensityParam);
		super.parameters.put(PARAM_MID_INTENSITY, midIntensityParam);
		super.parameters.put(PARAM_MAX_INTENSITY, maxIntensityParam);
		super.parameters.put(PARAM_MIN_RADIUS, minRadiusParam);
		super.parameters.put(PARAM_MAX_RADIUS, maxRadiusParam);
		super.parameters.put(PARAM_MIN_PHASE_DURATION, minPhaseParam);
		super.parameters.put(PARAM_MAX_PHASE_DURATION, maxPhaseParam);
		super.parameters.put(PARAM_CALIBRATION_MODE, calibrationParam);
		super.parameters.put(PARAM_OSC_HOST, oscHostParam);
		super.parameters.put(PARAM_OSC_PORT, oscPortParam);
		super.parameters.put(PARAM_DECR_SPEED_MULTIPLIER,
				decreaseSpeedParam);
		super.parameters.put(PARAM_TURN_ON_DEBUG, debugParam);
		super.parameters.put(PARAM_STDBY_MIN_IDLE, standByMinIdleParam);
		super.parameters.put(PARAM_STDBY_MAX_IDLE, standByMaxIdleParam);
		super.parameters.put(PARAM_TRANSIN_SPEED, transInSpeedParam);
		super.parameters.put(PARAM_TRANSIN_WAIT_TIME, transInWaitParam);
		super.parameters.put(PARAM_REAC_MAX_POS_STEP,
				reactiveMaxPosParam);
		super.parameters.put(PARAM_REAC_MAX_NEG_STEP,
				reactiveMaxNegParam);
		super.parameters.put(PARAM_REAC_TOP_CURVE_DECAY,
				reactiveTopDecayParam);
		super.parameters
				.put(PARAM_REAC_MIN_VOLUME, reactiveMinVolumeParam);
		super.parameters
				.put(PARAM_REAC_MAX_VOLUME, reactiveMaxVolumeParam);
		super.parameters.put(PARAM_REAC_MUTE_BKG_TRACK,
				reactiveMuteParam);
	}

	/**
	 * Copies every parameter into fields, converting units on the way. Because it runs in both
	 * setup and update, an edited value takes effect on the next frame. Channel parsing happens
	 * only when the channel string changes, so the per-frame cost stays low.
	 */
	private void readParameters() {
		String previousChannelsMappingStr = channelsMappingStr;
		// Must be read before the radii below, which are multiplied by it.
		ppu = PerformanceFacade.getInstance().getCalibrationManager()
				.getDevicePPURatio();
		sensorsPositionsFileURL = ((TextParameter) super.parameters
				.get(PARAM_SENSOR_POSITIONS_FILE)).getValue();
		channelsMappingStr = ((TextParameter) super.parameters
				.get(PARAM_CHANNELS)).getValue();
		minIntensity = ((NumberParameter) super.parameters
				.get(PARAM_MIN_INTENSITY)).getValue();
		midIntensity = ((NumberParameter) super.parameters
				.get(PARAM_MID_INTENSITY)).getValue();
		maxIntensity = ((NumberParameter) super.parameters
				.get(PARAM_MAX_INTENSITY)).getValue();
		minRadius = ((NumberParameter) super.parameters
				.get(PARAM_MIN_RADIUS)).getValue() * ppu;
		maxRadius = ((NumberParameter) super.parameters
				.get(PARAM_MAX_RADIUS)).getValue() * ppu;
		// The cast binds to getValue() before the division, so the halving is integer division on
		// the truncated value.
		minPhaseDuration = (int) ((NumberParameter) super.parameters
				.get(PARAM_MIN_PHASE_DURATION)).getValue() / 2;
		maxPhaseDuration = (int) ((NumberParameter) super.parameters
				.get(PARAM_MAX_PHASE_DURATION)).getValue() / 2;
		calibrationMode = ((FlagParameter) super.parameters
				.get(PARAM_CALIBRATION_MODE)).getValue();
		oscHost = ((TextParameter) super.parameters.get(PARAM_OSC_HOST))
				.getValue();
		oscPort = (int) ((NumberParameter) super.parameters
				.get(PARAM_OSC_PORT)).getValue();
		decreaseSpeedMultiplier = ((NumberParameter) super.parameters
				.get(PARAM_DECR_SPEED_MULTIPLIER)).getValue();
		turnOnDebug = (int) ((NumberParameter) super.parameters
				.get(PARAM_TURN_ON_DEBUG)).getValue();
		standByMinIdle = (int) ((NumberParameter) super.parameters
				.get(PARAM_STDBY_MIN_IDLE)).getValue();
		standByMaxIdle = (int) ((NumberParameter) super.parameters
				.get(PARAM_STDBY_MAX_IDLE)).getValue();
		// Percent-style input becomes a fraction: 2.5 gives 0.025.
		transInSpeed = ((NumberParameter) super.parameters
				.get(PARAM_TRANSIN_SPEED)).getValue() / 100;
		// Seconds become milliseconds, truncated: 1.5 gives 1500.
		transInWaitTime = (long) (((NumberParameter) super.parameters
				.get(PARAM_TRANSIN_WAIT_TIME)).getValue() * 1000);
		// Both step limits become fractions, so the defaults of 100 and 2 give 1.0 and 0.02.
		reactiveMaxPositiveStep = ((NumberParameter) super.parameters
				.get(PARAM_REAC_MAX_POS_STEP)).getValue() / 100;
		reactiveMaxNegativeStep = ((NumberParameter) super.parameters
				.get(PARAM_REAC_MAX_NEG_STEP)).getValue() / 100;
		// The default 8 gives 0.08.
		reactiveTopCurveDecay = ((NumberParameter) super.parameters
				.get(PARAM_REAC_TOP_CURVE_DECAY)).getValue() / 100;
		reactiveMinVolume = ((NumberParameter) super.parameters
				.get(PARAM_REAC_MIN_VOLUME)).getValue();
		reactiveMaxVolume = ((NumberParameter) super.parameters
				.get(PARAM_REAC_MAX_VOLUME)).getValue();
		reactiveMuteBkgTrack = ((FlagParameter) super.parameters
				.get(PARAM_REAC_MUTE_BKG_TRACK)).getValue();

		// Reapplied on every call, so host and port edits take effect without restarting.
		oscOutput.setTarget(oscHost, oscPort);

		// On the first call, or if there is a change in the channel mapping, updates the
		// TracksPool mapping; the trackCommands array is only created once
		if (channelsMappingStr != null
				&& !channelsMappingStr.equalsIgnoreCase(previousChannelsMappingStr)) {
			// Separators: commas between entries and a hyphen for intervals, matching the format
			// described in the channels parameter.
			channelsMapping = DMXUtil.parseChannels(channelsMappingStr, ",", "-");
			if (channelsMapping != null) {
				numChannels = channelsMapping.size();
			} else {
				// Default value in case of error on the channels string format
				numChannels = 0;
			}
			// The track pool size follows the current channel count, including 0 when parsing
			// failed.
			TracksPool.setNumTracks(numChannels);
			
			if (trackCommands == null) {
				// Initializes the track commands array
				// One additional position for the background track
				trackCommands = new TrackCommands[numChannels + 1];
				// Adds the background track command in the array
				trackCommands[BKG_TRACK_COMMANDS_INDEX] = new TrackCommands(numChannels + 1,
						false, -1);
				// Starts on position 1 because the background track uses index 0
				for (int i = 1; i < trackCommands.length; i++) {
					trackCommands[i] = new TrackCommands(i, true, 0);
				}
			}
		}

	}

	/**
	 * Reads parameters first, so the fields this element exposes are current when the config
	 * object, which holds a reference to it, creates or updates the file and loads the sensor
	 * points.
	 */
	@Override
	public void setup() {
		readParameters();
		// Creates or updates the sensors' configuration file
		config.createOrUpdateConfigurationsFile();
		sensorPoints = config.loadSensorPositionsFromTextFile();
		// only sets the sleep time, do not send a message right away
		oscOutput.setSleepInterval(OSC_SLEEP_TIME);
		
		oscOutput.setTarget(oscHost, oscPort);
	}

	/**
	 * Runs once per frame. The order matters: the state is decided before the sensor points update
	 * so they see the new state, and the points schedule their track commands before the
	 * background track is set and the messages go out. Each frame resends the current command of
	 * every track, not just the ones that changed.
	 */
	@Override
	public void update() {
		readParameters();
		// Retried every frame until it succeeds; while it fails, dmxManager stays null, DMX writes
		// are skipped, and sound control continues.
		initDMXOutputManager();

		// Retrieves all detected performers (captured by the depth sensor)
		List<PerformerPosition> performers = FeaturesPool.getInstance()
				.getAllNotNullPerformerPositions(PERFORMER_TIMEOUT);

		// Retrieves all body parts positions (in 3D space) of all detected performers
		List<PVector> pos = retrieveBodyPartsPositions(performers);

		// Defines the current state of the "materia animata"
		updateState(performers, pos);

		// Updates each sensor point based on the "materia animata" state and
		// the performers' positions
		updateSensorPoints(pos);

		// Handles muting and unmuting of the background track
		updateBackgroundTrackState();

		// Sends volume, mute and unmute messages to the external software
		// using OSC
		sendSoundControlMessages();
	}

	/**
	 * On failure it prints a hint and the stack trace but leaves dmxManager null, so the next
	 * update tries again.
	 */
	private void initDMXOutputManager() {
		// Lazy initialization of the OpenDMXOutputManager
		if (dmxManager == null) {
				try {
					dmxManager = OpenDMXOutputManager.init(DMX_UNIVERSE, DMX_MAX_CHANNELS, DMX_SLEEP_INTERVAL);
				} catch (Exception e) {
					System.out.println("Please, check whether your DMX-USB interface is connected.");
					System.out.println("Message: " + e.getMessage());
					e.printStackTrace();
				}
		}
	}

	/**
	 * Flattens the sensitive joints of all performers into one list; a null performer list gives
	 * an empty list, never null.
	 */
	private List<PVector> retrieveBodyPartsPositions(List<PerformerPosition> performers) {
		List<PVector> pos = new ArrayList<PVector>();
		if (performers != null) {
			// Adds all body parts positions from all the detected performers to a list
			for (PerformerPosition performer : performers) {
				pos.addAll(getBodySensitivePositions(performer));
			}
		}
		return pos;
	}

	/**
	 * Example with 12 channels: on the first frame with bodies, stand by becomes transition in and
	 * the counter is reset. State stays there until 12 points report finishing, then becomes
	 * running. Running lasts until a frame has no performer or no position, which returns straight
	 * to stand by.
	 */
	private void updateState(List<PerformerPosition> performers, List<PVector> pos) {
		int prevState = state;
		if (performers == null || performers.size() == 0 || 
				pos == null || pos.size() == 0) {
			state = STATE_STAND_BY;
		} else if (prevState == STATE_STAND_BY) {
			// Just changed from STAND_BY to TRANSITION_IN state
			state = STATE_TRANSITION_IN;
			// Resets the counter which keeps track of the light spots that already
			// finished the transition in phase
			SensorPoint.finishedTransitionInCount = 0;
		} else if (prevState == STATE_TRANSITION_IN) {
			// Checks whether we reached the last sensor spot (in other words, all
			// of them completed the transition in phase)
			if (SensorPoint.finishedTransitionInCount == numChannels) {
				// Changes to RUNNING state
				state = STATE_RUNNING;
			}
		}
	}

	/**
	 * Requires sensorPoints to be loaded by setup. Each point updates, pushes its intensity to
	 * DMX, and either unmutes its track with a volume or mutes it.
	 */
	private void updateSensorPoints(List<PVector> pos) {
		for (SensorPoint sensorPoint : sensorPoints) {
			// Update the state of the sensor point based on the distance between
			// its position in space, the current state of "materia animata" and
			// the performer's body parts (in 3D space)
			sensorPoint.update(pos);

			// Sends the intensity (brightness) to the proper DMX channel (mapped
			// to a set of light spots)
			if (dmxManager != null) {
				// The point's own channel number is the DMX channel, and DMXUtil.parseValue
				// converts the intensity to the value sent.
				dmxManager.setData(sensorPoint.getChannel(),
						DMXUtil.parseValue(sensorPoint.getIntensity()));
			}

			// Prepares sound track commands (mute, unmute, volume) for this channel
			if (sensorPoint.isControllingSound()) {
				// Maps the intensity range onto the volume range: with minIntensity 0.2,
				// maxIntensity 1 and volumes 0 to 1, an intensity of 0.6 gives 0.5.
				float volume = Performance.map(
						sensorPoint.getIntensity(), 
						minIntensity, maxIntensity, 
						reactiveMinVolume, reactiveMaxVolume);
				// Adds unmute command to the scheduling list
				scheduleUnmuteMessage(sensorPoint.getTrack());
				// Adds volume command to the scheduling list
				scheduleVolumeMessage(sensorPoint.getTrack(), volume);
			} else {
				// Adds mute command to the scheduling list
				scheduleMuteMessage(sensorPoint.getTrack());
			}
		}
	}

	/**
	 * Runs after the sensor points each frame, so the background flag is refreshed every time,
	 * whichever state was chosen.
	 */
	private void updateBackgroundTrackState() {
		// Mutes background track.
		// Only mutes it if we are currently in "running" state and the reactive
		// control (over sound track) is set to mute the background track
		// (otherwise, just unmutes it)
		if (state == STATE_RUNNING && reactiveMuteBkgTrack) {
			scheduleMuteMessage(BKG_TRACK_COMMANDS_INDEX);
		} else {
			scheduleUnmuteMessage(BKG_TRACK_COMMANDS_INDEX);
		}
	}
	
	/**
	 * Walks every track entry, background included. It sends a batch whenever the count reaches
	 * MAX_MESSAGES_QUEUE, then sends whatever is left, even when nothing is queued.
	 */
	private void sendSoundControlMessages() {
		for (TrackCommands trackCmd : trackCommands) {
			prepareTrackMessages(trackCmd);
			
			if (enqueuedMessagesCount >= MAX_MESSAGES_QUEUE) {
				sendMessages();
			}
		}
		sendMessages();
	}

	/**
	 * A muted track yields one mute message. An unmuted track yields an unmute message plus a
	 * volume message when the stored volume is not negative, so the last scheduled volume is
	 * resent each frame.
	 */
	private void prepareTrackMessages(TrackCommands trackCmd) {
		int track = trackCmd.getTrack();

		if (trackCmd.isMute()) {
			prepareMuteMessage(track);
		} else {
			prepareUnmuteMessage(track);

			if (trackCmd.getVolume() >= 0) {
				prepareVolumeMessage(track, trackCmd.getVolume());
			}
		}
	}

	/**
	 * Draws only while turnOnDebug is above 0: the colour shows the state, and each sensor is a
	 * sphere whose radius is intensity times turnOnDebug, so intensity 0.5 with 100 gives 50.
	 */
	@Override
	public void paint() {
		if (turnOnDebug > 0) {
			if (sensorPoints != null && sensorPoints.size() > 0) {
				// Colors (ARGB): red, green and blue for each state
				if (state == STATE_STAND_BY) {
					performance.fill(0xFFFF0000);
					performance.stroke(0xFFFF0000);
				} else if (state == STATE_TRANSITION_IN) {
					performance.fill(0xFF00FF00);
					performance.stroke(0xFF00FF00);
				} else if (state == STATE_RUNNING) {
					performance.fill(0xFF0000FF);
					performance.stroke(0xFF0000FF);
				}
				performance.textSize(40);
				performance.text("Sensor Points: " + sensorPoints, 0, 0, 0);
				if (sensorPoints != null) {
					performance.text("Sensor Points Size: " + sensorPoints.size(), 0, 0, 0);
				}
				for (SensorPoint sensorPoint : sensorPoints) {
					// draw light sensor position
					PVector position = sensorPoint.getPosition();
					// Translating and then translating back by the same vector restores the origin
					// for the next sphere.
					performance.translate(position.x, position.y, position.z);
					performance.sphere(sensorPoint.getIntensity() * turnOnDebug);
					performance.translate(-position.x, -position.y, -position.z);
				}
			}
		}
	}

	/**
	 * Checks a fixed set of eleven joints and skips any the performer lacks, so one performer adds
	 * between 0 and 11 positions.
	 */
	private List<PVector> getBodySensitivePositions(PerformerPosition performer) {
		List<PVector> result = new ArrayList<PVector>();
		PVector abdomen = getBodySensitivePosition(performer, JointEnum.ABDOMEN);
		PVector handR = getBodySensitivePosition(performer, JointEnum.RIGHT_HAND);
		PVector handL = getBodySensitivePosition(performer, JointEnum.LEFT_HAND);
		PVector toeR = getBodySensitivePosition(performer, JointEnum.RIGHT_TOE);
		PVector toeL = getBodySensitivePosition(performer, JointEnum.LEFT_TOE);
		PVector head = getBodySensitivePosition(performer, JointEnum.HEAD);
		PVector chest = getBodySensitivePosition(performer, JointEnum.CHEST);
		PVector kneeR = getBodySensitivePosition(performer, JointEnum.RIGHT_KNEE);
		PVector kneeL = getBodySensitivePosition(performer, JointEnum.LEFT_KNEE);
		PVector elbowR = getBodySensitivePosition(performer, JointEnum.RIGHT_ELBOW);
		PVector elbowL = getBodySensitivePosition(performer, JointEnum.LEFT_ELBOW);
		if (abdomen != null) {
			result.add(abdomen);
		}
		if (handR != null) {
			result.add(handR);
		}
		if (handL != null) {
			result.add(handL);
		}
		if (toeR != null) {
			result.add(toeR);
		}
		if (toeL != null) {
			result.add(toeL);
		}
		if (head != null) {
			result.add(head);
		}
		if (chest != null) {
			result.add(chest);
		}
		if (kneeR != null) {
			result.add(kneeR);
		}
		if (kneeL != null) {
			result.add(kneeL);
		}
		if (elbowR != null) {
			result.add(elbowR);
		}
		if (elbowL != null) {
			result.add(elbowL);
		}
		return result;
	}

	/**
	 * Builds a new PVector from the joint's coordinates, so callers get their own vector; an
	 * absent joint gives null.
	 */
	private PVector getBodySensitivePosition(PerformerPosition performer, JointEnum jointEnum) {
		PVector result = null;
		JointPosition joint = performer.getPosition(jointEnum);
		if (joint != null) {
			result = new PVector(joint.getPosition().getX(), 
					joint.getPosition().getY(), 
					joint.getPosition().getZ());
		}
		return result;
	}

	/**
	 * Sent only from destroy, just before the queue is flushed.
	 */
	private void preparePauseMessage() {
		OSCOutputMessage message = new DefaultOSCFloatOutputMessage("/pause", 1f);
		addMessage(message);
	}

	private void preparePlayMessage() {
		OSCOutputMessage message = new DefaultOSCFloatOutputMessage("/play", 1f);
		addMessage(message);
	}

	/**
	 * The address carries the track number: track 3 with volume 0.5 becomes "/track/3/volume" with
	 * value 0.5.
	 */
	private void prepareVolumeMessage(int track, float volume) {
		OSCOutputMessage message = new DefaultOSCFloatOutputMessage("/track/"+track+"/volume", volume);
		addMessage(message);
	}

	/**
	 * Only records the volume for the next send; an out-of-range track is dropped.
	 */
	private void scheduleVolumeMessage(int track, float volume) {
		if (track >= 0 && track < trackCommands.length) {
			trackCommands[track].setVolume(volume);
		}
	}

	/**
	 * Mute and unmute share the "/track/<n>/mute" address, with 1 for mute and 0 for unmute.
	 */
	protected void prepareMuteMessage(int track) {
		OSCOutputMessage message = new DefaultOSCFloatOutputMessage("/track/"+track+"/mute", 1f);
		addMessage(message);
	}

	protected void scheduleMuteMessage(int track) {
		if (track >= 0 && track < trackCommands.length) {
			trackCommands[track].setMute(true);
		}
	}

	protected void prepareUnmuteMessage(int track) {
		OSCOutputMessage message = new DefaultOSCFloatOutputMessage("/track/"+track+"/mute", 0f);
		addMessage(message);
	}

	/**
	 * Same bounds rule as the other schedule methods, but it also logs every call, which happens
	 * for each sounding track on every frame.
	 */
	protected void scheduleUnmuteMessage(int track) {
		System.out.println("Scheduling UNMUTE message for track " + track);
		if (track >= 0 && track < trackCommands.length) {
			trackCommands[track].setMute(false);
		}
	}

	/**
	 * Every OSC message passes through here, so enqueuedMessagesCount stays equal to the queue
	 * length since the last send.
	 */
	private void addMessage(OSCOutputMessage message) {
		oscOutput.addMessage(message);
		enqueuedMessagesCount++;
	}

	/**
	 * The count is reset only after the manager sends, ready for the next batch.
	 */
	private void sendMessages() {
		System.out.println("Messages sent: " + enqueuedMessagesCount);
		oscOutput.sendMessages();
		enqueuedMessagesCount = 0;
	}

	/**
	 * Needs a non-null dmxManager; it writes 0 to the channel of every loaded sensor point.
	 */
	private void turnOffAllLamps() {
		for (SensorPoint sensorPoint : sensorPoints) {
			dmxManager.setData(sensorPoint.getChannel(), 0);
		}
		// Gives DMX time to send all the commands ("turn off all lamps")
		try {
			Thread.sleep(45L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues and flushes the pause before the lamps go dark, and zeroes the lamps before the DMX
	 * link closes. Clearing dmxManager makes a second destroy do nothing and lets a later update
	 * create the manager again.
	 */
	@Override
	public void destroy() {
		if (dmxManager != null) {
			preparePauseMessage();
			sendMessages();
			turnOffAllLamps();
			dmxManager.exit();
			dmxManager = null;
		}
	}

	/**
	 * Commands are ignored outside calibration mode. The positions file is saved after every
	 * command, including a shift toggle and one that was rejected.
	 */
	@Override
	public void fireCommand(int command, Object... param) {
		if (calibrationMode) {
			this.setLightSensorPosition(command);
			config.saveSensorPositionsToTextFile();
		}
	}

	/**
	 * Example: command 0 turns shift on, then 3 becomes 12 and moves sensorPoints.get(11). With 12
	 * channels, 0 followed by 5 gives 14, which is rejected, and shift stays on because that
	 * return comes before the reset.
	 */
	public void setLightSensorPosition(int command) {
		System.out.println("Set light sensor position starting...");
		final int SHIFT_NUMBER = 9;
		if (command == 0) {
			shift = !shift;
			return;
		}
		if (shift) {
			command += SHIFT_NUMBER;
		}
		System.out.println("Shift active: " + shift);
		if (command < 1 || command > numChannels) {
			// The index printed is the zero-based one, command - 1.
			System.out.println("Could not set sensor position: index is out of range; index: " + (command - 1));
			return;
		}
		// When fewer points are loaded than the command needs, the positions file is recreated and
		// reloaded before the lookup.
		if (sensorPoints == null || sensorPoints.size() < command) {
			config.createSensorPositionsTextFile();
			sensorPoints = config.loadSensorPositionsFromTextFile();
		}
		SensorPoint sensor = this.sensorPoints.get(command-1);
		if (sensor == null) {
			System.out.println("Could not set sensor position: index not found; index: "+command);
		} else {
			// Reads a single performer position and uses only its right hand as the sensor's new
			// position.
			PerformerPosition pos = FeaturesPool.getInstance().getPerformerPosition(PERFORMER_TIMEOUT);
			if (pos == null) {
				System.out.println("Could not set sensor position: performer not found; index: "+command);
			} else {
				JointPosition joint = pos.getPosition(JointEnum.RIGHT_HAND);
				if (joint == null) {
					System.out.println("Could not set sensor position: joint not found; index: "+command);
				} else {
					sensor.setPosition(new PVector(
							joint.getX(), joint.getY(), joint.getZ()));
					System.out.println("Sensor " + command
							+ " (channel " + sensor.getChannel()
							+ ") set to: "	+ joint.getX() 
							+ ", " + joint.getY() + ", " + joint.getZ());
				}
			}
		}
		// Reached after any in-range command, whether or not a position was set, so shift applies
		// to one key only.
		shift = false;
		System.out.println("Shift reset to false.");
	}

}
