package mitavel.scholz.marine.core.feature;

/**
 * Processes the input performance data. Also, encloses the starting and
 * stoppping functionalities available for all the instances of this
 * interface.
 */
public interface IFeatureProcessor {

  /**
   * Starts this microform processor, i.e. initialize all the necessary 
   * dependencies. 
   * 
   * @throws Exception If an exception rises up during the execution of
   * the expected starting methods.
   */
  void start() throws Exception;

  /**
   * Stops the features processing, i.e. allow garbage collection to
   * clean the current dependencies.
   * 
   * @throws Exception If an exception rises up during the execution of
   * the expected stopping methods.
   */
  void stop() throws Exception;

  /**
   * @return The current running state of this feature processor. 
   */
  boolean isRunning();
  
}
