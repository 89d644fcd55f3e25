package mitavel.scholz.marine.core.feature;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.entity.JointEnum;

/**
 * Builds new microform features. 
 */
public class FeatureFactory {

  /**
   * Builds a Kinetic Energy Feature.
   * 
   * @param value This feature's value.
   * @return The corresponding Feature instance.
   */
  public static Feature buildKineticEnergyFeature(Float value) {
    return new Feature("Kinetic Energy", 
      BuiltInFeatures.KINETIC_ENERGY, 0f, 1f, value, null);
  }
  
  /**
   * Builds a Points Density Feature.
   * 
   * @param value This feature's value.
   * @return The corresponding Feature instance.
   */
  public static Feature buildPointsDensityFeature(Float value) {
    return new Feature("Points Density", 
      BuiltInFeatures.POINTS_DENSITY, 0f, 1f, value, null);
  }

  /**
   * Builds an Impulsivity Index Feature.
   * 
   * @param value This feature's value.
   * @return The corresponding Feature instance.
   */
  public static Feature buildImpulsivityIndexFeature(Float value) {
    return new Feature("Impulsivity Index", 
      BuiltInFeatures.IMPULSIVITY_INDEX, 0f, 1f, value, null);
  }
  
  /**
   * Builds a Contraction Index Feature.
   * 
   * @param value This feature's value.
   * @return The corresponding Feature instance.
   */
  public static Feature buildContractionIndexFeature(Float value) {
    return new Feature("Contraction Index", 
      BuiltInFeatures.CONTRACTION_INDEX, 0f, 1f, value, null);
  }
  
  /**
   * Builds a Joint Smoothness Magnitude Feature.
   * 
   * @param value This feature's value.
   * @param joint This feature's optional parent joint.
   * @return The corresponding Feature instance.
   */
  public static Feature buildSmoothnessMagnitudeFeature(Float value, String joint) {
    return new Feature("Joint Smoothness Magnitude", 
      BuiltInFeatures.JOINT_SMOOTHNESS_MAGNITUDE, 0f, 1f, value, JointEnum.findByStrId(joint));
  }

  /**
   * Builds a Joint Tangential Velocity Feature.
   * 
   * @param value This feature's value.
   * @param joint This feature's optional parent joint.
   * @return The corresponding Feature instance.
   */
  public static Feature buildTangentialVelocityFeature(Float value, String joint) {
    return new Feature("Joint Tangential Velocity", 
      BuiltInFeatures.JOINT_TANGENTIAL_VELOCITY, 0f, 1f, value, JointEnum.findByStrId(joint));
  }
  
  /**
   * Builds a Joint Tangential Acceleration Feature.
   * 
   * @param value This feature's value.
   * @param joint This feature's optional parent joint.
   * @return The corresponding Feature instance.
   */
  public static Feature buildTangentialAccelerationFeature(Float value, String joint) {
    return new Feature("Joint Tangential Acceleration", 
      BuiltInFeatures.JOINT_TANGENTIAL_ACCELERATION, 0f, 1f, value, JointEnum.findByStrId(joint));
  }
  
  /**
   * Builds a Joint Tangential Jerk Feature.
   * 
   * @param value This feature's value.
   * @param joint This feature's optional parent joint.
   * @return The corresponding Feature instance.
   */
  public static Feature buildTangentialJerkFeature(Float value, String joint) {
    return new Feature("Joint Tangential Jerk", 
      BuiltInFeatures.JOINT_TANGENTIAL_JERK, 0f, 1f, value, JointEnum.findByStrId(joint));
  }
  
  /**
   * Builds a Joint 3D Curvature Index Feature.
   * 
   * @param value This feature's value.
   * @param joint This feature's optional parent joint.
   * @return The corresponding Feature instance.
   */
  public static Feature buildCurvatureIndex3DFeature(Float value, String joint) {
    return new Feature("Joint 3D Curvature Index", 
      BuiltInFeatures.JOINT_CURVATURE_INDEX_3D, 0f, 1f, value, JointEnum.findByStrId(joint));
  }

  /**
   * Builds a Joint Smoothness Index Feature.
   * 
   * @param value This feature's value.
   * @param joint This feature's optional parent joint.
   * @return The corresponding Feature instance.
   */
  public static Feature buildSmoothnessIndexFeature(Float value, String joint) {
    return new Feature("Joint Smoothness Index", 
      BuiltInFeatures.JOINT_SMOOTHNESS_INDEX, 0f, 1f, value, JointEnum.findByStrId(joint));
  }
  
  /**
   * Builds a Joint Directness Index Feature.
   * 
   * @param value This feature's value.
   * @param joint This feature's optional parent joint.
   * @return The corresponding Feature instance.
   */
  public static Feature buildDirectnessIndexFeature(Float value, String joint) {
    return new Feature("Joint Directness Index", 
      BuiltInFeatures.JOINT_DIRECTNESS_INDEX, 0f, 1f, value, JointEnum.findByStrId(joint));
  }

  /**
   * Builds a Joint Directness Length Feature.
   * 
   * @param value This feature's value.
   * @param joint This feature's optional parent joint.
   * @return The corresponding Feature instance.
   */
  public static Feature buildDirectnessLengthFeature(Float value, String joint) {
    return new Feature("Joint Directness Length", 
      BuiltInFeatures.JOINT_DIRECTNESS_LENGTH, 0f, 1f, value, JointEnum.findByStrId(joint));
  }
  
  /**
   * Builds a Joint 3D Curvature Feature.
   * 
   * @param value This feature's value.
   * @param joint This feature's optional parent joint.
   * @return The corresponding Feature instance.
   */
  public static Feature buildCurvature3DFeature(Float value, String joint) {
    return new Feature("Joint Curvature 3D", 
      BuiltInFeatures.JOINT_CURVATURE_3D, 0f, 1f, value, JointEnum.findByStrId(joint));
  }
  
  /**
   * Builds a Feet Head Angle Feature.
   * 
   * @param value This feature's value.
   * @return The corresponding Feature instance.
   */
  public static Feature buildFeetHeadAngleFeature(Float value) {
    return new Feature("Feet Head Angle", 
      BuiltInFeatures.FEET_HEAD_ANGLE, 0f, 1f, value, null);
  }

  /**
   * Builds a Hips Head Angle Feature.
   * 
   * @param value This feature's value.
   * @return The corresponding Feature instance.
   */
  public static Feature buildHipsHeadAngleFeature(Float value) {
    return new Feature("Hips Head Angle", 
      BuiltInFeatures.HIPS_HEAD_ANGLE, 0f, 1f, value, null);
  }
  
  /**
   * Builds a Highest Point Feature.
   * 
   * @param value This feature's value.
   * @return The corresponding Feature instance.
   */
  public static Feature buildHighestPointFeature(Float value) {
    return new Feature("Highest Point", 
      BuiltInFeatures.HIGHEST_POINT, 0f, 1f, value, null);
  }

  /**
   * Builds a Lowest Point Feature.
   * 
   * @param value This feature's value.
   * @return The corresponding Feature instance.
   */
  public static Feature buildLowestPointFeature(Float value) {
    return new Feature("Lowest Point", 
      BuiltInFeatures.LOWEST_POINT, 0f, 1f, value, null);
  }
  
  ////////////////////////////////////////////////////////////////////////////
  //
  // Support Methods
  //
  //
  /**
   * Builds ALL available built in features.
   * 
   * @return The built features list.
   */
  public static List<Feature> buildAllBuiltInFeatures() {
    List<Feature> result = new ArrayList<Feature>();
    
    result.add(buildKineticEnergyFeature(0f));
    result.add(buildPointsDensityFeature(0f));
    result.add(buildImpulsivityIndexFeature(0f));
    result.add(buildContractionIndexFeature(0f));
    result.add(buildSmoothnessMagnitudeFeature(0f, null));
    result.add(buildTangentialVelocityFeature(0f, null));
    result.add(buildTangentialAccelerationFeature(0f, null));
    result.add(buildTangentialJerkFeature(0f, null));
    result.add(buildCurvatureIndex3DFeature(0f, null));
    result.add(buildSmoothnessIndexFeature(0f, null));
    result.add(buildDirectnessIndexFeature(0f, null));
    result.add(buildDirectnessLengthFeature(0f, null));
    result.add(buildCurvature3DFeature(0f, null));
    result.add(buildFeetHeadAngleFeature(0f));
    result.add(buildHipsHeadAngleFeature(0f));
    result.add(buildHighestPointFeature(0f));
    result.add(buildLowestPointFeature(0f));
    
    return result;
  }

  /**
   * Builds the feature with the specied ID with the given value. This method
   * is used to process floating point values locally for the selected 
   * features.
   * 
   * @param id The microform's id.
   * @param value The microform's floating point value.
   * @param jointId The microform's optional joint id.
   * @return The built Feature.
   */
  public static Feature buildById(String id, float value, String jointId) {
    Feature result = null;
    
    if (id != null) {
      if (BuiltInFeatures.KINETIC_ENERGY.equals(id)) {
        result = FeatureFactory.buildKineticEnergyFeature(value);
      }
      else if (BuiltInFeatures.POINTS_DENSITY.equals(id)) {
        result = FeatureFactory.buildPointsDensityFeature(value);
      }
      else if (BuiltInFeatures.IMPULSIVITY_INDEX.equals(id)) {
        result = FeatureFactory.buildImpulsivityIndexFeature(value);
      }
      else if (BuiltInFeatures.CONTRACTION_INDEX.equals(id)) {
        result = FeatureFactory.buildContractionIndexFeature(value);
      }
      else if (BuiltInFeatures.JOINT_SMOOTHNESS_MAGNITUDE.equals(id)) {
        result = FeatureFactory.buildSmoothnessMagnitudeFeature(value, jointId);
      }
      else if (BuiltInFeatures.JOINT_TANGENTIAL_VELOCITY.equals(id)) {
        result = FeatureFactory.buildTangentialVelocityFeature(value, jointId);
      }
      else if (BuiltInFeatures.JOINT_TANGENTIAL_ACCELERATION.equals(id)) {
        result = FeatureFactory.buildTangentialAccelerationFeature(value, jointId);
      }
      else if (BuiltInFeatures.JOINT_TANGENTIAL_JERK.equals(id)) {
        result = FeatureFactory.buildTangentialJerkFeature(value, jointId);
      }
      else if (BuiltInFeatures.JOINT_CURVATURE_INDEX_3D.equals(id)) {
        result = FeatureFactory.buildCurvatureIndex3DFeature(value, jointId);
      }
      else if (BuiltInFeatures.JOINT_SMOOTHNESS_INDEX.equals(id)) {
        result = FeatureFactory.buildSmoothnessIndexFeature(value, jointId);
      }
      else if (BuiltInFeatures.JOINT_DIRECTNESS_INDEX.equals(id)) {
        result = FeatureFactory.buildDirectnessIndexFeature(value, jointId);
      }
      else if (BuiltInFeatures.JOINT_DIRECTNESS_LENGTH.equals(id)) {
        result = FeatureFactory.buildDirectnessLengthFeature(value, jointId);
      }
      else if (BuiltInFeatures.JOINT_CURVATURE_3D.equals(id)) {
        result = FeatureFactory.buildCurvature3DFeature(value, jointId);
      }
      else if (BuiltInFeatures.FEET_HEAD_ANGLE.equals(id)) {
        result = FeatureFactory.buildFeetHeadAngleFeature(value);
      }
      else if (BuiltInFeatures.HIPS_HEAD_ANGLE.equals(id)) {
        result = FeatureFactory.buildHipsHeadAngleFeature(value);
      }
      else if (BuiltInFeatures.HIGHEST_POINT.equals(id)) {
        result = FeatureFactory.buildHighestPointFeature(value);
      }
      else if (BuiltInFeatures.LOWEST_POINT.equals(id)) {
        result = FeatureFactory.buildLowestPointFeature(value);
      }
    }
    return result;
  }
}
