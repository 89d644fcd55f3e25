/*
 * Turns the values of another feature, read from the shared FeaturesPool, into a held peak value.
 * Each call marks a peak when a rise turns into a fall and stores it with its time in a ring
 * buffer. It then reports the largest value seen within the window. All state lives in the fields,
 * so one instance follows one stream of calls.
 */
package mitavel.scholz.marine.agent.features.custom;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureExtractor;
import mitavel.scholz.marine.core.performance.FeaturesPool;

/**
 * Detects peaks on a custom selectable feature. If the same peak occurs a few times
 * inside a time window, keeps only the bigger one
 */
public class FeaturePeaks implements FeatureExtractor {

	public static final String NAME = "Feature Peaks";
	public static final String ID = "feature_peaks";
	
    private String feature;
    private JointEnum joint;
    private long window;
    
    private long currentUpdate;
    private long lastUpdate;
    private float lastValue;
    
    private float currentValue;
    
    private boolean increasing;
    /**
     * Ring buffer of peaks, paired slot by slot with lastPeaksUpdates; peaksBuffer must be at
     * least 1.
     */
    private float[] lastPeaks;
    private long[] lastPeaksUpdates;
    private int index;
    
    public FeaturePeaks(String feature, JointEnum joint, long window, int peaksBuffer) {
        this.feature = feature;
        this.joint = joint;
        this.window = window;
        
        increasing = true;
        lastPeaks = new float[ peaksBuffer ];
        lastPeaksUpdates = new long[ peaksBuffer ];
    }
    
	@Override
	public Feature computeFeature(PerformerPosition performerPosition) {
        Feature featValue = FeaturesPool.getInstance().getFeature(this.feature, this.joint);
        
        float minValue = 0.0f;
        float maxValue = 1.0f;
        
        long now = System.currentTimeMillis();
        float value = 0.0f;
        if(featValue != null) {
        	value = (featValue.getValue() == null)?0.0f:featValue.getValue();
        	minValue = featValue.getMinValue();
        	maxValue = featValue.getMaxValue();
        }
        
        // The previous value counts as a peak when the signal stops rising, so 0.2, 0.7, 0.5
        // stores 0.7; the increasing flag stops the same fall from being stored again.
        if(lastValue >= value) {
        	if(increasing) {
        		index = (index+1) % lastPeaks.length;
        		lastPeaks[ index ] = lastValue;
        		lastPeaksUpdates[ index ] = lastUpdate;
        		increasing = false;
        	}
        }else{
        	increasing = true;
        }
        
        // The held value has expired. Only peaks newer than now minus window are considered, and
        // the largest replaces the held value if it is above the current one, keeping the peak's
        // own time as the start of its window.
        if((now-currentUpdate) > window) {
        	float greater = 0.0f;
        	long greaterUpdate = 0;
        	for(int i=0; i<lastPeaks.length; i++) {
        		if(lastPeaks[i] > greater) {
        			if((now-lastPeaksUpdates[i]) < window) {
        				greater = lastPeaks[i];
        				greaterUpdate = lastPeaksUpdates[i];
        			}
        		}
        	}
        	
        	if(greater > value) {
        		currentValue = greater;
        		currentUpdate = greaterUpdate;
        	}else{
        		currentValue = value;
        		currentUpdate = now;
        	}
        }else{
        	// Inside the window the held value can only grow.
        	if(currentValue < value) {
        		currentValue = value;
        		currentUpdate = now;
        	}
        }
        
        lastValue = value;
        lastUpdate = now;
        
        return new Feature(NAME, ID, minValue, maxValue, currentValue, this.joint);
	}

}
