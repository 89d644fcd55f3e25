package mitavel.scholz.marine.core.persistence;

import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.persistence.binary.BinaryPerformanceIO;

/**
 * Lazily created singleton that hands performance loading and saving to the binary implementation.
 */
public class PerformanceManager
{
	/** The Performance Manager singleton instance. */
	private static PerformanceManager instance;
	
	/** The IO manager. */
	private IPerformanceIO ioManager;
	
	private PerformanceManager() { this.ioManager = new BinaryPerformanceIO(); }
	
	/**
	 * Instantiates Performance Manager, if it has not been yet, and returns the singleton instance of the class.
	 * 
	 * @return The Performance Manager instance.
	 */
	public static PerformanceManager getInstance()
	{
		// Lazy creation with no locking, so the first calls should come from one thread.
		if(instance == null)
			instance = new PerformanceManager();
		return instance;
	}
	
	/**
	 * Loads a performance file.
	 * 
	 * @param performance	The performance to fill in.
	 * @param fileUrl		The path of the file to load.
	 */
	public void openPerformance(Performance performance, String fileUrl) { ioManager.openPerformance(performance, fileUrl); }
	
	/**
	 * Saves a performance file.
	 * 
	 * @param performance	The performance to save.
	 * @param fileUrl		The path of the performance file.
	 */
	public void savePerformance(Performance performance, String fileUrl) { ioManager.savePerformance(performance, fileUrl); }
}
