/*
 * Starts a performance that holds one OpenDMXFeatureAgent, with its parameters filled in from
 * local constants. The facade is fetched and a new performance is created. Each agent parameter is
 * looked up by its key and set through a cast to its parameter type; a cast that does not match
 * the object stored under that key throws ClassCastException at run time. The configured agent is
 * then wrapped in a CustomElement, added and played.
 */
package mitavel.scholz.marine.agent.dmxfeature.test;

import mitavel.scholz.marine.agent.dmxfeature.OpenDMXFeatureAgent;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class OpenDMXFeatureTest {

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void main(String[] args) {
        // Parameters
        final int UNIVERSE = 1;
        // A comma list with a hyphenated range, handed to the agent as this exact text.
        final String CHANNELS = "1, 4-6, 10";
        final Feature FEATURE = FeatureFactory.buildHighestPointFeature(0.0f);
        final JointEnum JOINT = JointEnum.HEAD;
        final float FEATURE_MIN = 0.0f;
        final float FEATURE_MAX = 1.0f;
        final int TARGET_MIN = 0;
        final int TARGET_MAX = 255;
        final int DECREMENT_MAX = 255;
        final int INCREMENT_MAX = 255;
        PerformanceFacade facade = PerformanceFacade.getInstance();
        // Created before addElement below, so a performance exists when the element is added.
        facade.newPerformance();
        // Agent
        OpenDMXFeatureAgent agent = new OpenDMXFeatureAgent();
        ((NumberParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_UNIVERSE)).setValue(UNIVERSE);
        ((TextParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_CHANNELS)).setValue(CHANNELS);
        ((SelectionParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_FEATURE)).setValue(FEATURE);
        ((SelectionParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_JOINT)).setValue(JOINT);
        ((NumberParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_FEAT_MIN)).setValue(FEATURE_MIN);
        ((NumberParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_FEAT_MAX)).setValue(FEATURE_MAX);
        ((NumberParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_TARGET_MIN)).setValue(TARGET_MIN);
        ((NumberParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_TARGET_MAX)).setValue(TARGET_MAX);
        ((NumberParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_DECREMENT_MAX)).setValue(DECREMENT_MAX);
        ((NumberParameter)agent.getParameters().get(OpenDMXFeatureAgent.PARAM_INCREMENT_MAX)).setValue(INCREMENT_MAX);
        // The agent is wrapped only after every parameter is set, so the wrapper receives the
        // fully configured agent.
        CustomElement customAgent = new CustomElement(agent, agent.getName(), 0xFF);
        facade.addElement(customAgent, 0, 0, false);
        System.out.println("Starting...");                
        // Last call of main: everything before it only builds and configures the performance.
        facade.play();
    }
    
}
