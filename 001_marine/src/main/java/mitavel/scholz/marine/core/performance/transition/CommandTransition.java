package mitavel.scholz.marine.core.performance.transition;

/**
 * A transition that fires on an explicit command or on the space, line feed or carriage return
 * key.
 */
public class CommandTransition extends Transition
{
	static final char SPACE = ' ';
	static final char ENTER = '\n';
	static final char RETURN = '\r';
	
	public CommandTransition()
	{
		super(TransitionTypeEnum.COMMAND);
	}
	
	/**
	 * Processes the fired "Move-Forward-To-Target" commands.
	 */
	public void processMoveForwardCommand()
	{
		// Set fired to true.
		this.fired = true;
	}
	
	@Override
	public void processKeyboardInput(char key, int keyCode)
	{
		// Both line feed and carriage return are accepted since either may arrive for the enter
		// key.
		if(key == SPACE || key == ENTER || key == RETURN)
			this.fired = true;
	}
	
	@Override
	public void start() { /* Nothing to start. Return. */ }
	
	@Override
	public void pause() { /* Nothing to pause. Return. */ }
	
	@Override
	public String getLabel() { return "Command"; }
}
