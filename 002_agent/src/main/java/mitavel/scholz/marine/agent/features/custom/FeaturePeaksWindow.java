/*
 * Reports the largest value of a source feature from the FeaturesPool seen since its last rise. It
 * falls back to the current value once window milliseconds pass without a new maximum. The range
 * comes from the source feature, or is 0 to 1 when the source is absent.
 */
package mitavel.scholz.marine.agent.features.custom;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureExtractor;
import mitavel.scholz.marine.core.performance.FeaturesPool;

/**
 * Simple peak for a given feature type. Detect new peaks inside a time window.
 */
public class FeaturePeaksWindow implements FeatureExtractor {

	public static final String NAME = "Feature Peaks Window";
	public static final String ID = "feature_peaks_window";
	
    private String feature;
    private JointEnum joint;
    private long window;
    
    /**
     * Time of the last rise; it starts at 0, so the first call takes the current value.
     */
    private long lastUpdate;
    
    private float currentValue;
    
    public FeaturePeaksWindow(String feature, JointEnum joint, long window) {
        this.feature = feature;
        this.joint = joint;
        this.window = window;
        
        currentValue = 0.0f;
    }
    
	@Override
	public Feature computeFeature(PerformerPosition performerPosition) {
        Feature featValue = FeaturesPool.getInstance().getFeature(this.feature, this.joint);
        
        float minValue = 0.0f;
        float maxValue = 1.0f;
        
        float value = 0.0f;
        if(featValue != null) {
        	value = (featValue.getValue() == null)?0.0f:featValue.getValue();
        	minValue = featValue.getMinValue();
        	maxValue = featValue.getMaxValue();
        }
        
        long now = System.currentTimeMillis();
        // Each new maximum restarts the window. Example with window 1000: 0.5 at t=0 is held, 0.3
        // at t=500 keeps 0.5, and 0.4 at t=1200 resets to 0.4.
        if((now-lastUpdate) < window) {
        	if(currentValue < value) {
        		currentValue = value;
        		lastUpdate = now;
        	}
        }else{
        	currentValue = value;
        	lastUpdate = now;
        }
        
        return new Feature(NAME, ID, minValue, maxValue, currentValue, this.joint);
	}

}
