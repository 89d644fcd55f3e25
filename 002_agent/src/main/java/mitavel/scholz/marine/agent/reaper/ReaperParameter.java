/*
 * Groups the nine parameters that link one movement feature and joint to one Reaper control
 * message, and keeps an OSCReaperController in step with them. The constructor builds each
 * parameter under an id derived from the instance id. loadParameters swaps the fields for
 * parameters looked up by those same ids. updateReaperController copies the selected message and
 * the track, effect and parameter indices into the controller. getAllParameters hands the nine
 * parameters out in a fixed order.
 */
package mitavel.scholz.marine.agent.reaper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.persistence.ParameterSerializer;
import mitavel.scholz.marine.core.persistence.binary.FeatureSerializer;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;

public class ReaperParameter {

	/**
	 * Spacing between the id blocks of separate instances: instance id 3 gives base 30 and
	 * parameter ids 31 to 39, so the offsets never reach the next base of 40.
	 */
	private static final int PARAM_MULTIPLIER = 10;

	private SelectionParameter<ReaperMessage> message;
	private NumberParameter trackIndex;
	private NumberParameter effectIndex;
	private NumberParameter paramIndex;
	private NumberParameter minValue;
	private NumberParameter maxValue;
	private FlagParameter invert;
	private SelectionParameter<Feature> feature;
	private SelectionParameter<JointEnum> joint;
	private OSCReaperController reaperController;
	/**
	 * Base id, the constructor argument times PARAM_MULTIPLIER; every parameter id is this base
	 * plus one of the offsets below.
	 */
	private int id;

	/**
	 * Offsets added to the base id, kept between 1 and 9 so that blocks of neighbouring instances
	 * stay apart; loadParameters finds each parameter by the same offsets.
	 */
	private static final int PARAM_FEATURE = 1;
	private static final int PARAM_JOINT = 2;
	private static final int PARAM_MESSAGE = 3;
	private static final int PARAM_TRACK_INDEX = 4;
	private static final int PARAM_EFFECT_INDEX = 5;
	private static final int PARAM_PARAMETER_INDEX = 6;
	private static final int PARAM_MIN_VALUE = 7;
	private static final int PARAM_MAX_VALUE = 8;
	private static final int PARAM_INVERT = 9;

	public ReaperParameter(int id, ReaperMessage message, float track,
			float effect, float param, float minValue, float maxValue,
			boolean invert, Feature featObj, JointEnum joint, String label) {

		// Set first, because every parameter id built below is derived from it.
		this.id = id * PARAM_MULTIPLIER;

		List<Feature> allFeatures = FeatureFactory.buildAllBuiltInFeatures();
		// The first built-in feature becomes the default of the feature selection; get(0) throws
		// if the factory returns an empty list.
		Feature defaultFeature = allFeatures.get(0);

		List<ReaperMessage> allMessages = ReaperMessage.getAllMessages();
		// The first message in the list is the default of the message selection.
		ReaperMessage defaultMsg = allMessages.get(0);

		// FEATURE
		this.feature = new SelectionParameter<>(
				InputTypeEnum.SELECTION_LIST, this.id + PARAM_FEATURE,
				"Feature " + label,
				"Feature value sent as control message.", featObj,
				defaultFeature, allFeatures, "name",
				(ParameterSerializer) new FeatureSerializer());

		// JOINT
		this.joint = new SelectionParameter<>(
				InputTypeEnum.SELECTION_LIST, this.id + PARAM_JOINT,
				"Joint " + label,
				"Joint of the feature used for control message. "
				+ "Some features do not require this information. In this case,"
				+ " it will be ignored.",
				joint, joint, JointEnum.getBasicJoints(), "name",
				(ParameterSerializer) new JointEnumSerializer());

		// Message
		this.message = new SelectionParameter<>(
				InputTypeEnum.SELECTION_LIST,
				this.id + PARAM_MESSAGE, "Control Message " + label,
				"Chose the type of control message to send.",
				message, defaultMsg, allMessages, "title",
				new ReaperMessageSerializer());

		// Track Index
		this.trackIndex = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, this.id + PARAM_TRACK_INDEX,
				"Track " + label,
				"Reaper track influenced by this feature. "
				+ "Some messages do not need this information. In this case,"
				+ " it will be ignored.", track, 1, 1,
				16);

		// Effect Index
		this.effectIndex = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, this.id + PARAM_EFFECT_INDEX,
				"Effect " + label,
				"Index of the Reaper effect influenced by this feature. "
				+ "Some messages do not need this information. In this case,"
				+ " it will be ignored.", effect, 1, 1,
				16);

		// Effect Param Index
		this.paramIndex = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER, this.id + PARAM_PARAMETER_INDEX,
				"Parameter " + label,
				"Index of the Reaper effect parameter "
				+ "influenced by this feature. Some messages do not need this "
				+ "information. In this case, it will be ignored.", param, 1, 1, 16);

		// Min Value
		this.minValue = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER, this.id + PARAM_MIN_VALUE,
				"Effect Min. Value " + label,
				"Minimum effect value, if 0-1 scale used."
				+ " Some messages do not need this information. "
				+ "In this case, it will be ignored.", minValue, 0 , 0, 1);

		// Max Value
		this.maxValue = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER, this.id + PARAM_MAX_VALUE,
				"Effect Max. Value " + label,
				"Maximum effect value, if 0-1 scale used."
				+ " Some messages do not need this information. In this case,"
				+ " it will be ignored.", maxValue, 1, 0, 1);

		// Invert
		this.invert = new FlagParameter(
				InputTypeEnum.SWITCH, this.id + PARAM_INVERT,
				"Invert Behavior " + label,
				"Inverts the relation between effect and movement feature. "
				+ "Some messages do not need this information. In this case,"
				+ " it will be ignored.", invert, false);

		// The controller starts from the message passed in, not from the selection's value;
		// updateReaperController later replaces its address and indices.
		this.reaperController = new OSCReaperController(message.getMessage());
	}

	/**
	 * Replaces each field with the map entry stored under the id the constructor gave it, e.g.
	 * base 30 reads key 34 for the track index. A missing key sets the field to null, and an entry
	 * of another parameter class fails the cast.
	 */
	protected void loadParameters(HashMap<Integer, Parameter> allParameters) {
		this.feature = (SelectionParameter<Feature>) allParameters
				.get(PARAM_FEATURE + this.id);
		this.joint = (SelectionParameter<JointEnum>) allParameters
				.get(PARAM_JOINT + this.id);
		this.message = (SelectionParameter<ReaperMessage>) allParameters
				.get(PARAM_MESSAGE + this.id);
		this.trackIndex = (NumberParameter) allParameters
				.get(PARAM_TRACK_INDEX + this.id);
		this.effectIndex = (NumberParameter) allParameters
				.get(PARAM_EFFECT_INDEX + this.id);
		this.paramIndex = (NumberParameter) allParameters
				.get(PARAM_PARAMETER_INDEX + this.id);
		this.minValue = (NumberParameter) allParameters
				.get(PARAM_MIN_VALUE + this.id);
		this.maxValue = (NumberParameter) allParameters
				.get(PARAM_MAX_VALUE + this.id);
		this.invert = (FlagParameter) allParameters.get(PARAM_INVERT + this.id);
	}


	/**
	 * Copies the selected message's address, then the track, effect and parameter indices, into
	 * the controller. The casts truncate slider values to int, so 3.0 becomes 3. Min, max, invert,
	 * feature and joint are not passed on here.
	 */
	public void updateReaperController() {

		this.reaperController.setAddressSelector(message.getValue()
				.getMessage());

		this.reaperController.setTrackIndex((int) trackIndex.getValue());
		this.reaperController.setEffectIndex((int) effectIndex.getValue());
		this.reaperController.setParamIndex((int) paramIndex.getValue());
	}

	public SelectionParameter<ReaperMessage> getMessage() {
		return message;
	}

	public NumberParameter getTrackIndex() {
		return trackIndex;
	}

	public NumberParameter getEffectIndex() {
		return effectIndex;
	}

	public NumberParameter getParamIndex() {
		return paramIndex;
	}

	public NumberParameter getMinValue() {
		return minValue;
	}

	public NumberParameter getMaxValue() {
		return maxValue;
	}

	public FlagParameter getInvert() {
		return invert;
	}

	public SelectionParameter<Feature> getFeature() {
		return feature;
	}

	public SelectionParameter<JointEnum> getJoint() {
		return joint;
	}

	public OSCReaperController getReaperController() {
		return reaperController;
	}

	/**
	 * Builds a new list on each call, ordered feature, joint, message, track, effect, parameter,
	 * min, max, invert, matching offsets 1 to 9; it holds the same parameter objects as the
	 * fields.
	 */
	public List<Parameter> getAllParameters() {
		List<Parameter> result = new ArrayList<>();
		result.add(feature);
		result.add(joint);
		result.add(message);
		result.add(trackIndex);
		result.add(effectIndex);
		result.add(paramIndex);
		result.add(minValue);
		result.add(maxValue);
		result.add(invert);
		return result;
	}
}
