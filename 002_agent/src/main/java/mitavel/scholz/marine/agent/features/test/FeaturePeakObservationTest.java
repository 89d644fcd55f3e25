/*
 * Manual run that registers a FeaturePeaks extractor on the kinetic energy feature, shows its
 * output through a FeatureObserverAgent and then starts the performance.
 */
package mitavel.scholz.marine.agent.features.test;

import mitavel.scholz.marine.agent.features.FeatureObserverAgent;
import mitavel.scholz.marine.agent.features.custom.FeaturePeaks;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;

public class FeaturePeakObservationTest {

	public static void main(String[] args) throws Throwable {

        PerformanceFacade facade = PerformanceFacade.getInstance();
        
        facade.newPerformance();
        
        Feature feat = FeatureFactory.buildKineticEnergyFeature(0.0f);
        
        // The source is the kinetic energy feature with no joint, a 5000 ms window and a buffer of
        // 15 peaks.
        facade.addFeatureExtractor(new FeaturePeaks(feat.getId(), null, 5000, 15));
        
        // The name and id literals equal FeaturePeaks.NAME and ID, and the range is copied from
        // kinetic energy, so this descriptor must be kept in step with both.
        Feature testFeature = new Feature("Feature Peaks", "feature_peaks", feat.getMinValue(), feat.getMaxValue(), feat.getValue(), null);
        
        // Parameters are fetched by key and cast to the type this test expects for each key. The
        // joint is set to null to match the extractor registered above.
        FeatureObserverAgent agent = new FeatureObserverAgent();
        ((NumberParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_SPEED)).setValue(8.0f);
        ((SelectionParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_FEATURE)).setValue(testFeature);
        ((SelectionParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_JOINT)).setValue(null);
        ((ColorParameter)agent.getParameters().get(FeatureObserverAgent.PARAM_FGD_COLOR)).setValue(0xFFFFFFFF);
        
        
        CustomElement customAgent = new CustomElement(agent, agent.getName(), 0xff0000, null);
        // The element is placed at position 0,0 as the only element of this performance.
        facade.addElement(customAgent, 0, 0, false);

        //MUST BE THE LAST ELEMENT ON THE TEST!!!
        System.out.println("Starting...");
        facade.play();
	}
	
}
