/*
 * Launches a performance projected on the floor plane that holds only a CalibratorAgent, wrapped
 * in a CustomElement. The facade is configured and given a new performance before the agent is
 * added and played.
 */
package mitavel.scholz.marine.agent.calibrator.test;

import mitavel.scholz.marine.agent.calibrator.CalibratorAgent;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.CustomElement;

public class CalibratorAgentTest
{
	public static void main(String []args) throws Throwable
	{
		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.setProjectionPlane(ProjectionPlane.FLOOR);
		facade.newPerformance();
		
		//Create element
		CalibratorAgent agent = new CalibratorAgent();
		// Unlike the other launchers, this wrapper is given a fourth argument, passed as null.
		CustomElement customAgent = new CustomElement(agent, agent.getName(), 0x00FF0000, null);
		
		//Add element
		facade.addElement(customAgent, 0, 0, false);
		System.out.println("Starting...");
		facade.play();
	}
}
