/*
 * Groups the six settings that define one MIDI message: status, channel, and two feature-and-joint
 * pairs that feed the message's two data bytes. The constructor builds each setting as a Parameter
 * with consecutive ids starting at id times ID_MULT, and appends the prefix to each label.
 * MidiAgent registers the results of getAllParameters under those ids and reads the current
 * selections through the getters on every update.
 */
package mitavel.scholz.marine.agent.midi;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.persistence.ParameterSerializer;
import mitavel.scholz.marine.core.persistence.binary.FeatureSerializer;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;

public class MidiParameter {

	/**
	 * Spacing between id blocks: block 1 uses 10 to 15 and block 2 uses 20 to 25, which leaves
	 * four spare ids in each block.
	 */
	public static final int ID_MULT = 10;
	
	private SelectionParameter<MidiStatus> status;
	private NumberParameter channel;
	private SelectionParameter<Feature> feature1;
	private SelectionParameter<JointEnum> joint1;
	private SelectionParameter<Feature> feature2;
	private SelectionParameter<JointEnum> joint2;

	public MidiParameter(String prefix, int id, MidiStatus status, float channel, Feature featObj1, JointEnum joint1, Feature featObj2, JointEnum joint2) {
		// From here the local id is post-incremented once per parameter, which fixes the id order
		// status, channel, feature 1, joint 1, feature 2, joint 2 that MidiAgent's constants
		// mirror.
		id = id * ID_MULT;
		// A prefix of "(A)" gives labels such as "Status (A)", while a null or empty prefix adds
		// nothing.
		if(prefix != null && prefix.length() > 0) {
			prefix = " " + prefix;
		} else {
			prefix = "";
		}
		// Default and current value both start at the given status, chosen from every MidiStatus
		// and shown by its name property.
		this.status = new SelectionParameter<MidiStatus>(
				InputTypeEnum.SELECTION_LIST,
				id++,
				"Status" + prefix,
				"Status of the MIDI message to be sent (Note On, Note Off, etc).",
				status,
				status,
				MidiStatus.getAll(),
				"name",
				new MidiStatusSerializer()
		);
		// Default and current value both start at the given channel, within the MIDI range 0 to 15.
		this.channel = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				id++,
				"Channel" + prefix,
				"Channel in whith the MIDI message will be sent.",
				channel,
				channel,	
				0,
				15
		);
		
		// One list instance serves as the option list for both feature selections.
		List<Feature> featuresList = FeatureFactory.buildAllBuiltInFeatures();
		this.feature1 = new SelectionParameter<Feature>(
				InputTypeEnum.SELECTION_LIST,
				id++,
				"Feature 1" + prefix,
				"Feature binded with MIDI message first data field.",
				featObj1,
				featObj1,
				featuresList,
				"name",
				(ParameterSerializer) new FeatureSerializer()
		);
		
		// Joint options are limited to the basic joints.
		this.joint1 = new SelectionParameter<JointEnum>(
				InputTypeEnum.SELECTION_LIST,
				id++,
				"Joint 1" + prefix,
				"Joint for which feature will be computed, if appliable.",
				joint1,
				joint1,
				JointEnum.getBasicJoints(),
				"name",
				(ParameterSerializer) new JointEnumSerializer()
		);
		
		this.feature2 = new SelectionParameter<Feature>(
				InputTypeEnum.SELECTION_LIST,
				id++,
				"Feature 2" + prefix,
				"Feature binded with MIDI message second data field.",
				featObj2,
				featObj2,
				featuresList,
				"name",
				(ParameterSerializer) new FeatureSerializer()
		);
		
		this.joint2 = new SelectionParameter<JointEnum>(
				InputTypeEnum.SELECTION_LIST,
				id++,
				"Joint 2" + prefix,
				"Joint for which feature will be computed, if appliable.",
				joint2,
				joint2,
				JointEnum.getBasicJoints(),
				"name",
				(ParameterSerializer) new JointEnumSerializer()
		);
		
	}

	public SelectionParameter<MidiStatus> getStatus() {
		return status;
	}

	/**
	 * The setters replace the object held here, but MidiAgent's map keeps whichever object it
	 * registered at addControl time.
	 */
	public void setStatus(SelectionParameter<MidiStatus> status) {
		this.status = status;
	}

	public NumberParameter getChannel() {
		return channel;
	}

	public void setChannel(NumberParameter channel) {
		this.channel = channel;
	}

	public SelectionParameter<Feature> getFeature1() {
		return feature1;
	}

	public void setFeature1(SelectionParameter<Feature> feature1) {
		this.feature1 = feature1;
	}

	public SelectionParameter<JointEnum> getJoint1() {
		return joint1;
	}

	public void setJoint1(SelectionParameter<JointEnum> joint1) {
		this.joint1 = joint1;
	}

	public SelectionParameter<Feature> getFeature2() {
		return feature2;
	}

	public void setFeature2(SelectionParameter<Feature> feature2) {
		this.feature2 = feature2;
	}

	public SelectionParameter<JointEnum> getJoint2() {
		return joint2;
	}

	public void setJoint2(SelectionParameter<JointEnum> joint2) {
		this.joint2 = joint2;
	}
	
	/**
	 * Builds a new list on each call, in id order, and MidiAgent stores each entry under that
	 * entry's own id.
	 */
	public List<Parameter> getAllParameters() {
		List<Parameter> result = new ArrayList<Parameter>();
		result.add(status);
		result.add(channel);
		result.add(feature1);
		result.add(joint1);
		result.add(feature2);
		result.add(joint2);
		
		return result;
	}

	
}
