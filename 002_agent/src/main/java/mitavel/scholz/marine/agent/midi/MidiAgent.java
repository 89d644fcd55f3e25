/*
 * Turns movement features into MIDI short messages as a performance element. The constructor
 * registers two global settings and, through addControl, one MidiParameter group per message,
 * storing each group's six parameters in the inherited parameter map under ids derived from the
 * group's position. setup reads the update rate and timestamp switch and creates the
 * MidiOutputManager, so it has to run before update. Every updateRate frames, update reads each
 * group's selected status, channel and two features from the FeaturesPool, queues one message per
 * group and sends the batch. destroy releases the manager.
 */
package mitavel.scholz.marine.agent.midi;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.output.midi.MidiOutputManager;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;

public class MidiAgent extends Element {

	/**
	 * Ids for the global settings, kept below the first per-message block at 10.
	 */
	public static final int PARAM_USE_TIMESTAMP = 1;
	public static final int PARAM_UPDATE_RATE = 2;
	
	/**
	 * Offsets follow the order in which MidiParameter hands out ids (status, channel, feature,
	 * joint, feature, joint), so control 1 owns 10 to 15 and control 2 owns 20 to 25.
	 */
	public static final int PARAM_MIDI_STATUS_1 = 10;
	public static final int PARAM_MIDI_CHANNEL_1 = PARAM_MIDI_STATUS_1 + 1;
	public static final int PARAM_MIDI_FEATURE_1A = PARAM_MIDI_STATUS_1 + 2;
	public static final int PARAM_MIDI_JOINT_1A = PARAM_MIDI_STATUS_1 + 3;
	public static final int PARAM_MIDI_FEATURE_1B = PARAM_MIDI_STATUS_1 + 4;
	public static final int PARAM_MIDI_JOINT_1B = PARAM_MIDI_STATUS_1 + 5;

	public static final int PARAM_MIDI_STATUS_2 = 20;
	public static final int PARAM_MIDI_CHANNEL_2 = PARAM_MIDI_STATUS_2 + 1;
	public static final int PARAM_MIDI_FEATURE_2A = PARAM_MIDI_STATUS_2 + 2;
	public static final int PARAM_MIDI_JOINT_2A = PARAM_MIDI_STATUS_2 + 3;
	public static final int PARAM_MIDI_FEATURE_2B = PARAM_MIDI_STATUS_2 + 4;
	public static final int PARAM_MIDI_JOINT_2B = PARAM_MIDI_STATUS_2 + 5;

	/**
	 * Null until setup runs and again after destroy.
	 */
	private MidiOutputManager outputManager;
	/**
	 * The shown code only appends to this list, because each entry's index plus one fixes its id
	 * block.
	 */
	private List<MidiParameter> midiParameters;
	private boolean useTimestamp = false;
	private int updateRate = 1;

	public MidiAgent() {
		setupElementProperties();
		this.midiParameters = new ArrayList<MidiParameter>();
		prepareParameters();
	}

	private void setupElementProperties() {
		super.setName("MIDI Controller");
		super.setAuthor("Alex Example");
		super.setVersion("1.0.0");
		super.setDescription("This element sends MIDI messages, according to qualities of movement. Users can set up to two messages, using two features for each message.");
	}

	private void prepareParameters() {
		// use timestamp
		FlagParameter useTimestamp = new FlagParameter(
				InputTypeEnum.SWITCH,
				PARAM_USE_TIMESTAMP,
				"Use Timestamp",
				"If this switch is set to ON, every message will be sent with a timestamp.",
				false, 
				false
		);
		super.parameters.put(PARAM_USE_TIMESTAMP, useTimestamp);
		
		// update rate
		NumberParameter updateRate = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				PARAM_UPDATE_RATE,
				"Update Rate",
				"Amount of frames between two consecutive MIDI messages.",
				1f,
				1f,
				1f,
				60f
		);
		super.parameters.put(PARAM_UPDATE_RATE, updateRate);
		
		// midi message parameters
		List<Feature> allFeatures = FeatureFactory.buildAllBuiltInFeatures();
		List<JointEnum> allJoints = JointEnum.getAsList();
		// Control A defaults to Note On on channel 1 and control B to Note Off on channel 2.
		addControl(
				"(A)", 
				MidiStatus.NOTE_ON,
				1, 
				allFeatures.get(0),
				allJoints.get(0),
				allFeatures.get(0),
				allJoints.get(0)
		);
		addControl(
				"(B)", 
				MidiStatus.NOTE_OFF,
				2, 
				allFeatures.get(0),
				allJoints.get(0),
				allFeatures.get(0),
				allJoints.get(0)
		);
	}
	
	public void addControl(String prefix, MidiStatus status, int channel, Feature feature1, JointEnum joint1, Feature feature2, JointEnum joint2) {
		// The list size plus one gives 1 for the first control, so its ids are 10 to 15 and match
		// the PARAM_MIDI_*_1 constants. A third control would take 30 to 35, and put replaces any
		// parameter already stored under the same id.
		MidiParameter param = new MidiParameter(prefix, midiParameters.size() + 1, status, channel, feature1, joint1, feature2, joint2);
		midiParameters.add(param);
		for(Parameter p : param.getAllParameters()) {
			super.parameters.put(p.getId(), p);
		}
	}
	
	/**
	 * Resolves both features by identifier and joint through the FeaturesPool, then passes
	 * whatever the pool returns to the other overload.
	 */
	public void addControl(String prefix, MidiStatus status, int channel, String feature1, JointEnum joint1, String feature2, JointEnum joint2) {
		Feature featObj1 = FeaturesPool.getInstance().getFeature(feature1, joint1);
		Feature featObj2 = FeaturesPool.getInstance().getFeature(feature2, joint2);
		addControl(prefix, status, channel, featObj1, joint1, featObj2, joint2);
	}

	@Override
	public void setup() {
		// Values are read only here, so slider or switch changes take effect at the next setup
		// call. The cast truncates the slider value, whose declared range is 1 to 60.
		this.updateRate = (int) ((NumberParameter) this.parameters.get(PARAM_UPDATE_RATE)).getValue();
		this.useTimestamp = ((FlagParameter) this.parameters.get(PARAM_USE_TIMESTAMP)).getValue();
		this.outputManager = new MidiOutputManager(this.useTimestamp);
	}

	@Override
	public void update() {
		// With updateRate 3, messages go out on frames 0, 3, 6 and so on.
		if(super.performance.frameCount % this.updateRate == 0) {
			for(MidiParameter param : this.midiParameters) {
				// The selection holds a MidiStatus, and its int is the status byte, for example
				// 0x90 for NOTE_ON.
				int status = param.getStatus().getValue().getValue();
				// A channel slider value of 2.6 is rounded to 3.
				int channel = Math.round(param.getChannel().getValue());
				
				int data1 = 0;
				// data1 stays 0 when no feature is selected, when the pool finds none or when the
				// feature has no value yet. A missing joint parameter leaves the joint null.
				if(param.getFeature1().getValue() != null) {
					JointEnum joint1 = null;
					if(param.getJoint1() != null) {
						joint1 = param.getJoint1().getValue();
					}
					// The live value comes from the pool's instance for this feature id and joint,
					// not from the selected option object.
					Feature numFeat = FeaturesPool.getInstance().getFeature(param.getFeature1().getValue().getId(), joint1);
					if(numFeat != null && numFeat.getValue() != null) {
						// Performance.map rescales the 0 to 1 feature value onto the 0 to 127 data
						// byte range, and the result is then rounded.
						data1 = Math.round(Performance.map(numFeat.getValue(), 0f, 1f, 0f, 127f));
					}
				}
				
				// Same lookup as for data1, using the second feature and joint.
				int data2 = 0;
				if(param.getFeature2().getValue() != null) {
					JointEnum joint2 = null;
					if(param.getJoint2() != null) {
						joint2 = param.getJoint2().getValue();
					}
					Feature numFeat = FeaturesPool.getInstance().getFeature(param.getFeature2().getValue().getId(), joint2);
					if(numFeat != null && numFeat.getValue() != null) {
						data2 = Math.round(Performance.map(numFeat.getValue(), 0f, 1f, 0f, 127f));
					}
				}
				
				// Messages are only queued here and leave together in sendMessages below.
				outputManager.addShortMessage(status, channel, data1, data2);
				System.out.println("Preparing MIDI message: " + status + " " + channel + " " + data1 + " " + data2);
				
			}
			outputManager.sendMessages();
		}
	}

	@Override
	public void destroy() {
		// Clearing the reference makes a second destroy call do nothing.
		if(outputManager != null) {
			outputManager.destroy();
			outputManager = null;
		}
	}
}
