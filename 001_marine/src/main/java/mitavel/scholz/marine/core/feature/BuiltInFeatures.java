package mitavel.scholz.marine.core.feature;

/**
 * A container of constant strings mapping the built in features.
 */
public abstract class BuiltInFeatures {

  //
  // Total energy spent on the movement.
  //
  public static final String KINETIC_ENERGY = "kinetic_energy";

  //
  // Density of the body points.
  //
  public static final String POINTS_DENSITY = "points_density";

  //
  // Impulsivity of the movement.
  //
  public static final String IMPULSIVITY_INDEX = "impulsivity_index";

  //
  // Contraction index of the body.
  //
  public static final String CONTRACTION_INDEX = "contraction_index";

  //
  // { JointEnum j |  j is the lowest point in the body}
  //
  public static final String LOWEST_POINT = "lowest_point";

  //
  // { JointEnum j |  j is the highest point in the body}
  //
  public static final String HIGHEST_POINT = "highest_point";

  //
  // The angle between a line from feet to head and the horizon.
  //
  public static final String FEET_HEAD_ANGLE = "feet_head_angle";

  //
  // The angle between a line from hips to head and the horizon.
  // 
  public static final String HIPS_HEAD_ANGLE = "hips_head_angle";

  //
  // Smoothness magnitude of a joint's movement.
  //
  public static final String JOINT_SMOOTHNESS_MAGNITUDE = "joint_smoothness_magnitude";

  //
  // Tangential velocity of a joint.
  //
  public static final String JOINT_TANGENTIAL_VELOCITY = "joint_tangential_velocity";

  //
  // Tangential acceleration of a joint.
  //
  public static final String JOINT_TANGENTIAL_ACCELERATION = "joint_tangential_acceleration";

  //
  // Tangential jerk of a joint.
  //
  public static final String JOINT_TANGENTIAL_JERK = "joint_tangential_jerk";

  //
  // The 3D curvature of a joint's movement. 
  //
  public static final String JOINT_CURVATURE_INDEX_3D = "joint_3d_curvature_index";

  //
  // Scalar measure for the smoothness of a movement. 
  //
  public static final String JOINT_SMOOTHNESS_INDEX = "joint_smoothness_index";

  //
  // Directness of a joint's movement.
  //
  public static final String JOINT_DIRECTNESS_INDEX = "joint_directness_index";

  //
  // Directness length of a joint's movement.
  //
  public static final String JOINT_DIRECTNESS_LENGTH = "joint_directness_length";

  //
  // Horizontal and vertical curvature of a joint.
  //
  public static final String JOINT_CURVATURE_3D = "joint_curvature_3d";

}
