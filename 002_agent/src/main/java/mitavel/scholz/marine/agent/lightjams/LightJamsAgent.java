/*
 * Drives light channels over OSC from a performer's tracked body. Each SensorPoint holds a
 * position; on every update it receives the current joint positions and body orientation, computes
 * an intensity, and that intensity is queued as one float message for its channel. readParameters
 * copies the parameter map into fields, and both setup and every update call it before anything
 * else. Sensor positions persist in a text file of 'index;x;y;z' lines: setup creates the file or
 * resizes it to the channel count and then loads it, and calibration mode overwrites entries with
 * the right hand's position and saves them. fireCommand switches behaviour or toggles invert,
 * writing each change back into its parameter so the next read keeps it.
 */
package mitavel.scholz.marine.agent.lightjams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.output.osc.DefaultOSCFloatOutputMessage;
import mitavel.scholz.marine.core.output.osc.OSCOutputManager;
import mitavel.scholz.marine.core.output.osc.OSCOutputMessage;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

import processing.core.PVector;

/**
 * The host calls setup, then update repeatedly, with fireCommand for key presses, and all of these
 * share the fields below. update iterates sensorPoints, which setup loads, so setup must run
 * before the first update.
 */
public class LightJamsAgent extends Element {
	
	/**
	 * Keys of the parameter map. The constructor registers each parameter under one of these, and
	 * readParameters fetches it back by the same key and casts it to the type it was registered
	 * as, so each key and its parameter type must stay paired.
	 */
	public final static int PARAM_STATE				= 0;
	public final static int PARAM_NUM_CHANNELS		= 1;
	public final static int PARAM_HOST				= 2;
	public final static int PARAM_PORT				= 3;
	public final static int PARAM_LIGHTS_MAP_FILE	= 4;
	public final static int PARAM_INVERT			= 5;
	public final static int PARAM_MIN_INTENSITY		= 6;
	public final static int PARAM_MAX_INTENSITY		= 7;
	public final static int PARAM_MIN_IDDLE			= 8;
	public final static int PARAM_MAX_IDDLE			= 9;
	public final static int PARAM_FF_SPEED			= 10;
	public final static int PARAM_FADE_SPEED		= 11;
	public final static int PARAM_MAX_POS_STEP		= 12;
	public final static int PARAM_MAX_NEG_STEP		= 13;
	public final static int PARAM_MIN_RADIUS		= 14;
	public final static int PARAM_MAX_RADIUS		= 15;
	public final static int PARAM_ADDRESS			= 16;
	public final static int PARAM_FIRST_CHANNEL		= 17;
	public final static int PARAM_CALIBRATION_MODE	= 18;
	
	/**
	 * Flush threshold for update: once this many messages are queued on the manager, they are sent
	 * as one batch. For example, with 7 sensors the fifth message triggers a send, and the last
	 * two go out in the final send after the loop.
	 */
	private final int MAX_MESSAGES_QUEUE = 5;
	
	/**
	 * Timeout arguments for FeaturesPool.getPerformerPosition: the longer one is used when placing
	 * a sensor in calibration, the shorter one on every update.
	 */
	private final long PERFORMER_TIMEOUT_CALIBRATION	= 2000;
	private final long PERFORMER_TIMEOUT_PRODUCTION		= 500;
	/**
	 * Passed to the manager's setSleepInterval in setup.
	 */
	private final long OSC_SLEEP_TIME					= 0L;
	/**
	 * Used for every read and write of the sensors map file, so entries round-trip in one
	 * encoding.
	 */
	private final Charset CHARSET						= Charset.forName("UTF-8");
	
	// parameters
	private LightJamsAgentState state;
	/**
	 * Number of sensor points and channels; setup and update keep the map file at this many
	 * non-empty entries.
	 */
	private int numChannels;
	private String sensorsMapFile;
	private boolean invert;
	/**
	 * Bounds passed to every sensor on each update; readSensorTextConfig also uses them as the
	 * starting intensity.
	 */
	private float minIntensity;
	private float maxIntensity;
	/**
	 * Already ordered by readParameters so that minIddle <= maxIddle, which the random countdown
	 * in update relies on.
	 */
	private int minIddle;
	private int maxIddle;
	private float ffSpeed;
	private float fadeSpeed;
	private float maxPositiveStep;
	private float maxNegativeStep;
	/**
	 * Passed to sensors at construction and again through updateRadius whenever either value
	 * changes.
	 */
	private float minRadius;
	private float maxRadius;
	/**
	 * Channel number sent for the sensor whose index is 1; see prepareMessage.
	 */
	private int firstChannel;
	/**
	 * OSC address prefix; prepareMessage appends the channel number to it.
	 */
	private String address;
	/**
	 * When true, fireCommand treats every key as a sensor number to place instead of a behaviour
	 * switch.
	 */
	private boolean calibrationMode = false;
	
	/**
	 * Seeded with the current time, so idle countdowns differ from run to run.
	 */
	private Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Target host and port are set in readParameters, messages are queued by prepareMessage, and
	 * they are sent from update.
	 */
	private OSCOutputManager manager;
	
	/**
	 * One entry per non-empty line of the map file, in file order. setLightSensorPosition takes
	 * key n as entry n-1, so a sensor is chosen by its position in this list, not by the index
	 * token in its line.
	 */
	private List<SensorPoint> sensorPoints;
	/**
	 * Messages queued since the last send; reset to 0 after each send.
	 */
	private int enqueuedMessagesCount;
	
	/**
	 * Creates the OSC manager and registers every parameter with its default value. The fields
	 * stay unset until setup calls readParameters.
	 */
	public LightJamsAgent() {
		super();
		
		this.manager = new OSCOutputManager();
		
		super.setAuthor("Alex Rowan");
		super.setDescription("This element controls LightJams through OSC, using up to 9 sensor "
															+ "points, with different behaviours.");
		super.setName("LightJams Controller");
		super.setVersion("1.0.0");
		
		// parameters
		SelectionParameter state 			= new SelectionParameter(InputTypeEnum.SELECTION_LIST, 
																	PARAM_STATE, 
																	"Behaviour", 
																	"A list of different behaviors are "
																	+ "implemented."
																	+ " Pick one!", 
																	LightJamsAgentState.STATE_DISTANCE,
																	LightJamsAgentState.STATE_DISTANCE, 
																	LightJamsAgentState.getAllValues(),
																	"name", 
																	new LightJamsAgentStateSerializer());

		NumberParameter numChannels			= new NumberParameter(InputTypeEnum.INTEGER_SLIDER, 
																	PARAM_NUM_CHANNELS, 
																	"Number of Channels", 
																	"The number of channels to be "
																	+ "controlled in Lightjams. [1 - 9]", 
																	1,
																	1, 
																	1, 
																	10);		
		
		TextParameter oscHost 				= new TextParameter(InputTypeEnum.TEXT_BOX, 
																	PARAM_HOST, 
																	"Lightjams IP", 
																	"IP of the destination machine "
																	+ "running LightJams. Use '127.0.0.1' "
																	+ "for your own machine, and '255.255."
																	+ "255.255' for broadcasting.", 
																	"255.255.255.255",
																	"255.255.255.255");		
		
		NumberParameter oscPort 			= new NumberParameter(InputTypeEnum.INTEGER_SLIDER, 
																	PARAM_PORT, 
																	"Lightjams Port", 
																	"Port number LightJams is configured to"
																	+ " listen to (Lightjams default is 9001)."
																	+ " Check LightJams configurations for "
																	+ "more information. [1024 - 65535]", 
																	9001, 
																	9001, 
																	1024, 
																	65535);
		
		// Default location of the sensors map file; setup creates it there with default entries if
		// it does not exist.
		TextParameter mapFile	 			= new TextParameter(InputTypeEnum.FILE_PATH, 
																	PARAM_LIGHTS_MAP_FILE, 
																	"Configuration File", 
																	"Text file in which configuration of "
																	+ "light sensors will be saved. "
																	+ "Do not manually edit this file.", 
																	"C:\\lights.txt",
																	"C:\\lights.txt");

		FlagParameter invert				= new FlagParameter(InputTypeEnum.SWITCH,
																	PARAM_INVERT,
																	"Invert Behaviour",
																	"Invert relation between intensity and "
																	+ "distance or movement feature value.",
																	true,
																	true);

		NumberParameter minIntensity		= new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
																	PARAM_MIN_INTENSITY,
																	"Min. Value",
																	"This is the minimum value sent to the "
																	+ "channels, usually for intensity "
																	+ "control. [0 - 1].",
																	0.2f,
																	0.2f,
																	0,
																	1);

		NumberParameter maxIntensity		= new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
																	PARAM_MAX_INTENSITY,
																	"Max. Value",
																	"This is the maximum value sent to the "
																	+ "channels, usually for intensity "
																	+ "control. [0 - 1]",
																	1.0f,
																	1.0f,
																	0,
																	1);

		NumberParameter minIddle			= new NumberParameter(InputTypeEnum.INTEGER_SLIDER,
																	PARAM_MIN_IDDLE,
																	"Min. Iddle Time",
																	"Minimum iddle time in frames, during "
																	+ "'Fireflies' behaviour, representing "
																	+ "iddle time between two consecutive "
																	+ "highlights of a given spot. [0 - 1800]",
																	10.0f,
																	10.0f,
																	0,
																	1800);

		NumberParameter maxIddle			= new NumberParameter(InputTypeEnum.INTEGER_SLIDER,
																	PARAM_MAX_IDDLE,
																	"Max. Iddle Time",
																	"Maximum iddle time in frames, during "
																	+ "'Fireflies' behaviour, representing "
																	+ "iddle time between two consecutive "
																	+ "highlights of a given spot. [0 - 1800]",
																	90.0f,
																	90.0f,
																	0,
																	1800);

		NumberParameter ffSpeed				= new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
																	PARAM_FF_SPEED,
																	"Fireflies Speed",
																	"Speed in which the values are changed, "
																	+ "during 'Fireflies' behaviour. [0 - 1]",
																	0.05f,
																	0.05f,
																	0.01f,
																	1);
		NumberParameter fadeSpeed			= new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
																	PARAM_FADE_SPEED,
																	"Fade Speed",
																	"Speed in which the values are changed, "
																	+ "during 'Fade' behaviour. [0 - 1]",
																	0.05f,
																	0.05f,
																	0.01f,
																	1);

		NumberParameter maxPositiveStep		= new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
																	PARAM_MAX_POS_STEP,
																	"Max. Positive Step",
																	"This is the maximum value increment "
																	+ "allowed each time a channel is "
																	+ "updated. Used to avoid strong "
																	+ "variations due to noise."
																	+ " [0 - 1]",
																	0.05f,
																	0.05f,
																	0f,
																	1f);

		NumberParameter maxNegativeStep		= new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
																	PARAM_MAX_NEG_STEP,
																	"Max. Negative Step",
																	"This is the maximum value decrement "
																	+ "allowed each time a channel is "
																	+ "updated. Used to avoid strong "
																	+ "variations due to noise."
																	+ " [0 - 1]",
																	0.05f,
																	0.05f,
																	0f,
																	1f);

		NumberParameter minRadius			= new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
																	PARAM_MIN_RADIUS,
																	"Min. Radius",
																	"Sensor point sensibility. Distance, in "
																	+ "meters, from sensor point beyond which"
																	+ " value will be minimum (or maximum, if"
																	+ " 'invert' parameter is ON). [0 - 5]",
																	0.5f,
																	0.5f,
																	0.0f,
																	5.0f);
		
		NumberParameter maxRadius			= new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
																	PARAM_MAX_RADIUS,
																	"Max. Radius",
																	"Sensor point sensibility. Distance, in "
																	+ "meters, from sensor point beyond which"
																	+ " value will be maximum (or minimum, if"
																	+ " 'invert' parameter is ON). [0 - 5]",
																	2f,
																	2f,
																	0,
																	5 );

		NumberParameter firstChannel		= new NumberParameter(InputTypeEnum.INTEGER_SLIDER,
																	PARAM_FIRST_CHANNEL,
																	"First Channel",
																	"Channel associated with first sensor."
																	+ " [1 - 255]",
																	1f,
																	1f,
																	1f,
																	255f);
		
		TextParameter oscAddress 			= new TextParameter(InputTypeEnum.TEXT_BOX, 
																	PARAM_ADDRESS, 
																	"OSC Message Address", 
																	"[Advanced Setup] The OSC value "
																	+ "message address part. "
																	+ "Edit only if you change default "
																	+ "OSC configurations in Lightjams.", 
																	"/lj/osc/",
																	"/lj/osc/");
		
		FlagParameter calibrationMode			= new FlagParameter(InputTypeEnum.SWITCH,
																	PARAM_CALIBRATION_MODE,
																	"Calibration Mode",
																	"During Calibration Mode, press keys 0"
																	+ " to 9 (1 for sensor #1 | 0 for sensor "
																	+ "#10) to set up sensor position "
																	+ " where your right hand is. "
																	+ "Deactivate when done.",
																	false,
																	false);

		// adding to properties
		this.parameters.put(PARAM_STATE, 				state);
		this.parameters.put(PARAM_NUM_CHANNELS, 		numChannels);
		this.parameters.put(PARAM_HOST, 				oscHost);
		this.parameters.put(PARAM_PORT, 				oscPort);
		this.parameters.put(PARAM_LIGHTS_MAP_FILE, 		mapFile);
		this.parameters.put(PARAM_INVERT, 				invert);
		this.parameters.put(PARAM_MIN_INTENSITY, 		minIntensity);
		this.parameters.put(PARAM_MAX_INTENSITY, 		maxIntensity);
		this.parameters.put(PARAM_MIN_IDDLE, 			minIddle);
		this.parameters.put(PARAM_MAX_IDDLE, 			maxIddle);
		this.parameters.put(PARAM_FF_SPEED, 			ffSpeed);
		this.parameters.put(PARAM_FADE_SPEED, 			fadeSpeed);
		this.parameters.put(PARAM_MAX_POS_STEP, 		maxPositiveStep);
		this.parameters.put(PARAM_MAX_NEG_STEP, 		maxNegativeStep);
		this.parameters.put(PARAM_MIN_RADIUS, 			minRadius);
		this.parameters.put(PARAM_MAX_RADIUS, 			maxRadius);
		this.parameters.put(PARAM_FIRST_CHANNEL, 		firstChannel);
		this.parameters.put(PARAM_ADDRESS, 				oscAddress);
		this.parameters.put(PARAM_CALIBRATION_MODE, 	calibrationMode);
	}
	
	/**
	 * Copies every parameter value into its field and retargets the manager at the current host
	 * and port. Because this runs at the start of setup and of each update, a field changed
	 * elsewhere without also setting its parameter is overwritten here.
	 */
	private void readParameters() {
		
		// for lightjams agent
		this.state				= (LightJamsAgentState) ((SelectionParameter) this.parameters.get(PARAM_STATE)).getValue();
		// The int cast drops any fraction, e.g. 3.7 becomes 3.
		this.numChannels 		= (int) ((NumberParameter) this.parameters.get(PARAM_NUM_CHANNELS)).getValue();
		
		String host 			= ((TextParameter) this.parameters.get(PARAM_HOST)).getValue();
		Integer port 			= (int) ((NumberParameter) this.parameters.get(PARAM_PORT)).getValue();
		// The target is set on every read, so host or port edits take effect on the next update.
		this.manager.setTarget(host, port);
		
		this.sensorsMapFile 	= ((TextParameter) this.parameters.get(PARAM_LIGHTS_MAP_FILE)).getValue();
		this.invert 			= ((FlagParameter) this.parameters.get(PARAM_INVERT)).getValue();
		this.minIntensity 		= ((NumberParameter) this.parameters.get(PARAM_MIN_INTENSITY)).getValue();
		this.maxIntensity 		= ((NumberParameter) this.parameters.get(PARAM_MAX_INTENSITY)).getValue();
		float minIddle			= ((NumberParameter) this.parameters.get(PARAM_MIN_IDDLE)).getValue();
		float maxIddle			= ((NumberParameter) this.parameters.get(PARAM_MAX_IDDLE)).getValue();
		// The sliders may cross, so the idle range runs from the smaller to the larger.
		this.minIddle 			= (int) Math.min(minIddle, maxIddle);
		this.maxIddle 			= (int) Math.max(minIddle, maxIddle);
		this.ffSpeed			= ((NumberParameter) this.parameters.get(PARAM_FF_SPEED)).getValue();
		this.fadeSpeed			= ((NumberParameter) this.parameters.get(PARAM_FADE_SPEED)).getValue();
		this.maxPositiveStep	= ((NumberParameter) this.parameters.get(PARAM_MAX_POS_STEP)).getValue();
		this.maxNegativeStep	= ((NumberParameter) this.parameters.get(PARAM_MAX_NEG_STEP)).getValue();
		this.minRadius			= ((NumberParameter) this.parameters.get(PARAM_MIN_RADIUS)).getValue();
		this.maxRadius			= ((NumberParameter) this.parameters.get(PARAM_MAX_RADIUS)).getValue();
		this.firstChannel		= (int) ((NumberParameter) this.parameters.get(PARAM_FIRST_CHANNEL)).getValue();
		this.address			= ((TextParameter) this.parameters.get(PARAM_ADDRESS)).getValue();
		this.calibrationMode	= ((FlagParameter) this.parameters.get(PARAM_CALIBRATION_MODE)).getValue();		
	}

	/**
	 * Order matters. Parameters come first because the file path, channel count, state and
	 * intensities are needed next. The map file is then created, or resized to numChannels
	 * entries, before it is loaded, so the loaded list matches the channel count.
	 */
	@Override
	public void setup() {
		this.readParameters();
		this.createOrUpdateConfigurationsFile();
		this.manager.setSleepInterval(OSC_SLEEP_TIME);
		
		// load sensors points
		this.sensorPoints = this.loadSensorPositionsFromTextFile();
		// No messages are queued yet, so batching in the first update starts from zero.
		this.enqueuedMessagesCount = 0;
	}

	/**
	 * Re-reads the parameters and pushes into the sensors only the settings that changed. It then
	 * feeds every sensor the current body positions and queues one intensity message per sensor,
	 * sending them in batches.
	 */
	@Override
	public void update() {
		
		// temporarily store old configurations
		int prevNumChannels 	= this.numChannels;
		LightJamsAgentState prevState 		= this.state;
		float prevMinRadius 	= this.minRadius;
		float prevMaxRadius 	= this.maxRadius;
		float prevMinIddle		= this.minIddle;
		float prevMaxIddle		= this.maxIddle;
		
		// read new parameters
		readParameters();
		
		//check if configuration file needs adjustment
		if(prevNumChannels != this.numChannels) {
			this.createOrUpdateConfigurationsFile();
			this.sensorPoints = this.loadSensorPositionsFromTextFile();
		}
				
		// see if state, radius or iddle time changed
		boolean updateState = (prevState != this.state);
		boolean updateRadius = (prevMinRadius != this.minRadius || prevMaxRadius != this.maxRadius);
		boolean updateIddleTime = (prevMinIddle != this.minIddle || prevMaxIddle != this.maxIddle);
		
		// get a PerformerPosition
		PerformerPosition performer = FeaturesPool.getInstance().getPerformerPosition(PERFORMER_TIMEOUT_PRODUCTION);

		// try to prepare body positions and orientation
		List<PVector> pos = null;
		float direction = 0f;
		if(performer != null) {
			pos = this.getBodySensitivePositions(performer);
			direction = performer.getBodyOrientation();
		}

		// One countdown is drawn per update and shared by every sensor. The range is minIddle to
		// maxIddle inclusive, e.g. 10 and 90 give 10..90.
		int randomCountdown = this.minIddle + this.random.nextInt(this.maxIddle - this.minIddle + 1);
		
		// updating all lights and sending OSC messages
		for(SensorPoint sensor : this.sensorPoints) {
			
			if(updateState) {
				sensor.updateState(this.state);
			}
			
			if(updateRadius) {
				sensor.updateRadius(this.minRadius, this.maxRadius);
			}
			
			if(updateIddleTime) {
				sensor.updateIddleTime(this.minIddle, this.maxIddle);
			}
			
			// Every sensor gets the same positions, orientation and countdown; prepareMessage
			// reads the intensity this computes.
			sensor.update(	pos, 
							direction, 
							this.invert, 
							this.minIntensity, 
							this.maxIntensity, 
							this.ffSpeed, 
							this.fadeSpeed, 
							this.maxPositiveStep,
							this.maxNegativeStep, 
							randomCountdown);
			
			this.prepareMessage(sensor);
			this.enqueuedMessagesCount++;

			// if we have 'limited' the amount of messages in queue
			if(this.enqueuedMessagesCount >= MAX_MESSAGES_QUEUE) {
				this.manager.sendMessages();
				this.enqueuedMessagesCount = 0;
			}
		}
		
		// if there are unsent messages
		this.manager.sendMessages();
		// Sends whatever the batches left over, e.g. the last 2 of 7, and resets the counter for
		// the next update.
		this.enqueuedMessagesCount = 0;
	}
	
	/**
	 * Collects new PVector copies of six joints, leaving out any joint the performer lacks. When
	 * none are present the list is empty, not null.
	 */
	private List<PVector> getBodySensitivePositions(PerformerPosition performer) {
		
		List<PVector> result = new ArrayList<PVector>();
		
		PVector abdomen = getBodySensitivePosition(performer, JointEnum.ABDOMEN);
		PVector handR = getBodySensitivePosition(performer, JointEnum.RIGHT_HAND);
		PVector handL = getBodySensitivePosition(performer, JointEnum.LEFT_HAND);
		PVector toeR = getBodySensitivePosition(performer, JointEnum.RIGHT_TOE);
		PVector toeL = getBodySensitivePosition(performer, JointEnum.LEFT_TOE);
		PVector head = getBodySensitivePosition(performer, JointEnum.HEAD);
		
		if(abdomen != null) {
			result.add(abdomen);
		}

		if(handR != null) {
			result.add(handR);
		}

		if(handL != null) {
			result.add(handL);
		}

		if(toeR != null) {
			result.add(toeR);
		}

		if(toeL != null) {
			result.add(toeL);
		}

		if(head != null) {
			result.add(head);
		}
		
		return result;
	}
	
	/**
	 * Returns a new PVector built from the joint's coordinates, or null when the performer has no
	 * such joint.
	 */
	private PVector getBodySensitivePosition(PerformerPosition performer, JointEnum jointEnum) {
		
		PVector result 		= null;
		JointPosition joint = performer.getPosition(jointEnum);
		
		if(joint != null) {
			result = new PVector(	joint.getPosition().getX(), 
									joint.getPosition().getY(),
									joint.getPosition().getZ());
		}
		
		return result;
	}
	
	/**
	 * Maps a sensor to its channel and queues one float message. The channel is firstChannel - 1 +
	 * index; for example, firstChannel 5 and index 3 give channel 7, and with the default prefix
	 * the address '/lj/osc/7'. Nothing is sent until update calls sendMessages.
	 */
	private void prepareMessage(SensorPoint light){
		
		float intensity = light.getIntensity();
		int channel 	= this.firstChannel-1 + light.getIndex();
		
		OSCOutputMessage intensityMsg = new DefaultOSCFloatOutputMessage(	this.address + channel, 
																				intensity);
		
		this.manager.addMessage(intensityMsg);
	}
	
	/**
	 * Sets the field, writes the new state into the selection parameter so the next readParameters
	 * keeps it, and applies it to every sensor at once. Because the parameter then matches, the
	 * next update sees no state change and does not apply it again.
	 */
	private void changeToState(LightJamsAgentState state) {
		
		this.state = state;
		((SelectionParameter) this.parameters.get(PARAM_STATE)).setValue(this.state);
		
		for(SensorPoint lightPoint : this.sensorPoints){
			lightPoint.updateState(this.state);
		}
	}
	
	/**
	 * Builds one SensorPoint per non-empty line of the map file, in file order. If the file cannot
	 * be read, the exception is printed and an empty list is returned, because readAllLines fails
	 * before any line is parsed.
	 */
	private List<SensorPoint> loadSensorPositionsFromTextFile() {
		
		List<SensorPoint> sensors = new ArrayList<SensorPoint>();
		
		try {
			
			Path file 						= Paths.get(this.sensorsMapFile);
			List<String> savedSensors 		= Files.readAllLines(file, this.CHARSET);

			for(String sensor : savedSensors) {

				// Skips blank lines. The writers end each entry with '\n' and Files.write adds a
				// line separator after it, so blank lines appear between entries.
				if(sensor.length() > 0){
					sensors.add(this.readSensorTextConfig(sensor));
				}
			}

		}catch(IOException e) {
			System.out.println("Could not create or update sensors map file due to the following exception.");
			e.printStackTrace();
		}
		
		return sensors;
	}
	
	/**
	 * Parses one 'index;x;y;z' line; for example, '2;0.5;1.2;-3.0' gives index 2 at (0.5, 1.2,
	 * -3.0). A missing token or unparsable number is printed and null is returned. State,
	 * intensities, radii and idle range come from the fields, so readParameters must have run
	 * first.
	 */
	private SensorPoint readSensorTextConfig(String line) {
		
		String[] tokens 	= line.split(";");
		SensorPoint result 	= null;
		
		try {
			int index 			= Integer.parseInt(tokens[0]);
			float x 			= Float.parseFloat(tokens[1]);
			float y 			= Float.parseFloat(tokens[2]);
			float z 			= Float.parseFloat(tokens[3]);
			float startIntensity	= this.minIntensity;
			
			// An inverted Fade starts sensors at maxIntensity; every other case starts them at
			// minIntensity.
			if(this.invert && this.state.equals(LightJamsAgentState.STATE_FADE)) {
				startIntensity = maxIntensity;
			}
			
			result = new SensorPoint(	this.state, 
										index, 
										new PVector(x, y, z), 
										startIntensity,
										this.minRadius, 
										this.maxRadius,
										this.minIddle,
										this.maxIddle);
			
			System.out.println("Reading sensor point: " + index + " : " + x + ", " + y + ", " + z);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
			
		return result;
	}
	
	/**
	 * Rewrites the map file from the in-memory sensors, one 'index;x;y;z' entry each, skipping
	 * null sensors and sensors without a position. Nothing is written when sensorPoints is null.
	 * Floats are written in Java's default string form, which Float.parseFloat reads back.
	 */
	private void saveSensorPositionsToTextFile() {
		
		try {
			
			Path file 					= Paths.get(this.sensorsMapFile);
			List<String> newSensors		= new ArrayList<String>();
			
			
			if(this.sensorPoints != null) {
				for(SensorPoint sensorPoint : this.sensorPoints) {
					
					if(sensorPoint == null || sensorPoint.getPosition() == null) {
						continue;
					}
					
					PVector pos = sensorPoint.getPosition();
					newSensors.add(	sensorPoint.getIndex() + ";" + 
									pos.x + ";" + 
									pos.y + ";" + 
									pos.z + "\n");
					
					System.out.println(sensorPoint.getIndex() + ";" + 
							pos.x + ";" + 
							pos.y + ";" + 
							pos.z + "\n");
				}
				
				Files.write(file, newSensors, this.CHARSET);
			}
			
		}catch(IOException e) {
			System.out.println("Could not create or update sensors map file due to the following exception.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites the file with numChannels default entries, '1;0;0;0' to 'n;0;0;0', so any saved
	 * positions are replaced by zeros.
	 */
	private void createSensorPositionsTextFile() {
		
		try {
			
			Path file 					= Paths.get(this.sensorsMapFile);
			List<String> newSensors		= new ArrayList<String>();
			
			for(int i = 1; i <= this.numChannels; i++) {
				newSensors.add(i+ ";0;0;0\n");
				System.out.println(i + ";0;0;0\n");
			}
			
			Files.write(file, newSensors, this.CHARSET);
			
		}catch(IOException e) {
			System.out.println("Could not create sensors map file due to the following exception.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Resizes the file only when the count of non-empty lines differs from numChannels. Entries
	 * are kept from the top and missing ones are padded with zeros; for example, 3 saved lines and
	 * 5 channels keep those 3 and add '4;0;0;0' and '5;0;0;0', while 6 lines and 4 channels keep
	 * the first 4. Padding indices come from the line position, not from indices already in the
	 * file.
	 */
	private void updateSensorPositionsTextFile() {
		
		try {
			
			// read data from file
			Path path 						= Paths.get(this.sensorsMapFile);
			List<String> savedSensors 		= Files.readAllLines(path, this.CHARSET);
			
			// prepare new data
			List<String> newSensors		= new ArrayList<String>();
			List<String> nonEmptySensors		= new ArrayList<String>();
			
			if(savedSensors != null) {
				
				for(String line : savedSensors) {
					if(line != null && line.length() > 0) {
						nonEmptySensors.add(line);
					}
				}
				
				if(this.numChannels != nonEmptySensors.size()) {
					
					// copying from previous ones
					int i = 0;
					
					for(; i < nonEmptySensors.size() && i < this.numChannels; i++) {
						newSensors.add(nonEmptySensors.get(i));
					}
					
					for(; i < this.numChannels; i++) {
						newSensors.add((i+1)+ ";0;0;0\n");
					}
								
					// replace data on file
					Files.write(path, newSensors, this.CHARSET);
				}
			}
			
		}catch(IOException e) {
			System.out.println("Could not update sensors map file due to the following exception.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Chooses by whether the file exists: a missing file gets default entries, and an existing one
	 * is resized to numChannels.
	 */
	private void createOrUpdateConfigurationsFile() {
		
		File file = new File(this.sensorsMapFile);
		
		if(!file.exists()) {
			this.createSensorPositionsTextFile();
		}else {
			this.updateSensorPositionsTextFile();
		}
	}
	
	/**
	 * Changes only the field; the parameter is left as it is, and readParameters assigns this
	 * field from the parameter.
	 */
	public void setFadeSpeed(float fadeSpeed) {
		this.fadeSpeed = fadeSpeed;
	}
	
	/**
	 * Sets the same intensity on every loaded sensor; before setup has loaded them, it does
	 * nothing.
	 */
	public void changeAllIntensities(float intensity) {
		
		if(this.sensorPoints != null) {
			for(SensorPoint light : sensorPoints) {
				light.setIntensity(intensity);
			}
		}
	}
	
	/**
	 * Places sensor number 'command' at the performer's right hand. Key 0 is first mapped to 10,
	 * and then only 1 to numChannels is accepted; any other value just prints a message.
	 */
	public void setLightSensorPosition(int command) {
		
		// key 0 stands for sensor #10
		if(command == 0) {
			command = 10;
		}
		
		// valid command
		if(command >= 1 && command <= this.numChannels){
			
			// check if sensor map is valid
			if(	this.sensorPoints == null || 
				this.sensorPoints.size() < command) {
				
				// force create a new one with defaults
				createSensorPositionsTextFile();
				// Reached when the list is shorter than the requested number. The file is
				// recreated with default entries and reloaded, which resets all saved positions to
				// zero.
				this.sensorPoints = loadSensorPositionsFromTextFile();
			}
			
			// get sensor point with given index
			SensorPoint sensor = this.sensorPoints.get(command-1);
			
			// An entry can be null when its file line failed to parse.
			if(sensor != null) {
				
				// get a PerformerPosition
				PerformerPosition pos = FeaturesPool.getInstance()
							.getPerformerPosition(PERFORMER_TIMEOUT_CALIBRATION);
				
				if(pos != null) {
					
					// prepare positions
					JointPosition joint = pos.getPosition(JointEnum.RIGHT_HAND);
					
					// Only the in-memory position changes here; fireCommand saves the file
					// afterwards.
					if(joint != null) {
						sensor.setPosition(new PVector(	joint.getX(), 
														joint.getY(), 
														joint.getZ()));
						
						System.out.println("Sensor " + command + " set to: " + joint.getX() + ", " + joint.getY() + ", " + joint.getZ());
						
					}else {
						System.out.println("Could not set sensor position: joint not found; index: " + command);
					}

				}else {
					System.out.println("Could not set sensor position: performer not found; index: " + command);
				}

			}else {
				System.out.println("Could not set sensor position: index not found; index: " + command);
			}
		}else if(command != 0) {
			System.out.println("Could not set sensor position: index is out of range; index: " + command);
		}
	}
	
	/**
	 * Outside calibration mode, commands 1 to 5 switch to Blackout, Distance, Direction, Fireflies
	 * and Fade, 9 toggles invert, and any other number is ignored. In calibration mode every
	 * command is treated as a sensor number, and the file is saved after each attempt whether or
	 * not a position was set.
	 */
	@Override
	public void fireCommand(int command, Object... param) {
		
		if(!this.calibrationMode) {
			if(command == 1) {
				changeToState(LightJamsAgentState.STATE_BLACKOUT);
				System.out.println("State: Off (Blackout)");
			}else if(command == 2) {
				changeToState(LightJamsAgentState.STATE_DISTANCE);
				System.out.println("State: Distance | Invert: " + this.invert);
			}else if(command == 3) {
				changeToState(LightJamsAgentState.STATE_DIRECTION);
				System.out.println("State: Direction | Invert: " + this.invert);
			}else if(command == 4) {
				changeToState(LightJamsAgentState.STATE_FIREFLIES);
				System.out.println("State: Fireflies | Invert: " + this.invert);
			}else if(command == 5) {
				changeToState(LightJamsAgentState.STATE_FADE);
				System.out.println("State: Fade | Invert: " + this.invert);
			}else if(command == 9) {
				// The flag parameter is updated as well; otherwise the next readParameters would
				// restore the old value.
				this.invert = !this.invert;
				((FlagParameter) this.parameters.get(PARAM_INVERT)).setValue(this.invert);
				System.out.println("Invert: " + this.invert);
			}
		}else {
			this.setLightSensorPosition(command);
			this.saveSensorPositionsToTextFile();
		}
	}
}
