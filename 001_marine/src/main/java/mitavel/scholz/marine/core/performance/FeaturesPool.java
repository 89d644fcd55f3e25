/*
 * Process-wide store for the latest features and performer positions, reached through a lazily
 * created single instance. Features without a joint are indexed by id; features with a joint are
 * indexed first by joint and then by id, so the same id can exist per joint. Performer positions
 * are kept by index, and the lifetime-based getters return only those whose timestamp is recent
 * enough. The firstPerformer index picks which performer the no-index getters return.
 */
package mitavel.scholz.marine.core.performance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.Feature;

public class FeaturesPool {

	private final int FEAT_INDEXED_MAP_INIT_CAP = 20;
	private final float FEAT_INDEXED_MAP_LOAD_FAC = 0.5f;
	private final int JOINT_INDEXED_MAP_INIT_CAP = 50;
	private final float JOINT_INDEXED_MAP_LOAD_FAC = 0.5f;
	
	private static FeaturesPool instance;
	
	/**
	 * The low load factor of 0.5 makes these maps grow earlier than the default, trading memory
	 * for fewer collisions.
	 */
	private HashMap<String, Feature> featureIdIndexed = new HashMap<String, Feature>(FEAT_INDEXED_MAP_INIT_CAP, FEAT_INDEXED_MAP_LOAD_FAC);
	private HashMap<JointEnum, HashMap<String, Feature>> jointIndexed = new HashMap<JointEnum, HashMap<String, Feature>>(JOINT_INDEXED_MAP_INIT_CAP, JOINT_INDEXED_MAP_LOAD_FAC);
	private HashMap<Integer, PerformerPosition> performersMap = new HashMap<Integer, PerformerPosition>();
	/**
	 * Defaults to index 0 until setFirstPerformer is called.
	 */
	private int firstPerformer;

	private FeaturesPool() {
	}

	public static FeaturesPool getInstance() {
		if (instance == null) {
			instance = new FeaturesPool();
		}
		return instance;
	}

	public PerformerPosition getPerformerPosition(long maxLifetime) {
		return getPerformerPositionCheckTimestamp(performersMap.get(firstPerformer), maxLifetime);
	}

	public PerformerPosition getPerformerPosition(long maxLifetime, int index) {
		PerformerPosition result = null;
		if(performersMap != null)
		{
			result = getPerformerPositionCheckTimestamp(performersMap.get(index), maxLifetime);
		}
		return result;
	}

	/**
	 * Returns the performer only if its age is within maxLifetime: with a timestamp of 1000, a
	 * current time of 1500 and maxLifetime 400, the age is 500 and the result is null.
	 */
	private PerformerPosition getPerformerPositionCheckTimestamp(PerformerPosition performer, long maxLifetime) {
		
		PerformerPosition result = null;
		
		if (performer != null)
		{
			long diff = System.currentTimeMillis() - performer.getTimestamp();
			if (diff <= maxLifetime)
			{
				result = performer;
			}
		}
		
		return result;
	}

	public PerformerPosition getPerformerPosition() {
		return getPerformerPosition(firstPerformer);
	}

	/**
	 * Unlike the lifetime overloads, this applies no age check and returns whatever was last
	 * stored.
	 */
	public PerformerPosition getPerformerPosition(int index) {
		return performersMap.get(index);
	}

	public List<PerformerPosition> getAllNotNullPerformerPositions() {
		// Long.MAX_VALUE as maxLifetime lets every position with a timestamp not in the future
		// pass the age check.
		return getAllNotNullPerformerPositions(Long.MAX_VALUE);
	}

	public List<PerformerPosition> getAllNotNullPerformerPositions(long maxLifetime) {
		List<PerformerPosition> result = new ArrayList<PerformerPosition>();
		Iterator<Map.Entry<Integer, PerformerPosition>> iterator = performersMap.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry<Integer, PerformerPosition> pair = iterator.next();
			PerformerPosition value = pair.getValue();
			if(value != null)
			{
				long diff = System.currentTimeMillis() - value.getTimestamp();
				if (diff <= maxLifetime)
				{
					result.add(value);
				}
			}
		}
		return result;
	}

	public Feature getFeature(String id, JointEnum joint) {
		Feature result = getFeature(id);
		// A joint-less feature with the same id takes precedence; the joint map is consulted only
		// when no such feature exists.
		if (result == null && joint != null) {
			HashMap<String, Feature> feat = jointIndexed.get(joint);
			if (feat != null) {
				result = feat.get(id);
			}
		}
		return result;
	}

	public Feature getFeature(String id) {
		return featureIdIndexed.get(id);
	}
	
	/**
	 * Merges both indexes into one list and skips entries already present by equals, so a feature
	 * reachable from several keys appears once.
	 */
	public List<Feature> getAllFeatures() {
		List<Feature> result = new ArrayList<Feature>();
		
		// fase 1
		Set<String> keys = featureIdIndexed.keySet();
		for(String key : keys)
		{
			Feature temp = featureIdIndexed.get(key);
			if(!result.contains(temp))
			{
				result.add(temp);
			}
		}
		
		// fase 2
		Set<JointEnum> jointKeys = jointIndexed.keySet();
		for(JointEnum jointKey : jointKeys)
		{
			HashMap<String, Feature> tmpMap = jointIndexed.get(jointKey);
			keys = tmpMap.keySet();
			for(String key : keys)
			{
				Feature temp = tmpMap.get(key);
				if(!result.contains(temp))
				{
					result.add(temp);
				}
			}
		}
		
		return result;
	}

	public void updateFeature(Feature feature) {
		if (feature != null) {
			
			// A feature replaces any earlier one with the same id in the same index; a joint's map
			// is created on first use.
			if(feature.getJoint() == null)
			{
				featureIdIndexed.put(feature.getId(), feature);
			}
			else
			{
				HashMap<String, Feature> map = jointIndexed.get(feature.getJoint());
				if (map == null) {
					map = new HashMap<String, Feature>(FEAT_INDEXED_MAP_INIT_CAP, FEAT_INDEXED_MAP_LOAD_FAC);
				}
				map.put(feature.getId(), feature);
				jointIndexed.put(feature.getJoint(), map);
			}

		}
	}
	
	/**
	 * Null positions are ignored, so a missing update keeps the previous position, which then ages
	 * out through the lifetime checks.
	 */
	public void updatePerformerPosition(PerformerPosition performerPosition, int index) {
		if (performerPosition != null) {
			performersMap.put(index, performerPosition);
		}
	}
	
	public void setFirstPerformer(int index)
	{
		this.firstPerformer = index;
	}

	public int getFirstPerformerIndex() {
		return firstPerformer;
	}

}
