package mitavel.scholz.marine.core.persistence;

import mitavel.scholz.marine.core.performance.Performance;

/**
 * Reads and writes a whole performance to a file; opening fills an existing Performance object
 * instead of returning a new one.
 */
public interface IPerformanceIO
{
	/**
	 * Loads a performance file in the Performance object.
	 * 
	 * @param performance	The performance object to fill in.
	 * @param fileUrl		The path of the file to load.
	 */
	public void openPerformance(Performance performance, String fileUrl);
	
	/**
	 * Writes a Performance object on the file-system.
	 * 
	 * @param performance	The performance to save.
	 * @param fileUrl		The path of the file to write.
	 */
	public void savePerformance(Performance performance, String fileUrl);
}
