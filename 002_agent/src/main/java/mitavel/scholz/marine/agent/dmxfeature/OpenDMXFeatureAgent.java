package mitavel.scholz.marine.agent.dmxfeature;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.output.dmx.OpenDMXOutputManager;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.persistence.binary.FeatureSerializer;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;

/**
 * Agent that sends its defined feature values to the Open DMX device.
 */
public class OpenDMXFeatureAgent extends Element
{
	//FIELDS
	//Parameter IDs
	public static final int PARAM_UNIVERSE = 0;
	public static final int PARAM_CHANNELS = 1;
	public static final int PARAM_FEATURE = 2;
	public static final int PARAM_JOINT = 3;
	public static final int PARAM_FEAT_MIN = 4;
	public static final int PARAM_FEAT_MAX = 5;
	public static final int PARAM_TARGET_MIN = 6;
	public static final int PARAM_TARGET_MAX = 7;
	public static final int PARAM_DECREMENT_MAX = 8;
	public static final int PARAM_INCREMENT_MAX = 9;
	
	//Constants
	private static final int UPDATE_RATE = 1;
	private static final int SLEEP_INTERVAL = 100;
	private static final int MAX_CHANNELS = 512;
	private static final int DMX_MIN_VALUE = 0;
	private static final int DMX_MAX_VALUE = 255;
	
	//Internal fields
	private int universe;
	private String channels;
	private Feature feature;
	private JointEnum joint;
	private float featureMin;
	private float featureMax;
	private float targetMin;
	private float targetMax;
	private float incrementMax;
	private float decrementMax;
	//Smoothed data
	private int value;
	
	//Complex type parsed fields
	private List<Integer> parsedChannels;
	
	//Communication utility
	private OpenDMXOutputManager dmxManager;
	
	//==========================================
	//METHODS
	//Constructor and initializers
	public OpenDMXFeatureAgent()
	{
		super();
		super.setName("DMX Features");
		super.setAuthor("Sam Placeholder");
		super.setDescription("Sends a movement feature value to an Open DMX device.");
		super.setVersion("1.0.0");
		
		this.populateParameters();
	}
	private void populateParameters()
	{
		//Load available features
		List<Feature> featuresList = FeatureFactory.buildAllBuiltInFeatures();
		//Universe slider
		NumberParameter universe = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_UNIVERSE, "Universe", "The universe binded to your DMX device. [0 - 15]", 0.0f, 0.0f, 0f, 16f);
		//Channels list
		TextParameter channels = new TextParameter(InputTypeEnum.TEXT_BOX, PARAM_CHANNELS, "Channels", "Define the channels that will receive feature value, in a comma separated list, between 1 and 512. Use '-' for an interval.", "1, 3-5, 7", "1, 3-5, 7");
		//Features dropdown
		SelectionParameter featureParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, PARAM_FEATURE, "Feature", "Feature which value will be appended to the OSC messages.", featuresList.get(0), featuresList.get(0), featuresList, "name", new FeatureSerializer());
		//Joints dropdown
		SelectionParameter jointParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, PARAM_JOINT, "Joint", "If chosen feature relates to a joint, choose the joint you want to measure.", JointEnum.HEAD, JointEnum.HEAD, JointEnum.getAsList(), "name", new JointEnumSerializer());
		//Feature data limits 
		NumberParameter featureMin = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_FEAT_MIN, "Feature Inferior Limit", "Defines feature's actual value range. Values below this point will be truncated to this value. [0.00 - 1.00]", 0.0f, 0.0f, 0f, 1f);
		NumberParameter featureMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_FEAT_MAX, "Feature Superior Limit", "Defines feature's actual value range. Values over this point will be truncated to this value. [0.00 - 1.00]", 1.0f, 1.0f, 0f, 1f);
		//DMX data limits
		NumberParameter targetMin = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_TARGET_MIN, "DMX Inferior Limit", "Defines DMX values range. Feature minimum value is mapped to this value. [0 - " + DMX_MAX_VALUE + "]", 0.0f, 0.0f, 0f, (float)DMX_MAX_VALUE);
		NumberParameter targetMax = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_TARGET_MAX, "DMX Superior Limit", "Defines DMX values range. Features maximum value is mapped to this value. [0 - " + DMX_MAX_VALUE + "]", DMX_MAX_VALUE, DMX_MAX_VALUE, 0f, DMX_MAX_VALUE);
		//Smoothing parameters
		final int MAX_DIFF = 255;
		NumberParameter decrementMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_DECREMENT_MAX, "Max. Decrement", "Maximum value to be decremented from DMX value each cycle, in order to avoid abrupt changes. [0.00 - " + MAX_DIFF + ".00]", MAX_DIFF, MAX_DIFF, 0f, MAX_DIFF);
		NumberParameter incrementMax = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_INCREMENT_MAX, "Max. Increment", "Maximum value to be incremented to target value each cycle, in order to avoid abrupt changes. [0.00 - " + MAX_DIFF + ".00]", MAX_DIFF, MAX_DIFF, 0f, MAX_DIFF);
		
		//Add parameter to list
		super.parameters.put(PARAM_UNIVERSE, universe);
		super.parameters.put(PARAM_CHANNELS, channels);
		super.parameters.put(PARAM_FEATURE, featureParam);
		super.parameters.put(PARAM_JOINT, jointParam);
		super.parameters.put(PARAM_FEAT_MIN, featureMin);
		super.parameters.put(PARAM_FEAT_MAX, featureMax);
		super.parameters.put(PARAM_TARGET_MIN, targetMin);
		super.parameters.put(PARAM_TARGET_MAX, targetMax);
		super.parameters.put(PARAM_DECREMENT_MAX, decrementMax);
		super.parameters.put(PARAM_INCREMENT_MAX, incrementMax);
  }
  
	//Parameters update
	public void loadParameters()
	{
		//Load current universe
		this.universe = (int)((NumberParameter)super.parameters.get(PARAM_UNIVERSE)).getValue();
		//Load current channels
		String ch = ((TextParameter)super.parameters.get(PARAM_CHANNELS)).getValue();
		// Channels are reparsed only when the text changes, ignoring case, so the parsing cost is
		// not paid every frame.
		if ((this.channels == null) || (!this.channels.equalsIgnoreCase(ch)))
		{
			this.channels = ch;
			//Update parsed channels
			this.updateParsedChannels();
		}
		//Load chosen feature
		this.feature = (Feature)((SelectionParameter)super.parameters.get(PARAM_FEATURE)).getValue();
		//Load chosen joint
		this.joint = (JointEnum)((SelectionParameter)super.parameters.get(PARAM_JOINT)).getValue();
		//Load current minimum value
		this.featureMin = ((NumberParameter)super.parameters.get(PARAM_FEAT_MIN)).getValue();
		//Load current maximum value
		this.featureMax = ((NumberParameter)super.parameters.get(PARAM_FEAT_MAX)).getValue();
		//Load target minimum value
		this.targetMin = ((NumberParameter)super.parameters.get(PARAM_TARGET_MIN)).getValue();
		//Load target maximum value
		this.targetMax = ((NumberParameter)super.parameters.get(PARAM_TARGET_MAX)).getValue();
		//Load max decrement value
		this.decrementMax = ((NumberParameter)super.parameters.get(PARAM_DECREMENT_MAX)).getValue();
		//Load max increment value
		this.incrementMax = ((NumberParameter)super.parameters.get(PARAM_INCREMENT_MAX)).getValue();
	}
	/**
	 * Builds parsedChannels from text such as "1, 3-5, 7", giving 1, 3, 4, 5, 7. Entries that fail
	 * to parse are logged and skipped while the rest are kept. A reversed interval such as "5-3"
	 * adds nothing, and the 1 to 512 range is not checked here.
	 */
	private void updateParsedChannels()
	{
		//Parse channels if it comes in the right syntax
		if ((this.channels != null) && (this.channels.length() > 0))
		{
			//Split channel list by occurrences of ','
			String[] intervals = this.channels.replaceAll(" ", "").split(",");
			if (intervals != null)
			{
				//Parse each integer or interval from the list
				this.parsedChannels = new ArrayList<Integer>();
				for (String interval : intervals)
				{
					if (interval != null)
					{
						try
						{
							if (interval.contains("-"))
							{
								//Load the interval data
								String[] intervalMember = interval.split("-");
								int start = Integer.parseInt(intervalMember[0]);
								int end = Integer.parseInt(intervalMember[1]);
								
								//Add all channels of this interval to the list
								for (int i = start; i <= end; i++)
									this.parsedChannels.add(i);
							}
							else
							{
								//Load the channel
								int channel = Integer.parseInt(interval);
								//Add to the channels list
								this.parsedChannels.add(channel);
							}
						}
						catch (Exception e)
						{
							System.out.println("Could not parse interval: " + interval);
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				System.out.println("Invalid channels syntax: " + this.channels);
				this.parsedChannels = new ArrayList<Integer>();
			}
		}
		else
		{
			System.out.println("Invalid channels syntax: " + this.channels);
			this.parsedChannels = new ArrayList<Integer>();
		}
	}
	
	//Update device and features
	public void update()
	{
		// With UPDATE_RATE of 1 this runs every frame; raising it skips frames between updates.
		if (super.performance.frameCount % UPDATE_RATE == 0)
		{
			//Load current parameters
			this.loadParameters();
			
			//Try to initialize OpenDMX Manager
			if (this.dmxManager == null)
			{
				//Initialize the DMX Manager
				this.dmxManager = OpenDMXOutputManager.init(this.universe, MAX_CHANNELS, (long)SLEEP_INTERVAL);
			}
			//Get raw value for this data
			Feature valueFeat = FeaturesPool.getInstance().getFeature(feature.getId(), this.joint);
			if ((valueFeat != null) && (valueFeat.getValue() != null))
			{
				//Get this value
				float newValue = valueFeat.getValue();
				//Truncate value if needed
				float range = valueFeat.getMaxValue() - valueFeat.getMinValue();
				// featureMin and featureMax are fractions of the feature's own range. For a
				// feature range of 0 to 10 with limits 0.2 and 0.8, values are clamped to 2 to 8
				// and then mapped to targetMin to targetMax.
				float minValue = valueFeat.getMinValue() + (range * this.featureMin);
				float maxValue = valueFeat.getMinValue() + (range * this.featureMax);
				if (newValue < minValue)
					newValue = minValue;
				if (newValue > maxValue)
					newValue = maxValue;
				newValue = Performance.map(newValue, minValue, maxValue, targetMin, targetMax);
				
				//Smooth data avoiding abrupt changes
				float absDiff = Math.abs(this.value - newValue);
				if (this.value > newValue)
				{
					//Must decrement feature's value to match newValue
					if (absDiff > this.decrementMax)
						//Set a capped decrement value
						newValue = this.value - this.decrementMax;
				}
				else if (this.value < newValue)
				{
					//Must increment feature's value to match newValue
					if (absDiff > this.incrementMax)
						//Set a capped increment value
						newValue = this.value + this.incrementMax;
				}
				
				//Set new DMX value
				this.value = Math.round(newValue);
				
				//Update DMX values for all the predefined channels. May overwrite the same channel with current value, but at least works ;)
				for (Integer channel : parsedChannels)
					//Update this channel
					dmxManager.setData(channel, this.value);
				
				//Show for debug
				System.out.println("Sending DMX data (universe, value): " + this.universe + ", " + this.value);
			}
		}
	}
	public void destroy()
	{
		//Close the communication with the DMX device, if it was ever opened
		if (this.dmxManager != null)
			this.dmxManager.exit();
		// Reset to null so that a later update call opens a new manager.
		this.dmxManager = null;
	}
}
