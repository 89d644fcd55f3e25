package mitavel.scholz.marine.agent.reaper;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.output.osc.OSCOutputManager;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

/**
 * General agent that sends OSC messages to be received by Reaper software, to control effects or
 * effects' parameter. The configuration of this agent is done through child parameters, each one to
 * control a specific Reaper effect or parameter.
 * 
 * Each of these children has an OSCReaperController object, and this class uses it to send adequate
 * OSC messages related to it. In order to the addition of multiple children, an OSCOutputManager object
 * is also used, responsible for sending all messages together using a single socket. 
 * 
 * Each child of this agent also has the following sub-parameters, besides the control/effect 
 * configuration parameters:
 * 
 * <li>Feature: the feature it will use to control the effect or effect parameter value.</li>
 * <li>Joint: the body joint the controller will follow, if applicable.</li>
 * <li>Invert: control value must be inverted? That's important when the feature is related to a joint
 * instead of a feature.</li>
 * <li>Min Value: not all controller accept value from 0.0 to 1.0. Therefore a min value must be stated.</li>
 * <li>Max Value: not all controller accept value from 0.0 to 1.0. Therefore a max value must be stated.</li>
 * 
 */
public class ReaperAgent extends Element {
	
	// general agent parameters
	/** General parameter id of the target host (computer running Reaper). */
	public static final int PARAM_TARGET_HOST = 0;
	/** General parameter id of the target port (Reaper's port). */
	public static final int PARAM_TARGET_PORT = 1;

	// other agent parameters (depending on number of children)
	private List<ReaperParameter> reaperParameters;

	// OSC data
	private OSCOutputManager outputManager;
	/**
	 * These hold the target read by loadParameters, which update then passes on to the output
	 * manager.
	 */
	private String targetHost;
	private int targetPort;
	
	/** Update every 4 frames. */
	private static final int UPDATE_RATE = 4;


	public ReaperAgent() {
		// common strings to be used in all parameters
		List<Feature> allFeatures;
		
		// general properties
		this.setName( "Reaper Controller" );
		this.setAuthor( "Alex Moreau" );
		this.setDescription( "This element sends OSC messages propperly formatted to manage " +
				"Reaper controls or effects." );
		this.setVersion( "1.0.0" );
		
		// is important that parameters are added in proper order
		reaperParameters = new ArrayList<ReaperParameter>();

		// create output manager to send all messages at once
		outputManager = new OSCOutputManager();

		// prepare always present parameters
		prepareGeneralParameters();

		// create a simple track control to act as a prototype
		allFeatures = FeatureFactory.buildAllBuiltInFeatures();
		// Prototype control on track 1, effect 1, parameter 1, with a 0 to 10 output range. It is
		// driven by the first built-in feature and follows the head joint.
		addControl( "", ReaperMessage.TRACK_EFFECT, 1f, 1f, 1f, 0f, 10f, false, allFeatures.get(0), JointEnum.HEAD );
	}
	
	
	/**
	 * Creates all general parameters agent needs. All other parameters are added dinamically
	 * later on, using method addControl.
	 */
	private void prepareGeneralParameters() {
		// The default target is the broadcast address, so every host on the network receives the
		// messages.
		TextParameter targetHost = new TextParameter( InputTypeEnum.TEXT_BOX, ReaperAgent.PARAM_TARGET_HOST,
				"Target Host", "The IP address of the computer running Reaper. Use 127.0.0.1 for your own " +
				"computer, and 255.255.255.255 to send to all computers on the network.", "255.255.255.255",
				"255.255.255.255" );
		// The port slider runs from 1 to 65535. setTarget accepts any port inside these bounds.
		NumberParameter targetPort = new NumberParameter( InputTypeEnum.INTEGER_SLIDER, ReaperAgent.PARAM_TARGET_PORT,
				"Target Port", "The port number Reaper is listening to (check Reaper configurations).", 7000f, 7000f, 1f, 65535f );

		// The general parameters take ids 0 and 1, so the ids of child parameters must not collide
		// with them.
		super.parameters.put( ReaperAgent.PARAM_TARGET_HOST, targetHost );
		super.parameters.put( ReaperAgent.PARAM_TARGET_PORT, targetPort );
	}


	/**
	 * Adds a new control to this agent. Commonly called internally by agent's constructor.
	 * 
	 * @param label The name of the control. Will appear in tab title.
	 * @param message The type of message. Options are: TRACK_EFFECT, TRACK_VOLUME, MASTER_VOLUME and
	 * TRACK_EFFECT_BYPASS.
	 * @param trackIndex The number of the track. ATTENTION: starts on 1. Track 0 is the master volume.
	 * If needed, use type MASTER_VOLUME instead of track 0.
	 * @param effectIndex The number of the effect. If applied to a track, starts with 1.
	 * @param paramIndex The number of the paramater of the effect.
	 * @param minValue The desired min value. Required to know Reaper configuration.
	 * @param maxValue The desired max value. Required to know Reaper configuration.
	 * @param invert If the mapping of maxValue to minValue should occur, leave it true. Otherwise
	 * leave it false. 
	 * @param feature The feature that will control the value inside min and max range.
	 * @param joint The body joint the controller will follow, if the selected feature uses it.
	 */
	public void addControl( String label, ReaperMessage message, float trackIndex, float effectIndex, float paramIndex,
			float minValue, float maxValue, boolean invert, Feature feature, JointEnum joint ) {
		// Child numbering starts at 1 and depends on how many controls already exist, so controls
		// must be added in a fixed order for saved ids to line up.
		ReaperParameter param = new ReaperParameter( reaperParameters.size() + 1, message, trackIndex, effectIndex,
				paramIndex, minValue, maxValue, invert, feature, joint, label );
		
		// add to general parameters list (new structure)
		reaperParameters.add( param );
		
		// add child parameters to element parameters map, in order to be saved on xml
		for ( Parameter p : param.getAllParameters() ) {
			// Putting a child's parameters into the shared map is what lets them be saved and
			// reloaded with the element.
			super.parameters.put( p.getId(), p );
		}
	}
	
	
	/**
	 * Load parameters, storing them into internal data structure (lists and maps).
	 * Commonly called internally in each cicle, by <code>update</code> method.
	 * Is invoked explicitly only rarely, for test propurses.
	 */
	public void loadParameters() {
		// load and store all parameters concerning controls
		targetHost = ( (TextParameter)super.parameters.get( ReaperAgent.PARAM_TARGET_HOST ) ).getValue();
		// The float port value is truncated to an int.
		targetPort = (int)( (NumberParameter)super.parameters.get( ReaperAgent.PARAM_TARGET_PORT ) ).getValue();
	}


	/**
	 * Define a delivery target configuration for this Reaper controller.
	 * @param host The host name or IP (remember to use 255.255.255.255 for broadcasting).
	 * @param port The port number.
	 */
	public void setTarget( String host, Integer port ) {
		TextParameter targetHost = (TextParameter)super.parameters.get( ReaperAgent.PARAM_TARGET_HOST );
		NumberParameter targetPort = (NumberParameter)super.parameters.get( ReaperAgent.PARAM_TARGET_PORT );
		
		// set new target data
		if ( port >= targetPort.getMinValue() && port <= targetPort.getMaxValue() ) {
			targetHost.setValue( host );
			super.parameters.put( ReaperAgent.PARAM_TARGET_HOST, targetHost );

			targetPort.setValue( port );
			super.parameters.put( ReaperAgent.PARAM_TARGET_PORT, targetPort );
		} else {
			throw new IllegalArgumentException( "Port must be between " +
					targetPort.getMinValue() + " and " + targetPort.getMaxValue() );
		}
	}


	/* (non-Javadoc)
	 * @see mitavel.scholz.marine.core.performance.element.Element#update()
	 */
	public void update() {
		// only update each N frames
		if ( super.performance.frameCount % UPDATE_RATE == 1 ) {
			// load parameters to the ReaperMessage objects
			this.loadParameters();
			
			// Each child loads its parameters from the shared map before its controller is
			// rebuilt, so the OSC address reflects the current settings.
			for ( ReaperParameter param : reaperParameters ) {
				param.loadParameters( super.parameters );
				param.updateReaperController();

				// get the controller to be used
				OSCReaperController controller = param.getReaperController();
				
				// get the feature to be used
				Feature valueFeat = FeaturesPool.getInstance().getFeature(
						param.getFeature().getValue().getId(),
						param.getJoint().getValue() );
				
				// only send message if a valid feature has been selected
				if ( valueFeat != null && valueFeat.getValue() != null ) {
					// The inversion mirrors the value in the feature's range. For example, in 0
					// to 1 a value of 0.3 becomes 0.7.
					Float value = valueFeat.getValue();
					
					// invert the value if required
					if ( param.getInvert().getValue() ) {
						// Inversion happens before the binary test and before mapping, so it
						// affects both paths.
						value = valueFeat.getMaxValue() + valueFeat.getMinValue() - value;
					}
					
					// get min and max values
					Float minValue = param.getMinValue().getValue();
					Float maxValue = param.getMaxValue().getValue();
					
					// verify if the control is binary or not
					if ( isBinary(controller.getAddressSelector()) ) {
						// compare using min and max values
						if ( value < minValue ) {
							controller.setValue( 0f );
						} else if ( value > maxValue ) {
							controller.setValue( 1f );
						} else {
							// values inside the range send no message
							continue;
						}
					} else {
						// map value to min and max values given
						value = Performance.map( value, valueFeat.getMinValue(), valueFeat.getMaxValue(), minValue, maxValue );
						controller.setValue( value );
					}
					
					// add controller's message to list
					outputManager.addMessage( controller );

					System.out.println( "Preparing OSC message: " + controller.getAddressSelector() + " " + controller.getValue() );
				}
			}

			// set OSC data and send messages
			outputManager.setTarget( targetHost, targetPort );
			// All queued messages are sent together, once per update cycle. The check above runs
			// this cycle on frames 1, 5, 9 and so on.
			outputManager.sendMessages();
		}
	}


	/* (non-Javadoc)
	 * @see mitavel.scholz.marine.core.performance.element.Element#destroy()
	 */
	public void destroy() {
		// destroy OSC manager
		outputManager.destroy();
	}


	/**
	 * Only the suffix is checked, so any message type whose address ends in "/bypass" is treated
	 * as on/off.
	 */
	private boolean isBinary( String selector ) {
		// selectors ending with "/bypass" are always binary
		return selector.endsWith( "/bypass" );
	}
	
}
