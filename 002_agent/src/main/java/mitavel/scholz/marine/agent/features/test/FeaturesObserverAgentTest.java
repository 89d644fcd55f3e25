/*
 * Manual run that places two FeatureObserverAgent elements side by side, one on the highest point
 * feature and one on the contraction index, both for the right hand, and then starts the
 * performance.
 */
package mitavel.scholz.marine.agent.features.test;

import mitavel.scholz.marine.agent.features.FeatureObserverAgent;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;

public class FeaturesObserverAgentTest {

	public static void main(String[] args) throws Throwable {

        PerformanceFacade facade = PerformanceFacade.getInstance();
        
        facade.newPerformance();
        
        // Both features are built with an initial value of 0 and are handed to the agents as their
        // selected features.
        Feature testFeature = FeatureFactory.buildHighestPointFeature(0f);
        Feature testFeature2 = FeatureFactory.buildContractionIndexFeature(0f);

        // First agent: speed 8, white foreground, blue grid and 6 grid lines, with each parameter
        // fetched by key and cast to the type this test expects for it.
        FeatureObserverAgent agent = new FeatureObserverAgent();
        ((NumberParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_SPEED)).setValue(8.0f);
        ((SelectionParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_FEATURE)).setValue(testFeature);
        ((SelectionParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_JOINT)).setValue(JointEnum.RIGHT_HAND);
        ((ColorParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_FGD_COLOR)).setValue(0xFFFFFFFF);
        ((ColorParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_GRID_COLOR)).setValue(0xFF0000FF);
        ((NumberParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_NUM_GRID_LINES)).setValue(6);
        
        CustomElement customAgent = new CustomElement(agent, agent.getName(), 0xff0000, null);
        // Placed at 0,0; the second agent goes to 1,0, so the two differ only in the first
        // coordinate.
        facade.addElement(customAgent, 0, 0, false);

        // Second agent repeats the same setup with a green foreground and a red grid.
        FeatureObserverAgent agent2 = new FeatureObserverAgent();
        ((NumberParameter)agent2.getParameters().get(FeatureObserverAgent.PARAM_SPEED)).setValue(8.0f);
        ((SelectionParameter)agent2.getParameters().get(FeatureObserverAgent.PARAM_FEATURE)).setValue(testFeature2);
        ((SelectionParameter)agent2.getParameters().get(FeatureObserverAgent.PARAM_JOINT)).setValue(JointEnum.RIGHT_HAND);
        ((ColorParameter)agent2.getParameters().get(FeatureObserverAgent.PARAM_FGD_COLOR)).setValue(0xFF00FF00);
        ((ColorParameter)agent2.getParameters().get(FeatureObserverAgent.PARAM_GRID_COLOR)).setValue(0xFFFF0000);
        ((NumberParameter)agent2.getParameters().get(FeatureObserverAgent.PARAM_NUM_GRID_LINES)).setValue(6);
        
        CustomElement customAgent2 = new CustomElement(agent2, agent2.getName(), 0xff0000, null);
        facade.addElement(customAgent2, 1, 0, false);

        //MUST BE THE LAST ELEMENT ON THE TEST!!!
        System.out.println("Starting...");
        // play is called only after both elements are added.
        facade.play();
	}
	
}
