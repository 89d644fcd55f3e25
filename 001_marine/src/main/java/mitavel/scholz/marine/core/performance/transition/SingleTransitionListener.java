/*
 * Polls one held Transition in a loop and calls one callback processor whenever that transition
 * reports fired. Adding a processor or transition replaces the previous one, and adding a
 * transition also starts it. Keyboard input is passed to the held transition. run() loops until
 * stop() clears the running flag, sleeping so that each pass lasts about the configured update
 * interval.
 */
package mitavel.scholz.marine.core.performance.transition;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.performance.ITransitionCallbackProcessor;
import mitavel.scholz.marine.core.performance.ITransitionListener;

public class SingleTransitionListener implements ITransitionListener
{
	/**
	 * Volatile so that a stop() call from another thread is seen by the run loop.
	 */
	private volatile boolean running;
	private ITransitionCallbackProcessor callbackProcessor;
	private Transition transition;
	
	@Override
	public void addCallbackProcessor(ITransitionCallbackProcessor callbackProcessor)
	{
		this.callbackProcessor = callbackProcessor;
	}

	@Override
	public void removeCallbackProcessor(ITransitionCallbackProcessor callbackProcessor)
	{
		if(this.callbackProcessor != null && callbackProcessor != null)
		{
			if(this.callbackProcessor.equals(callbackProcessor))
				this.callbackProcessor = null;
		}
	}
	
	@Override
	public List<ITransitionCallbackProcessor> getCallbackProcessors()
	{
		List<ITransitionCallbackProcessor> result = new ArrayList<ITransitionCallbackProcessor>();
		if(this.callbackProcessor != null)
			result.add(callbackProcessor);
		return result;
	}
	
	@Override
	public void addTransition(Transition transition)
	{
		this.transition = transition;
		if(this.transition != null)
			this.transition.start();
	}
	
	@Override
	public void removeTransition(Transition transition)
	{
		if(this.transition != null && transition != null)
		{
			// Transition.equals(Transition) compares class names ignoring case, so any transition
			// of the same class clears the held one.
			if(this.transition.equals(transition))
				this.transition = null;
		}
	}
	
	@Override
	public void processKeyboardInput(char key, int keyCode)
	{
		if(transition != null)
			transition.processKeyboardInput(key, keyCode);
	}
	
	@Override
	public void run()
	{
		running = true;
		long interval;
		long updateInterval = ConfigurationManager.getInstance().getTransitionUpdateInterval();
		while(running)
		{
			interval = System.currentTimeMillis();
			// The field is re-read on each pass, so a transition swapped in takes effect on the
			// next poll.
			checkTransitionsFireRules(transition);
			interval = System.currentTimeMillis() - interval;
			// Example: with a 100 ms interval and a 30 ms check, the loop sleeps 70 ms; a check of
			// 100 ms or more skips the sleep.
			interval = updateInterval - interval;
			if(interval > 0)
			{
				// An interrupt is only printed; the loop keeps running until stop().
				try { Thread.sleep(interval); } catch (InterruptedException e) { e.printStackTrace(); }
			}
		}
	}
	
	@Override
	public void stop() { running = false; }

	/**
	 * Checks for the transition fire rules.
	 * 
	 * @param transition	The transition to check.
	 */
	private void checkTransitionsFireRules(Transition transition)
	{
		if(transition != null)
		{
			// Fires the callback on every poll while the transition stays fired and a processor is
			// set.
			if(transition.fired() && callbackProcessor != null)
				callbackProcessor.transitionFired(transition);
		}
	}
}
