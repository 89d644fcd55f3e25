/*
 * On every fifth performance frame, an element reads one movement feature from the shared
 * FeaturesPool, optionally for one joint. It clips the reading to a sub-range of that feature's
 * own span, rescales it to a target range, and can round it to a whole number. It then limits how
 * far the result may move from the previously sent value and sends it as a single float OSC
 * message. The constructor registers twelve parameters, and update re-reads them through
 * loadParameters on each active frame, so edits take effect while playing. setup must run before
 * update or destroy, since it creates the output manager both use.
 */
package mitavel.scholz.marine.agent.oscfeature;

import java.util.List;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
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
import mitavel.scholz.marine.core.persistence.binary.FeatureSerializer;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;

/**
 * OSCFeatureAgent
 *
 * The OSCFeatureAgent ( "Quality of Movement to OSC" ) is an element that converts a movement feature
 * from the FeaturesPool into OSC messages, to be sent through the network.
 */
public class OSCFeatureAgent extends Element {

    // Parameter codes
    public static final int PARAM_TARGET_HOST = 1;
    public static final int PARAM_TARGET_PORT = 2;
    public static final int PARAM_MESSAGE_FORMAT = 3;
    public static final int PARAM_TARGET_INT = 4;
    public static final int PARAM_FEATURE = 5;
    public static final int PARAM_JOINT = 6;
    public static final int PARAM_FEAT_MIN = 7;
    public static final int PARAM_FEAT_MAX = 8;
    public static final int PARAM_TARGET_MIN = 9;
    public static final int PARAM_TARGET_MAX = 10;
    public static final int PARAM_DECREMENT_MAX = 11;
    public static final int PARAM_INCREMENT_MAX = 12;

    // messages are only sent on frames divisible by this value
    private static final int UPDATE_RATE = 5;

    /**
     * These hold copies of the parameter values, refreshed by loadParameters. featureMin and
     * featureMax are fractions of the feature's own min-to-max span, not raw feature values.
     */
    private String targetHost;
    private int targetPort;
    private String messageFormat;
    private boolean targetInteger;
    private Feature feature;
    private JointEnum joint;
    private float featureMin;
    private float featureMax;
    private float targetMin;
    private float targetMax;

    /**
     * These are per-send limits on how far value may rise or fall, compared against the absolute
     * difference in update.
     */
    private float incrementMax;
    private float decrementMax;

    /**
     * This is the last value sent. It starts at 0, so the first sends ramp away from 0 by at most
     * incrementMax or decrementMax each time.
     */
    private float value;

    /**
     * It is null until setup runs, so calling update or destroy before setup throws
     * NullPointerException.
     */
    private OSCOutputManager outputManager;

    /**
     * OSCFeatureAgent default constructor.
     * Basic information about this Agent is set here
     */
    public OSCFeatureAgent() {
        setName("Quality of Movement to OSC");
        setAuthor("Alex Sample");
        setDescription("Translates a quality of movement into an OSC message sent through the network.");
        setVersion("1.0.0");
        // Parameters must be registered here, because loadParameters casts each map entry to its
        // exact parameter type and would fail on a missing or differently typed entry.
        populateParameters();
    }

    /**
     * Parameter setup.
     * Here, every parameter from this element is defined and added to the parameters map.
     */
    private void populateParameters() {
        TextParameter targetHost = new TextParameter(InputTypeEnum.TEXT_BOX,
                PARAM_TARGET_HOST,
                "Target Host",
                "The IP address of the machine listening to the OSC messages " +
                        "(127.0.0.1 for your own computer | 255.255.255.255 for all computers).",
                "255.255.255.255",
                "255.255.255.255");

        NumberParameter targetPort = new NumberParameter(InputTypeEnum.INTEGER_SLIDER,
                PARAM_TARGET_PORT,
                "Target Port",
                "The port number the target machine is listening to. [1 - 65535]",
                7000, 7000, 1, 65535);

        TextParameter messageFormat = new TextParameter(InputTypeEnum.TEXT_BOX,
                PARAM_MESSAGE_FORMAT,
                "OSC Message Address",
                "The OSC message address. Values will be appended after message address.",
                "/marine/feature",
                "/marine/feature");

        FlagParameter targetInteger = new FlagParameter(InputTypeEnum.SWITCH,
                PARAM_TARGET_INT,
                "Use Integers Only",
                "When set to ON, values sent over the network will always be rounded to integers.",
                false, false);

        // The first built-in feature becomes the default selection, so this list must hold at
        // least one entry or get(0) throws IndexOutOfBoundsException.
        List<Feature> featuresList = FeatureFactory.buildAllBuiltInFeatures();
        SelectionParameter featureParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST,
                PARAM_FEATURE,
                "Quality of Movement",
                "Quality of Movement which value will be appended to the OSC messages.",
                featuresList.get(0), featuresList.get(0),
                featuresList,
                "name", new FeatureSerializer());


        SelectionParameter jointParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST,
                PARAM_JOINT,
                "Joint",
                "If chosen quality of movement relates to a joint, choose the joint you want to measure.",
                JointEnum.HEAD, JointEnum.HEAD,
                JointEnum.getAsList(),
                "name", new JointEnumSerializer());

        // This parameter and featureMax are fractions of the feature's own span. The clamp in
        // update shows how they are applied.
        NumberParameter featureMin = new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
                PARAM_FEAT_MIN,
                "Inferior Range",
                "Defines actual value range. Values below this point will be truncated to this value. [0.00 - 1.00]",
                0f, 0f, 0f, 1f);

        NumberParameter featureMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
                PARAM_FEAT_MAX,
                "Superior Range",
                "Defines actual value range. Values over this point will be truncated to this value. [0.00 - 1.00]",
                1f, 1f, 0f, 1f);

        NumberParameter targetMin = new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
                PARAM_TARGET_MIN,
                "Target Inferior Range",
                "Defines target values range. Feature minimum value is mapped to this value. [-100.00 - 100.00]",
                -100f, -100f, -100f, 100f);

        NumberParameter targetMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
                PARAM_TARGET_MAX,
                "Target Superior Range",
                "Defines target values range. Features maximum value is mapped to this value. [-100.00 - 100.00]",
                100f, 100f, -100f, 100f);

        NumberParameter decrementMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
                PARAM_DECREMENT_MAX,
                "Max. Decrement",
                "Maximum value to be decremented from target value each cycle, in order to avoid abrupt changes. " +
                        "[-100.00 - 100.00]",
                100f, 100f, -100f, 100f);

        NumberParameter incrementMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER,
                PARAM_INCREMENT_MAX,
                "Max. Increment",
                "Maximum value to be incremented to target value each cycle, in order to avoid abrupt changes. " +
                        "[-100.00 - 100.00]",
                100f, 100f, -100f, 100f);

        // The keys are the PARAM_ codes that loadParameters uses to fetch and cast each entry, so
        // each code must stay paired with the parameter type read back for it.
        super.parameters.put(PARAM_TARGET_HOST, targetHost);
        super.parameters.put(PARAM_TARGET_PORT, targetPort);
        super.parameters.put(PARAM_MESSAGE_FORMAT, messageFormat);
        super.parameters.put(PARAM_TARGET_INT, targetInteger);
        super.parameters.put(PARAM_FEATURE, featureParam);
        super.parameters.put(PARAM_JOINT, jointParam);
        super.parameters.put(PARAM_FEAT_MIN, featureMin);
        super.parameters.put(PARAM_FEAT_MAX, featureMax);
        super.parameters.put(PARAM_TARGET_MIN, targetMin);
        super.parameters.put(PARAM_TARGET_MAX, targetMax);
        super.parameters.put(PARAM_DECREMENT_MAX, decrementMax);
        super.parameters.put(PARAM_INCREMENT_MAX, incrementMax);
    }

    /**
     * Setup
     * Instantiates OSC output manager
     */
    @Override
    public void setup() {
        // A new manager is created on each setup, and destroy releases it.
        outputManager = new OSCOutputManager();
    }

    /**
     * Loads all data from parameters
     */
    public void loadParameters() {
        targetHost = ((TextParameter) super.parameters.get(PARAM_TARGET_HOST)).getValue();
        // The numeric value is truncated to int for the port.
        targetPort = (int) ((NumberParameter) super.parameters.get(PARAM_TARGET_PORT)).getValue();
        messageFormat = ((TextParameter) super.parameters.get(PARAM_MESSAGE_FORMAT)).getValue();
        targetInteger = ((FlagParameter) super.parameters.get(PARAM_TARGET_INT)).getValue();
        // Selection values come back untyped and are cast here. Only the feature's id is used
        // later, for the pool lookup.
        feature = (Feature) ((SelectionParameter) super.parameters.get(PARAM_FEATURE)).getValue();
        joint = (JointEnum) ((SelectionParameter) super.parameters.get(PARAM_JOINT)).getValue();
        featureMin = ((NumberParameter) super.parameters.get(PARAM_FEAT_MIN)).getValue();
        featureMax = ((NumberParameter) super.parameters.get(PARAM_FEAT_MAX)).getValue();
        targetMin = ((NumberParameter) super.parameters.get(PARAM_TARGET_MIN)).getValue();
        targetMax = ((NumberParameter) super.parameters.get(PARAM_TARGET_MAX)).getValue();
        decrementMax = ((NumberParameter) super.parameters.get(PARAM_DECREMENT_MAX)).getValue();
        incrementMax = ((NumberParameter) super.parameters.get(PARAM_INCREMENT_MAX)).getValue();
    }

    /**
     * Update
     * Gets value from performance, maps it and sends a new OSC message through the network with it
     *
     */
    @Override
    public void update() {
        // Frames 0, 5, 10 and so on pass this test. On the other four of every five frames nothing
        // happens, not even a parameter reload.
        if (super.performance.frameCount % UPDATE_RATE == 0) {
            loadParameters();

            Feature valueFeat;
            // A non-null joint selects the per-joint entry for the feature id. Otherwise the id
            // alone is used.
            if (joint != null) {
                valueFeat = FeaturesPool.getInstance().getFeature(feature.getId(), joint);
            } else {
                valueFeat = FeaturesPool.getInstance().getFeature(feature.getId());
            }

            // If there is no feature or no value, nothing is sent and value keeps the last number
            // sent.
            if (valueFeat != null && valueFeat.getValue() != null ) {
                float newValue = valueFeat.getValue();

                // For example, a feature spanning 0 to 10 with featureMin 0.2 and featureMax 0.8
                // gives range 10, minValue 2 and maxValue 8. A reading of 9 is then clamped to 8
                // before mapping.
                float range = valueFeat.getMaxValue() - valueFeat.getMinValue();
                float minValue = valueFeat.getMinValue() + ( range * featureMin );
                float maxValue = valueFeat.getMinValue() + ( range * featureMax );

                if (newValue < minValue) newValue = minValue;
                if (newValue > maxValue) newValue = maxValue;

                // The clamped value, its clipped range and the target range are all passed to
                // Performance.map.
                newValue = Performance.map(newValue, minValue, maxValue, targetMin, targetMax);
                if (targetInteger) {
                    // Math.round returns an int that is stored back as a float. If rounding lands
                    // outside the target range, one step back inward is applied. For example, with
                    // targetMin 2.4, a mapped 2.4 rounds to 2, which is below 2.4, so it becomes
                    // 3.
                    newValue = Math.round(newValue);
                    if (newValue < targetMin) {
                        newValue += 1f;
                    } else if (newValue > targetMax) {
                        newValue -= 1f;
                    }
                }

                // This limits the change from the last sent value. With value 10, newValue 2 and
                // decrementMax 3, the difference 8 exceeds 3, so 7 is sent. A rise is capped by
                // incrementMax in the same way.
                float absDiff = Math.abs(value - newValue);
                if (value > newValue && absDiff > decrementMax) {
                    newValue = value - decrementMax;
                } else if (value < newValue && absDiff > incrementMax) {
                    newValue = value + incrementMax;
                }

                // The limited value becomes the baseline for the next active frame.
                value = newValue;
                DefaultOSCFloatOutputMessage message = new DefaultOSCFloatOutputMessage(messageFormat, value);
                outputManager.addMessage(message);
                // The target is set on every send, so host and port changes picked up by
                // loadParameters apply to this message.
                outputManager.setTarget(targetHost, targetPort);
                outputManager.sendMessages();
            }
        }
    }

    /**
     * Destroy
     * Releases the OSC output manager
     */
    @Override
    public void destroy() {
        // This throws NullPointerException if setup never ran.
        outputManager.destroy();
    }

}
