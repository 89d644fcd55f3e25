/*
 * Builds and plays a performance with one element. A GifAgent is configured through its parameter
 * map with a random initial state, a 4 by 4 grid holding 3 to 16 items, and four name prefixes
 * with matching frame counts and speeds. The agent is then wrapped in a CustomElement and added to
 * a floor-projected performance on a black background before playback starts.
 */
package mitavel.scholz.marine.agent.gifgrids.test;

import mitavel.scholz.marine.agent.gifgrids.GifAgent;
import mitavel.scholz.marine.agent.gifgrids.GifAgentState;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class GifAgentTest {

	private static final GifAgentState STATE = GifAgentState.STATE_RANDOM;
	private static final String DIRECTORY = "D:\\Doutorado\\Catastrofes\\Hector\\Gif\\";
	private static final String FILETYPE = ".gif";
	/**
	 * These three strings are comma-separated lists of four entries each, so their counts match.
	 */
	private static final String NAME_PATTERN = "a_, b_, c_, d_";
	private static final String FRAMES_COUNT = "3, 3, 3, 3";
	private static final String FRAME_SPEEDS = "7, 2, 7, 2";
	private static final int GRID_WIDTH = 4;
	private static final int GRID_HEIGHT = 4;
	private static final int MIN_ITEMS = 3;
	/**
	 * MAX_ITEMS equals GRID_WIDTH times GRID_HEIGHT (4 x 4 = 16), so the upper bound fills the
	 * whole grid.
	 */
	private static final int MAX_ITEMS = 16;
	private static final boolean REUSE_ANIMATIONS = true;

	public static void main(final String args[]) throws Exception {
		final PerformanceFacade facade = PerformanceFacade.getInstance();
		// A fresh performance is started on the shared facade before any setting or element is
		// applied to it.
		facade.newPerformance();

		// opaque black
		facade.setBackgroundColor(0xFF000000);
		facade.setProjectionPlane(ProjectionPlane.FLOOR);
		// Each parameter is looked up by a GifAgent key and cast to a concrete type. A key that
		// maps to a different parameter type throws ClassCastException here at startup. The first
		// command-line argument, if given, replaces the default image directory.
		final Element gifAgent = new GifAgent();
		((SelectionParameter)gifAgent.getParameters().get(GifAgent.PARAM_INITIAL_STATE)).setValue(STATE);
		((TextParameter)gifAgent.getParameters().get(GifAgent.PARAM_IMGS_DIRECTORY)).setValue(args.length > 0 ? args[0] : DIRECTORY);
		((TextParameter)gifAgent.getParameters().get(GifAgent.PARAM_FILETYPE)).setValue(FILETYPE);
		((TextParameter)gifAgent.getParameters().get(GifAgent.PARAM_NAMES_PATTERNS)).setValue(NAME_PATTERN);
		((TextParameter)gifAgent.getParameters().get(GifAgent.PARAM_NUMBERS_OF_FRAMES)).setValue(FRAMES_COUNT);
		((TextParameter)gifAgent.getParameters().get(GifAgent.PARAM_FRAME_SPEEDS)).setValue(FRAME_SPEEDS);
		((NumberParameter)gifAgent.getParameters().get(GifAgent.PARAM_GRID_WIDTH)).setValue(GRID_WIDTH);
		((NumberParameter)gifAgent.getParameters().get(GifAgent.PARAM_GRID_HEIGHT)).setValue(GRID_HEIGHT);
		((NumberParameter)gifAgent.getParameters().get(GifAgent.PARAM_GRID_MIN_ITEMS)).setValue(MIN_ITEMS);
		((NumberParameter)gifAgent.getParameters().get(GifAgent.PARAM_GRID_MAX_ITEMS)).setValue(MAX_ITEMS);
		((FlagParameter)gifAgent.getParameters().get(GifAgent.PARAM_REUSE_ANIMATIONS)).setValue(REUSE_ANIMATIONS);
		// The configured agent is wrapped under its own name with the value 0xFF0000 and added
		// with the arguments 0, 0 and false.
		final CustomElement customGifAgent = new CustomElement(gifAgent, gifAgent.getName(), 0xFF0000);
		facade.addElement(customGifAgent, 0, 0, false);

		System.out.println("Starting...");
		// Playback is started last, after every parameter is set and the element is added.
		facade.play();
	}

}
