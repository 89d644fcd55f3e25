package mitavel.scholz.marine.core.performance.transition;

/**
 * Base of all transitions: holds the fired flag and leaves input handling, start, pause and label
 * to subclasses.
 */
public abstract class Transition
{
	/** The transition type. */
	@Deprecated
	private TransitionTypeEnum type;
	
	/** Whether the transition was fired or not. */
	protected boolean fired;
	
	public Transition()
	{
		this.fired = false;
	}
	
	/**
	 * Creates a new {@code Transition}.
	 * 
	 * @param type	The transition type.
	 */
	@Deprecated
	public Transition(TransitionTypeEnum type)
	{
		this.type = type;
		this.fired = false;
	}
	
	/**
	 * Gets the transition type.
	 * 
	 * @return The transition type.
	 */
	@Deprecated
	public TransitionTypeEnum getType() { return this.type; }
	
	/**
	 * Sets a new type for the transition.
	 * 
	 * @param type	The new transition type to set.
	 */
	@Deprecated
	public void setType(TransitionTypeEnum type) { this.type = type; }
	
	/**
	 * Compares a new transition with this one: in detail, it checks if the calling class from the given
	 * transition is the same as this transition's one.
	 * 
	 * @return	{@code true} if the given transition is of the same type as the calling one.
	 */
	public boolean equals(Transition other) { return other != null && getClass().getName().equalsIgnoreCase(other.getClass().getName()); }
	
	/**
	 * Checks whether the transition fired.
	 * 
	 * @return True if the transition fired, false otherwise.
	 */
	public boolean fired() { return this.fired; }
	
	/**
	 * Clears only the fired flag; subclasses with their own state extend it.
	 */
	public void reset() { this.fired = false; }
	
	/**
	 * Lets the transitions manage the associated keyboard events.
	 * 
	 * @param keyCode	The pressed key code.
	 * @param key		The pressed key character.
	 */
	public abstract void processKeyboardInput(char key, int keyCode);
	
	/** Starts the transition listening process. */
	public abstract void start();
	
	/** Pauses the transition listening process.<br>
	 * This process will wait for the next start.
	 */
	public abstract void pause();
	
	/**
	 * Gets a label associated to the transition object.
	 * 
	 * @return The transition label.
	 */
	public abstract String getLabel();
}
