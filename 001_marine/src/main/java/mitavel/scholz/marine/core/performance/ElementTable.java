/*
 * Holds a grid of elements, one row per track and one column per position, together with one
 * transition per position, and plays the column at the current position. update draws every
 * element of that column each frame while the table is playing, running setup lazily first. A
 * transition listener started on its own thread watches the transition registered for the current
 * position and calls back transitionFired, which advances the position. The navigation methods
 * keep exactly one transition, the current position's, registered with the listener while the
 * table is playing, so startTransitionListener must run before play, navigation or keyPressed.
 * Pausing takes it off the listener, so a timer keeps the time it has left until play.
 */
package mitavel.scholz.marine.core.performance;

import mitavel.scholz.marine.core.input.IInputReceiver;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.transition.SingleTransitionListener;
import mitavel.scholz.marine.core.performance.transition.Transition;

import processing.core.PConstants;

public class ElementTable implements ITransitionCallbackProcessor {

	private final int STATE_IDLE = 0;
	private final int STATE_PLAYING = 1;
	private final int STATE_PAUSED = 2;
	/**
	 * States are IDLE 0, PLAYING 1 and PAUSED 2; only PLAYING draws and forwards commands, and
	 * only a playing table has a transition registered.
	 */
	private int state = STATE_IDLE;
	
	private int maxTracks;
	private int maxElementsPerTrack;
	private int currentPosition = 0;
	private ITransitionListener transitionListener;
	
	/**
	 * Indexed [track][position]; empty slots are null and are skipped everywhere.
	 */
	private CustomElement[][] elements;
	/**
	 * Shares its length with the position axis of elements, so transitions[p] controls leaving
	 * column p.
	 */
	private Transition[] transitions;
	private Performance performance;
	private IInputReceiver inputReceiver;
	
	public ElementTable(int maxTracks, int maxElementsPerTrack)
	{
		this.maxTracks = maxTracks;
		this.maxElementsPerTrack = maxElementsPerTrack;
		this.elements = new CustomElement[this.maxTracks][this.maxElementsPerTrack];
		this.transitions = new Transition[this.maxElementsPerTrack];
	}
	
	/**
	 * Runs setup only for elements that have not run it yet, and a failure in one element is
	 * printed without stopping the others.
	 */
	public void setup()
	{
		for(int i = 0; i < maxTracks; i++)
		{
			for(int j = 0; j < maxElementsPerTrack; j++)
			{
				CustomElement current = elements[i][j];
				if(current != null && current.getElement() != null)
				{
					try
					{
						if(!current.getElement().isSetupRun())
						{
							current.getElement().runSetup();
						}
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
				}
			}
		}
	}
	
	public void destroy()
	{
		for(int i = 0; i < maxTracks; i++)
		{
			for(int j = 0; j < maxElementsPerTrack; j++)
			{
				CustomElement current = elements[i][j];
				if(current != null && current.getElement() != null)
				{
					try
					{
						current.getElement().destroy();
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
				}
			}
		}
		stopTransitionListener();
	}
	
	public void update()
	{
		if(this.state == STATE_PLAYING)
		{
			// tracks are drawn from the last to the first
			for(int i = maxTracks - 1; i >= 0; i--)
			{
				// Resetting the color mode before each track keeps one element's mode from leaking
				// into the next track drawn.
				defaultDrawingModes();
				CustomElement current = elements[i][currentPosition];
				if(current != null)
				{
					Element element = current.getElement();
					if(element != null)
					{
						try
						{
							// Elements added after prepareElements receive the performance and
							// input receiver here, before their first setup.
							if(!element.isSetupRun())
							{
								prepareElement(element);
								element.runSetup();
							}
							element.runUpdate();
							element.runPaint();
						}
						catch(Throwable t)
						{
							t.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Called once per track from update, before that track's element draws.
	 */
	private void defaultDrawingModes() {
		performance.colorMode(PConstants.RGB);
	}

	/**
	 * Sends the command to every element of the current column, in track order, while playing; it
	 * is ignored in any other state.
	 */
	public void fireCommand(int command)
	{
		if(this.state == STATE_PLAYING)
		{
			for(int i = 0; i < maxTracks; i++)
			{
				CustomElement current = elements[i][currentPosition];
				if(current != null && current.getElement() != null)
				{
					try
					{
						current.getElement().fireCommand(command);
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void transitionFired(Transition transition) {
		moveForward();
		// faccio il reset del transition
		transition.reset();
	}

// GESTIONE STATI
//////////////////////////////////////////////////////////////////////////////////////////////
	
	public void moveForward()
	{
		// The current transition is unregistered before the position changes. Past the last column
		// the position is clamped and the table goes idle with nothing registered: with 4
		// positions, moving forward from 3 leaves 3 and IDLE. A paused table registers the new
		// transition only on play.
		if(this.state != STATE_IDLE)
		{
			transitionListener.removeTransition(transitions[currentPosition]);
			// The new position is worked out apart, so update on the draw thread never reads one
			// past the last column.
			int position = currentPosition + 1;
			if(position >= maxElementsPerTrack)
			{
				position = maxElementsPerTrack - 1;
				this.state = STATE_IDLE;
			}
			currentPosition = position;
			if(this.state == STATE_PLAYING)
			{
				transitionListener.addTransition(transitions[currentPosition]);
			}
		}
	}
	
	public void moveBackward()
	{
		// Mirrors moveForward: stepping back from position 0 leaves it at 0, goes idle and
		// registers nothing.
		if(this.state != STATE_IDLE)
		{
			transitionListener.removeTransition(transitions[currentPosition]);
			int position = currentPosition - 1;
			if(position < 0)
			{
				position = 0;
				this.state = STATE_IDLE;
			}
			currentPosition = position;
			if(this.state == STATE_PLAYING)
			{
				transitionListener.addTransition(transitions[currentPosition]);
			}
		}
	}
	
	public void reset()
	{
		// Rewinds to the first column paused rather than playing, reruns setup on every element
		// and gives every transition its full time back; play then starts the first one.
		if(this.state != STATE_IDLE)
		{
			transitionListener.removeTransition(transitions[currentPosition]);
			currentPosition = 0;
			this.state = STATE_PAUSED;
			resetElements();
			for(Transition transition : transitions)
			{
				if(transition != null)
				{
					transition.reset();
				}
			}
		}
	}
	
	/**
	 * Calls runSetup on every element without checking isSetupRun, so each element starts again
	 * from its setup state.
	 */
	private void resetElements() {
		if(elements != null)
		{
			for(int i = 0; i < elements.length; i++)
			{
				for(int j = 0; j < elements[i].length; j++)
				{
					CustomElement customElement = elements[i][j];
					if(customElement != null)
					{
						Element element = customElement.getElement();
						if(element != null)
						{
							element.runSetup();
						}
					}
				}
			}
		}
	}

	public void play()
	{
		// Registering starts the transition, so a paused timer continues with the time it had left;
		// playing again while playing registers nothing, which avoids restarting it.
		if(this.state != STATE_PLAYING)
		{
			transitionListener.addTransition(transitions[currentPosition]);
		}
		this.state = STATE_PLAYING;
	}
	
	public void pause()
	{
		Transition current = transitions[currentPosition];
		if(this.state == STATE_PLAYING && current != null)
		{
			transitionListener.removeTransition(current);
			current.pause();
		}
		this.state = STATE_PAUSED;
	}
	
	/**
	 * Leaves currentPosition unchanged, so a later play resumes the same column and registers its
	 * transition again.
	 */
	public void suspend()
	{
		this.state = STATE_IDLE;
		transitionListener.removeTransition(transitions[currentPosition]);
	}

// GESTIONE ELEMENTI
//////////////////////////////////////////////////////////////////////////////////////////////

	public void addElement(CustomElement element, int track, int position, boolean shift)
	{
		// With shift, later elements on that track move one slot right and the last one is
		// dropped; without it, the slot is simply overwritten.
		if(shift)
		{
			shiftRightFromElement(track, position);
		}		
		elements[track][position] = element;
	}
	
	public CustomElement removeElement(int track, int position, boolean shift)
	{
		// With shift, later elements close the gap; with 4 positions, removing position 1 from
		// [a,b,c,d] leaves [a,c,d,null].
		CustomElement result = elements[track][position];
		elements[track][position] = null;
		if(shift)
		{
			shiftLeftFromElement(track, position);
		}
		return result;
	}
	
	public void shiftRightFromElement(int track, int position)
	{
		// Copies from the end backwards so no element is overwritten before it moves: with 4
		// positions, shifting at 1 turns [a,b,c,d] into [a,null,b,c].
		for(int i = maxElementsPerTrack - 1; i > position; i--)
		{
			elements[track][i] = elements[track][i - 1];
		}
		elements[track][position] = null;
	}
	
	public void shiftLeftFromElement(int track, int position)
	{
		for(int i = position; i < maxElementsPerTrack - 1; i++)
		{
			elements[track][i] = elements[track][i + 1];
		}
		elements[track][maxElementsPerTrack - 1] = null;
	}

// GESTIONE TRANSITIONS
//////////////////////////////////////////////////////////////////////////////////////////////
	
	public void addTransition(Transition transition, int position, boolean shift)
	{
		if(shift)
		{
			shiftRightFromTransition(position);
		}		
		transitions[position] = transition;
	}
	
	// i transition possono essere aggiunti solo di seguito al primo posto libero
	public void addTransition(Transition transition)
	{
		// Appends at the first empty slot, which is a valid index only while a null slot remains
		// in the array.
		int position = getFirstNullPosition(transitions);
		addTransition(transition, position, false);
	}
	
	public Transition removeTransition(int position)
	{
		// Always shifts later transitions left, so every transition after this position moves one
		// position earlier.
		Transition result = transitions[position];
		shiftLeftFromTransition(position);
		return result;
	}
	
	private void shiftRightFromTransition(int position)
	{
		for(int i = maxElementsPerTrack - 1; i > position; i--)
		{
			transitions[i] = transitions[i - 1];
		}
		transitions[position] = null;
	}
	
	private void shiftLeftFromTransition(int position)
	{
		for(int i = position; i < maxElementsPerTrack - 1; i++)
		{
			transitions[i] = transitions[i + 1];
		}
		transitions[maxElementsPerTrack - 1] = null;
	}

// GESTIONE TRANSITION LISTENER
//////////////////////////////////////////////////////////////////////////////////////////////
	
	public void startTransitionListener()
	{
		// Stops any running listener first, so only one listener thread calls back into this table
		// at a time.
		stopTransitionListener();
		transitionListener = new SingleTransitionListener();
		transitionListener.addCallbackProcessor(this);
		Thread t = new Thread(transitionListener);
		t.start();
	}
	
	private void stopTransitionListener()
	{
		if(transitionListener != null)
		{
			transitionListener.stop();
		}
	}

//////////////////////////////////////////////////////////////////////////////////////////////	
	
	private int getFirstNullPosition(Object[] objectArray)
	{
		int i = -1;
		if(objectArray != null)
		{
			for(i = 0; i < objectArray.length; i++)
			{
				if(objectArray[i] == null)
				{
					return i;
				}
			}
		}
		return i;
	}
	
//////////////////////////////////////////////////////////////////////////////////////////////
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getMaxTracks() {
		return maxTracks;
	}

	public int getMaxElementsPerTrack() {
		return maxElementsPerTrack;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}
	
	/**
	 * Sets the position without touching listener registration, so the registered transition may
	 * then belong to another column.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public CustomElement[][] getElements() {
		return elements;
	}

	public Transition[] getTransitions() {
		return transitions;
	}

//////////////////////////////////////////////////////////////////////////////////////////////
	
	public void prepareElements(Performance performance, IInputReceiver inputReceiver) {
		
		// Stored for prepareElement, which update also uses for elements that have not run setup
		// yet.
		this.performance = performance;
		this.inputReceiver = inputReceiver;
		
		CustomElement current = null;
		for(int i = 0; i < maxTracks; i++)
		{
			for(int j = 0; j < maxElementsPerTrack; j++)
			{
				current = elements[i][j];
				if(current != null)
				{
					prepareElement(current.getElement());
				}
			}
		}
	}

	private void prepareElement(Element element) {
		if(element != null)
		{
			element.setPerformance(performance);
			element.setInputReceiver(inputReceiver);
		}
	}

	/**
	 * Keyboard input reaches only the transition listener, which may decide that the current
	 * transition has fired.
	 */
	public void keyPressed(char key, int keyCode) {
		transitionListener.processKeyboardInput(key, keyCode);
	}
	
}
