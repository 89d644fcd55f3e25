package mitavel.scholz.marine.agent.particlessystem;

/**
 * Mutable static tuning values shared by every field and particle in the package.
 */
public class PerlinSettings {

	/** energy loss [0:1] per iteration - imagine some friction **/
	protected static float ENVIRONMENT_ENERGY_LOSS = 0.98f;

	/**
	 * gravitation - make it negative in order to reverse the world -
	 * imagine gravitation or reverse gravitation
	 **/
	protected static float ENVIRONMENT_GRAVITY = 0;

	/** min mass for particles - imagine weight **/
	protected static float PARTICLES_MIN_MASS = 50;

	/** max mass for particles - imagine weight **/
	protected static float PARTICLES_MAX_MASS = 150;

	/** transparency step when particle fades in **/
	protected static float PARTICLES_TRANSP_STEP_IN = 5;

	/** transparency step when particle fades out **/
	protected static float PARTICLES_TRANSP_STEP_OUT = 0.5f;

	/** minimum update value for refreshing field **/
	protected static int FLOWF_REFRESH_THRESHOLD = 120;

	/** strength of the flowfield force **/
	protected static float FLOWF_STRENGTH = 5f;

	/** minimum init force for flowfield **/
	protected static float FLOWF_INIT_MIN_FORCE = 10f;

	/** maximum init force for flowfield **/
	protected static float FLOWF_INIT_MAX_FORCE = 0f;
	
	/**
	 * Negative, so the difference between position and target is reversed into a pull toward the
	 * target, at 13% of the distance per frame divided by the mass.
	 */
	protected static float TARGET_ACCEL_FACTOR = -0.13f;
	protected static float FOLLOW_STRENGTH = 8f;
	
	/**
	 * The field spans x from -900 to 900 and y from -520 to 520, i.e. 1800 by 1040 flow cells.
	 */
	protected static int FIELD_X_MAX = 900;
	protected static int FIELD_X_MIN = -900;
	protected static int FIELD_Y_MAX = 520;
	protected static int FIELD_Y_MIN = -520;
	
	
	/**
	 * The rain band spans 620..1660, the same height as the field, starting 100 beyond
	 * FIELD_Y_MAX.
	 */
	protected static float RAIN_RESPAWN_Y_MIN = FIELD_Y_MAX + 100;
	protected static float RAIN_RESPAWN_Y_MAX = RAIN_RESPAWN_Y_MIN + (FIELD_Y_MAX - FIELD_Y_MIN);
	
	protected static float RAIN_FEATURE_MULTIPLIER = -12;
	protected static boolean RAIN_FEATURE_INVERT = true;
	protected static float RAIN_CONSTANT_SPEED = 1f;
	protected static float RAIN_FEATURE_THRESHOLD = 0.9f;
	protected static float RAIN_STOP_VALUE = 0.1f;
	
	protected static float ATTRACT_DISTANCE_Z = -1;
	protected static float REPEL_DISTANCE_Z = 0;
	protected static float RAIN_SPEED_STEP = 0.000009f;
	
	protected static boolean SUBSTATE_FEATURE_INVERT = false;
	protected static float SUBSTATE_FEATURE_THRESHOLD = 0.8f;
	protected static float SUBSTATE_MIN_VALUE = 0.5f;
	protected static float SUBSTATE_CONSTANT_VALUE = 1f;
	protected static float SUBSTATE_SWITCH_JOINTS_THRESHOLD = 0.4f;
		
	//repel
	protected static float REPEL_AREA_RADIUS = 50;
	protected static float REPEL_STRENGTH = 30f;
	protected static float REPEL_MAG_LIMIT = 10;
	protected static int REPEL_FRAME_INTERVAL = 1;
	
	//attract
	protected static float ATTRACT_AREA_RADIUS = 1000;
	protected static float ATTRACT_STRENGTH = 0.01f;
	protected static float ATTRACT_MAG_LIMIT = 0.01f;
	protected static int ATTRACT_FRAME_INTERVAL = 1;
	
	
	//explosion
	protected static float EXPLOSION_AREA_RADIUS = 9000;
	protected static float EXPLOSION_STRENGTH = 700;
	/**
	 * Floor on distance in the explosion's inverse-square formula: at most 700² / 20² = 1225.
	 */
	protected static float EXPLOSION_MAG_LIMIT = 20;
	protected static int EXPLOSION_MIN_INTERVAL = -1;
	
	//implosion
	protected static float IMPLOSION_AREA_RADIUS = 500;
	protected static float IMPLOSION_STRENGTH = 150;
	/**
	 * Ceiling on distance for implosions: at least 150² / 75² = 4 inside the radius.
	 */
	protected static float IMPLOSION_MAG_LIMIT = 75;

}
