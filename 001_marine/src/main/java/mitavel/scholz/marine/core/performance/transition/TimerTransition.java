package mitavel.scholz.marine.core.performance.transition;

import mitavel.scholz.marine.core.utils.TimeUtil;

/**
 * A transition that fires after a duration in milliseconds, which pause() and
 * updateRemainingTime() count down.
 */
public class TimerTransition extends Transition
{
	private long startTime;
	private long duration;
	private long originalDuration;
	
	public TimerTransition()
	{
		super(TransitionTypeEnum.TIMER);
	}
	
	public void setDuration(int hours, int minutes, int seconds, int milliseconds)
	{
		this.duration = TimeUtil.getTime(hours, minutes, seconds, milliseconds);
		// The original duration is kept so reset() can restore the full time after pauses
		// shortened it.
		this.originalDuration = this.duration;
	}
	
	/**
	 * Sets only the remaining time; the original duration used by reset() and the label is left as
	 * it is.
	 */
	public void setDuration(long duration) { this.duration = duration; }
	
	public void setOriginalDuration(long duration) { this.originalDuration = duration;}
	
	@Override
	public void processKeyboardInput(char key, int keyCode) { /* No input is required to end the timer. Do nothing. */ }
	
	@Override
	public void start()
	{
		this.startTime = System.currentTimeMillis();
	}
	
	@Override
	public void pause()
	{
		// Subtracts the time since the last start, clamped at zero, and moves the start to now, so
		// the same time is not counted again; a later start() continues from what is left.
		long interval = System.currentTimeMillis() - this.startTime;
		this.startTime += interval;
		this.duration -= interval;
		if(this.duration < 0)
			this.duration = 0;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		this.duration = this.originalDuration;
	}
	
	public long updateRemainingTime()
	{
		long now = System.currentTimeMillis();
		long interval = now - this.startTime;
		this.duration -= interval;
		if(this.duration < 0)
			this.duration = 0;
		// Moves the start to now so the same elapsed time is not subtracted twice on the next
		// call.
		this.startTime = now;
		return this.duration;
	}
	
	@Override
	public boolean fired()
	{
		long interval = System.currentTimeMillis() - this.startTime;
		// Strictly greater: with 1000 ms remaining it fires once more than 1000 ms have passed
		// since the last start.
		return interval > this.duration || super.fired();
	}
	
	@Override
	public String getLabel() { return TimeUtil.getFormattedTime(this.originalDuration); }
	
	public long getDuration() { return this.duration; }
	
	public long getOriginalDuration() { return this.originalDuration; }
}
