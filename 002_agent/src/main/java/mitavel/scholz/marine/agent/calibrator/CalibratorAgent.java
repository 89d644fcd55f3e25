package mitavel.scholz.marine.agent.calibrator;

import mitavel.scholz.marine.core.performance.element.builtin.CalibrationAgent;

/**
 * Custom calibration agent which paints a white background behind the built-in calibration drawing.
 */
public class CalibratorAgent extends CalibrationAgent
{
	//==========================================
	//METHODS
	public CalibratorAgent()
	{
		super();
		//Set the author
		super.setAuthor("Alex Sample");
	}
	
	/**
	 * Overriden. Adds a white background color.
	 */
	@Override
	public void paint()
	{
		// Clearing to white first is required; painting the background after super.paint would
		// hide the calibration drawing.
		super.performance.background(0xFFFFFFFF);
		super.paint();
	}
}
