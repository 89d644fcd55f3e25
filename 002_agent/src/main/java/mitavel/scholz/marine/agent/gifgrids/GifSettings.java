package mitavel.scholz.marine.agent.gifgrids;

/**
 * Class GifSettings holds static settings for the gif grid classes.
 *
 */
public class GifSettings {

	/**
	 * Probability to add a new item.
	 */
	public static final float ADD_PROBABILITY = 0.01f;

	/**
	 * Probability to remove an item.
	 */
	public static final float REMOVE_PROBABILITY = 0.005f;
	
}
