package mitavel.scholz.marine.core.feature;

import mitavel.scholz.marine.core.entity.PerformerPosition;

/**
 * Extracts features from a snapshot of the general or local postural data
 * at an specific point in time.
 */
public interface FeatureExtractor {

  /**
   * Transforms this posture in the form of a Feature.
   * 
   * @param posture The data container.
   * @return The transformed data.
   */
  Feature computeFeature(PerformerPosition posture);
 
}
