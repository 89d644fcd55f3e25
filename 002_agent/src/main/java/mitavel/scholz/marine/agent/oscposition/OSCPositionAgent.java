/*
 * Turns the position of one chosen joint of the tracked performer into three OSC float messages,
 * one per coordinate, and sends them to a configurable host and port. Settings live in the
 * parameter map inherited from Element, which the constructor fills once. setup allocates the
 * per-coordinate arrays and the output manager, and update copies the parameters back into fields
 * on every fifth frame before using them. Each coordinate is clamped to its input range, mapped
 * onto its message range, limited in step size against the last sent value, optionally rounded,
 * stored and queued. setup must run before update or destroy.
 */
package mitavel.scholz.marine.agent.oscposition;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.output.osc.DefaultOSCFloatOutputMessage;
import mitavel.scholz.marine.core.output.osc.OSCOutputManager;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;

/**
 * This class is responsible for delivering position info to OSC.
 */
public class OSCPositionAgent extends Element {
	
	// Configurable parameters
	public static final int PARAM_TARGET_HOST = 1;
	/**
	 * These are keys into the inherited parameters map, and each is also passed as the id of the
	 * matching parameter object in populateParameters, so every value must be unique.
	 */
	public static final int PARAM_TARGET_PORT = 2;
	public static final int PARAM_DECREMENT_MAX = 3;
	public static final int PARAM_INCREMENT_MAX = 4;
	public static final int PARAM_JOINT = 5;
	public static final int PARAM_MESSAGE_X_FORMAT = 6;
	public static final int PARAM_MESSAGE_Y_FORMAT = 7;
	public static final int PARAM_MESSAGE_Z_FORMAT = 8;
	public static final int PARAM_X_MIN = 9;
	public static final int PARAM_X_MAX = 10;
	public static final int PARAM_TARGET_X_MIN = 11;
	public static final int PARAM_TARGET_X_MAX = 12;
	public static final int PARAM_Y_MIN = 13;
	public static final int PARAM_Y_MAX = 14;
	public static final int PARAM_TARGET_Y_MIN = 15;
	public static final int PARAM_TARGET_Y_MAX = 16;
	public static final int PARAM_Z_MIN = 17;
	public static final int PARAM_Z_MAX = 18;
	public static final int PARAM_TARGET_Z_MIN = 19;
	public static final int PARAM_TARGET_Z_MAX = 20;
	public static final int PARAM_TARGET_INT = 21;
	public static final int PARAM_MAX_LIFETIME = 22;
	
	/**
	 * Sizes every per-coordinate array; index 0 is X, 1 is Y and 2 is Z, as loadParameters fills
	 * them and update reads the joint.
	 */
	private static final int NUM_OF_COORDINATES = 3;
	
	// Fixed parameters
	private static final int UPDATE_RATE = 5;
	
	/**
	 * Plain copies of parameter values, refreshed by loadParameters on each active update so that
	 * edits take effect while running.
	 */
	private String targetHost;
	private int targetPort;
	private float incrementMax;
	private float decrementMax;
	private JointEnum joint;
	/**
	 * The per-coordinate arrays stay null until setup allocates them, and loadParameters writes
	 * into them by index, so setup has to come first.
	 */
	private String[] messageFormat;
	private float[] positionMin;
	private float[] positionMax;
	private float[] targetMin;
	private float[] targetMax;
	private boolean targetInteger;
	
	/**
	 * The age limit passed to the features pool, in milliseconds according to its parameter
	 * description; zero selects the fetch with no age limit.
	 */
	private long maxLifetime;
	
	/**
	 * Holds the last value sent for each coordinate and starts at zero after setup, so early
	 * cycles ramp up from zero; with a mapped target of 50 and a max increment of 10, the first
	 * send is 10.
	 */
	private float[] value;
	
	/**
	 * Collects the messages queued during one update and sends them in a batch.
	 */
	private OSCOutputManager outputManager;
	
	
	/**
	 * Parameters are registered here rather than in setup so that they exist, with their defaults,
	 * as soon as the element is created.
	 */
	public OSCPositionAgent() {
		super();
		
		super.setName("Position to OSC");
		super.setAuthor("Sam Porter");
		super.setDescription("Translates a joint position into OSC messages sent through the network.");
		super.setVersion("1.0.0");
		
		populateParameters();
	}
	
	/**
	 * Each parameter is built with its key as id, a label and a help text, then stored in the map
	 * under that same key.
	 */
	private void populateParameters() {
		
		TextParameter targetHost = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_TARGET_HOST,
				"Target Host", "The IP address of the machine listening to the OSC messages " +
						"(127.0.0.1 for your own computer | 255.255.255.255 for all computers).",
				"255.255.255.255", "255.255.255.255");
		// The port comes from an integer slider whose description gives a range of 1 to 65535, and
		// it is cast to int on load.
		NumberParameter targetPort = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_TARGET_PORT,
				"Target Port", "The port number the target machine is listening to. [1 - 65535]",
				7000f, 7000f, 1f, 65535f);
		// Decrement and increment caps are applied separately, so falling and rising values can be
		// smoothed at different rates.
		NumberParameter decrementMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_DECREMENT_MAX,
				"Max. Decrement", "Maximum value to be decremented from target value each cycle, in order to avoid abrupt "
				+ "changes. [0.00 - 100.00]", 100f, 100f, 0f, 100f);
		NumberParameter incrementMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_INCREMENT_MAX,
				"Max. Increment", "Maximum value to be incremented to target value each cycle, in order to avoid abrupt "
				+ "changes. [0.00 - 100.00]", 100f, 100f, 0f, 100f);
		// The joint selection is listed by the name property and persisted with
		// JointEnumSerializer.
		SelectionParameter jointParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, PARAM_JOINT,
				"Joint", "If chosen feature relates to a joint, choose the joint you want to measure.",
				JointEnum.HEAD, JointEnum.HEAD, JointEnum.getAsList(), "name", new JointEnumSerializer());
		TextParameter messageXFormat = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_MESSAGE_X_FORMAT,
				"X Coordinate Message", "The OSC message address for coordinate X. "
				+ "Values will be appended after message address.", "/marine/position/x", "/marine/position/x");
		TextParameter messageYFormat = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_MESSAGE_Y_FORMAT,
				"Y Coordinate Message", "The OSC message address for coordinate Y. "
				+ "Values will be appended after message address.", "/marine/position/y", "/marine/position/y");
		TextParameter messageZFormat = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_MESSAGE_Z_FORMAT,
				"Z Coordinate Message", "The OSC message address for coordinate Z. "
				+ "Values will be appended after message address.", "/marine/position/z", "/marine/position/z");
		NumberParameter positionXMin = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_X_MIN,
				"X Coordinate Min.", "Defines X coordinate actual value range. Values "
				+ "below this point will be truncated to this value. [-1000.00 - 1000.00]", -1000f, -1000f, -1000f, 1000f);
		NumberParameter positionXMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_X_MAX,
				"X Coordinate Max.", "Defines X coordinate actual value range. Values "
				+ "over this point will be truncated to this value. [-1000.00 - 1000.00]", 1000f, 1000f, -1000f, 1000f);
		NumberParameter targetXMin = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_TARGET_X_MIN,
				"X Message Min. Value", "Defines target values range. X coordinate minimum value is mapped to "
				+ "this value. [-100.00 - 100.00]", -100f, -100f, -100f, 100f);
		NumberParameter targetXMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_TARGET_X_MAX,
				"X Message Max. Value", "Defines target values range. X coordinate maximum value is mapped to "
				+ "this value. [-100.00 - 100.00]", 100f, 100f, -100f, 100f);
		NumberParameter positionYMin = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_Y_MIN,
				"Y Coordinate Min.", "Defines Y coordinate actual value range. Values "
				+ "below this point will be truncated to this value. [-1000.00 - 1000.00]", -1000f, -1000f, -1000f, 1000f);
		NumberParameter positionYMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_Y_MAX,
				"Y Coordinate Max.", "Defines Y coordinate actual value range. Values "
				+ "over this point will be truncated to this value. [-1000.00 - 1000.00]", 1000f, 1000f, -1000f, 1000f);
		NumberParameter targetYMin = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_TARGET_Y_MIN,
				"Y Message Min. Value", "Defines target values range. Y coordinate minimum value is mapped to "
				+ "this value. [-100.00 - 100.00]", -100f, -100f, -100f, 100f);
		NumberParameter targetYMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_TARGET_Y_MAX,
				"Y Message Max. Value", "Defines target values range. Y coordinate maximum value is mapped to "
				+ "this value. [-100.00 - 100.00]", 100f, 100f, -100f, 100f);
		NumberParameter positionZMin = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_Z_MIN,
				"Z Coordinate Min.", "Defines Z coordinate actual value range. Values "
				+ "below this point will be truncated to this value. [-1000.00 - 1000.00]", -1000f, -1000f, -1000f, 1000f);
		NumberParameter positionZMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_Z_MAX,
				"Z Coordinate Max.", "Defines Z coordinate actual value range. Values "
				+ "over this point will be truncated to this value. [-1000.00 - 1000.00]", 1000f, 1000f, -1000f, 1000f);
		NumberParameter targetZMin = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_TARGET_Z_MIN,
				"Z Message Min. Value", "Defines target values range. Z coordinate minimum value is mapped to "
				+ "this value. [-100.00 - 100.00]", -100f, -100f, -100f, 100f);
		NumberParameter targetZMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_TARGET_Z_MAX,
				"Z Message Max. Value", "Defines target values range. Z coordinate maximum value is mapped to "
				+ "this value. [-100.00 - 100.00]", 100f, 100f, -100f, 100f);
		FlagParameter targetInteger = new FlagParameter(InputTypeEnum.SWITCH, PARAM_TARGET_INT,
				"Use Integers Only", "When set to ON, values sent over the network will always be rounded to integers.",
				false, false);
		// The lifetime is held as a float and truncated to a long in loadParameters.
		NumberParameter maxLifetime = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_MAX_LIFETIME,
				"Information Lifetime", "Discards information older than the defined lifetime (in milliseconds). " +
				"Use zero to never discard information. [0.00 - 10000.00]",
				0f, 0f, 0f, 10000f);
		
		
		// Each entry replaces any previous parameter under the same key.
		super.parameters.put(PARAM_TARGET_HOST, targetHost);
		super.parameters.put(PARAM_TARGET_PORT, targetPort);
		super.parameters.put(PARAM_DECREMENT_MAX, decrementMax);
		super.parameters.put(PARAM_INCREMENT_MAX, incrementMax);
		super.parameters.put(PARAM_JOINT, jointParam);
		super.parameters.put(PARAM_MESSAGE_X_FORMAT, messageXFormat);
		super.parameters.put(PARAM_MESSAGE_Y_FORMAT, messageYFormat);
		super.parameters.put(PARAM_MESSAGE_Z_FORMAT, messageZFormat);
		super.parameters.put(PARAM_X_MIN, positionXMin);
		super.parameters.put(PARAM_X_MAX, positionXMax);
		super.parameters.put(PARAM_TARGET_X_MIN, targetXMin);
		super.parameters.put(PARAM_TARGET_X_MAX, targetXMax);
		super.parameters.put(PARAM_Y_MIN, positionYMin);
		super.parameters.put(PARAM_Y_MAX, positionYMax);
		super.parameters.put(PARAM_TARGET_Y_MIN, targetYMin);
		super.parameters.put(PARAM_TARGET_Y_MAX, targetYMax);
		super.parameters.put(PARAM_Z_MIN, positionZMin);
		super.parameters.put(PARAM_Z_MAX, positionZMax);
		super.parameters.put(PARAM_TARGET_Z_MIN, targetZMin);
		super.parameters.put(PARAM_TARGET_Z_MAX, targetZMax);
		super.parameters.put(PARAM_TARGET_INT, targetInteger);
		super.parameters.put(PARAM_MAX_LIFETIME, maxLifetime);
		
	}
	
	@Override
	public void setup() {
		// A fresh output manager is created on each setup call, and destroy releases it.
		outputManager = new OSCOutputManager();
		
		messageFormat = new String[NUM_OF_COORDINATES];
		positionMin = new float[NUM_OF_COORDINATES];
		positionMax = new float[NUM_OF_COORDINATES];
		targetMin = new float[NUM_OF_COORDINATES];
		targetMax = new float[NUM_OF_COORDINATES];
		
		value = new float[NUM_OF_COORDINATES];
	}
	
	/**
	 * Each lookup casts to the type registered in populateParameters, so a key mapped to a
	 * different parameter class would throw ClassCastException.
	 */
	public void loadParameters() {
		targetHost = ((TextParameter)super.parameters.get(PARAM_TARGET_HOST)).getValue();
		// The port comes from a float slider and is truncated to an int. Its range is 1 to 65535.
		targetPort = (int) ((NumberParameter)super.parameters.get(PARAM_TARGET_PORT)).getValue();
		decrementMax = ((NumberParameter)super.parameters.get(PARAM_DECREMENT_MAX)).getValue();
		incrementMax = ((NumberParameter)super.parameters.get(PARAM_INCREMENT_MAX)).getValue();
		// joint can end up null, in which case update queues no messages.
		joint = (JointEnum) ((SelectionParameter)super.parameters.get(PARAM_JOINT)).getValue();
		messageFormat[0] = ((TextParameter)super.parameters.get(PARAM_MESSAGE_X_FORMAT)).getValue();
		messageFormat[1] = ((TextParameter)super.parameters.get(PARAM_MESSAGE_Y_FORMAT)).getValue();
		messageFormat[2] =  ((TextParameter)super.parameters.get(PARAM_MESSAGE_Z_FORMAT)).getValue();
		positionMin[0] = ((NumberParameter)super.parameters.get(PARAM_X_MIN)).getValue();
		positionMax[0] = ((NumberParameter)super.parameters.get(PARAM_X_MAX)).getValue();
		targetMin[0] = ((NumberParameter)super.parameters.get(PARAM_TARGET_X_MIN)).getValue();
		targetMax[0] = ((NumberParameter)super.parameters.get(PARAM_TARGET_X_MAX)).getValue();
		positionMin[1] = ((NumberParameter)super.parameters.get(PARAM_Y_MIN)).getValue();
		positionMax[1] = ((NumberParameter)super.parameters.get(PARAM_Y_MAX)).getValue();
		targetMin[1] = ((NumberParameter)super.parameters.get(PARAM_TARGET_Y_MIN)).getValue();
		targetMax[1] = ((NumberParameter)super.parameters.get(PARAM_TARGET_Y_MAX)).getValue();
		positionMin[2] = ((NumberParameter)super.parameters.get(PARAM_Z_MIN)).getValue();
		positionMax[2] = ((NumberParameter)super.parameters.get(PARAM_Z_MAX)).getValue();
		targetMin[2] = ((NumberParameter)super.parameters.get(PARAM_TARGET_Z_MIN)).getValue();
		targetMax[2] = ((NumberParameter)super.parameters.get(PARAM_TARGET_Z_MAX)).getValue();
		targetInteger = ((FlagParameter)super.parameters.get(PARAM_TARGET_INT)).getValue();
		// The cast drops any fraction, so 1500.7 becomes 1500 ms.
		maxLifetime = (long) ((NumberParameter)super.parameters.get(PARAM_MAX_LIFETIME)).getValue();
	}

	@Override
	public void update() {
		// Work runs only when frameCount is a multiple of 5, such as frames 0, 5 and 10, and
		// parameters are reloaded only on those frames.
		if(super.performance.frameCount % UPDATE_RATE != 0) return;
		loadParameters();
		
		PerformerPosition performer;
		// A positive lifetime asks the pool for a position no older than that; zero or below takes
		// whatever position it holds.
		if(maxLifetime > 0) {
			performer = FeaturesPool.getInstance()
					.getPerformerPosition(maxLifetime);
		} else {
			performer = FeaturesPool.getInstance()
					.getPerformerPosition();
		}
		// With no performer or joint, nothing new is queued, but setTarget and sendMessages below
		// still run.
		if(performer != null && joint != null) {
			JointPosition position = performer.getPosition(joint);
			if(position != null) {
				
				// The order here must match the index order of messageFormat and the range arrays.
				float[] newValue = {position.getX(), position.getY(), position.getZ()};
				
				// send x, y, and z coordinates
				for(int i=0; i<NUM_OF_COORDINATES; i++) {
					
					// Clamping keeps the input within its configured range before mapping; with a
					// range of -1000 to 1000, an X of 1200 becomes 1000.
					if(newValue[i] < positionMin[i]) {
						newValue[i] = positionMin[i];
					} else if(newValue[i] > positionMax[i]) {
						newValue[i] = positionMax[i];
					}
					
					// The local value shadows the field, so this.value is the previous output and
					// value is the new candidate.
					float value = Performance.map(newValue[i], positionMin[i], positionMax[i], targetMin[i], targetMax[i]);
					
					// limit big changes in value
					float absDiff = Math.abs(this.value[i] - value);
					// A drop larger than decrementMax is cut to exactly decrementMax; for example,
					// a previous 40, a new 10 and a cap of 5 give 35. A rise is handled the same
					// way with incrementMax, so a previous 20, a new 50 and a cap of 10 give 30.
					if(this.value[i] > value && absDiff > decrementMax) {
						value = this.value[i] - decrementMax;
					} else if(this.value[i] < value && absDiff > incrementMax) {
						value = this.value[i] + incrementMax;
					}
					// Math.round returns an int that is widened back to float, and a rounded
					// result that falls outside the target range is moved one step back in; with a
					// target minimum of 2.4, 2.45 rounds to 2 and becomes 3.
					if(targetInteger) {
						value = Math.round(value);
						if(value < targetMin[i]) {
							value += 1;
						} else if(value > targetMax[i]) {
							value -= 1;
						}
					}
					// The stored value is the one actually sent, so the next cycle measures its
					// step limit against what the receiver last got.
					this.value[i] = value;
					
					// The same variable is used for each coordinate; the address comes from
					// messageFormat[i] and the payload is the smoothed value.
					DefaultOSCFloatOutputMessage messageX = new DefaultOSCFloatOutputMessage(
							messageFormat[i], this.value[i]);
					outputManager.addMessage(messageX);
				}
			}
		}
		
		// The target is set again on every active cycle so that changes to host or port apply to
		// this batch.
		outputManager.setTarget(targetHost, targetPort);
		outputManager.sendMessages();
		
	}

	@Override
	public void destroy() {
		// Releases whatever the output manager holds; it relies on setup having created that
		// manager.
		outputManager.destroy();
	}
	
}
