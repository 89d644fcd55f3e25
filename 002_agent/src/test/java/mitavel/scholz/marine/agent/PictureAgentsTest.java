/*
 * Checks the picture agents on screen: images() makes folders of images in solid colours, and a
 * check passes once more than 5000 pixels of the captured screen match a colour or a test on its
 * red and green channels. Tests set folders and thresholds on the agent, play it, drive it with
 * features, frames and keys, and end with finish().
 */
package mitavel.scholz.marine.agent;

import static mitavel.scholz.marine.agent.AgentTestSupport.*;
import static mitavel.scholz.marine.agent.OutputAgentsTest.play;
import static mitavel.scholz.marine.agent.OutputAgentsTest.set;
import static mitavel.scholz.marine.core.FacadeTestSupport.*;

import java.awt.image.BufferedImage;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

import mitavel.scholz.marine.agent.gifgrids.GifAgent;
import mitavel.scholz.marine.agent.pictures.AbstractPicturesAgent;
import mitavel.scholz.marine.agent.pictures.IntermitentAgent;
import mitavel.scholz.marine.agent.pictures.PictureEffectsAgent;
import mitavel.scholz.marine.agent.pictures.SaturationIntermitentAgent;
import mitavel.scholz.marine.agent.pictures.SequencerAgent;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;

public class PictureAgentsTest {

	private static final int RED = 0xFF0000;
	private static final int GREEN = 0x00FF00;
	private static final int BLUE = 0x0000FF;

	/** Waits until the screen has shown each colour over a whole image at some moment. */
	static void awaitShown(String what, Runnable step, int... colors) throws Exception {
		// seen keeps its marks across polls, so colours shown at different moments each count:
		// with RED and GREEN, a poll showing red gives {true, false}, a later one showing green
		// gives {true, true} and the condition holds.
		boolean[] seen = new boolean[colors.length];
		await(what, () -> {
			step.run();
			BufferedImage screen = screen();
			boolean all = true;
			for (int i = 0; i < colors.length; i++) {
				seen[i] |= count(screen, colors[i]) > 5000;
				all &= seen[i];
			}
			return all;
		});
	}

	@Test
	public void sequencerSwitchesOnTheFeatureThresholds() throws Exception {
		SequencerAgent agent = new SequencerAgent();
		set(agent, AbstractPicturesAgent.PARAM_PATH_1, images("no-pictures", "n").getPath());
		((FlagParameter) agent.getParameters().get(AbstractPicturesAgent.PARAM_SWITCH_ON_BOTTOM)).setValue(true);
		set(agent, AbstractPicturesAgent.PARAM_SWITCH_BY_TIME, 0);
		// The agent first plays a folder without images, and nothing printed to standard error
		// during that half second may contain "Exception".
		String errors = errors(() -> {
			play(agent);
			perform(0, 0, 3.2f);
			Thread.sleep(500);
		});
		assertFalse("a folder without images: " + errors, errors.contains("Exception"));
		set(agent, AbstractPicturesAgent.PARAM_PATH_1, images("sequence", "s", RED, GREEN).getPath());
		float[] value = { 0 };
		// value starts at 0 and flips on every poll, sending 1, 0, 1, ..., so the feature keeps
		// crossing both thresholds until both images have appeared.
		awaitShown("both images", () -> feature("highest_point", value[0] = 1 - value[0], null), RED, GREEN);
		finish();
	}

	@Test
	public void intermitentFlashesTheSecondFolder() throws Exception {
		IntermitentAgent agent = new IntermitentAgent();
		set(agent, AbstractPicturesAgent.PARAM_PATH_1, images("base", "b", RED).getPath());
		set(agent, 20, images("flash", "f", BLUE).getPath());
		set(agent, IntermitentAgent.PARAM_PROBABILITY_MIN, 50);
		set(agent, IntermitentAgent.PARAM_PROBABILITY_MAX, 100);
		play(agent);
		perform(0, 0, 3.2f);
		awaitShown("base image and flash", () -> { }, RED, BLUE);
		finish();
	}

	@Test
	public void saturationIntermitentSaturatesWhileItsEffectIsForced() throws Exception {
		SaturationIntermitentAgent agent = new SaturationIntermitentAgent();
		set(agent, AbstractPicturesAgent.PARAM_PATH_1, images("pale", "p", 0x996666).getPath());
		set(agent, 20, images("pale-flash", "f", 0x996666).getPath());
		play(agent);
		perform(0, 0, 3.2f);
		await("the pale image", () -> count(screen(), 0x996666) > 5000);
		press('9', 0);
		// The pale colour 0x996666 has red minus green 0x99 - 0x66 = 51, so its own pixels fail
		// this test; only a stronger red passes.
		await("saturated colours", () -> count(screen(), rgb -> (rgb >> 16) - ((rgb >> 8) & 0xFF) > 60) > 5000);
		finish();
	}

	@Test
	public void pictureEffectsFollowTheFeatureAndKeepKeyChanges() throws Exception {
		PictureEffectsAgent agent = new PictureEffectsAgent();
		set(agent, AbstractPicturesAgent.PARAM_PATH_1, images("effects", "e", 0x996666).getPath());
		play(agent);
		perform(0, 0, 3.2f);
		feature("highest_point", 1, null);
		// Above 65, again beyond the 51 of the plain image.
		await("more saturated", () -> count(screen(), rgb -> (rgb >> 16) - ((rgb >> 8) & 0xFF) > 65) > 5000);
		feature("highest_point", 0, null);
		// A gap under 40 with red above 0x60 asks for greyer pixels that are not simply dark.
		await("less saturated", () -> count(screen(), rgb -> (rgb >> 16) - ((rgb >> 8) & 0xFF) < 40 && (rgb >> 16) > 0x60) > 5000);
		((FlagParameter) agent.getParameters().get(PictureEffectsAgent.PARAM_INVERT)).setValue(true);
		set(agent, AbstractPicturesAgent.PARAM_MIN_VALUE, 0.4f);
		set(agent, AbstractPicturesAgent.PARAM_MAX_VALUE, 0.6f);
		// With invert on and thresholds 0.4 and 0.6, the gap must land between 60 and 100 while
		// the last feature value sent was 0.
		await("inverted within the thresholds: half more saturated", () -> count(screen(), rgb -> {
			int difference = (rgb >> 16) - ((rgb >> 8) & 0xFF);
			return difference > 60 && difference < 100;
		}) > 5000);

		// Keys' changes last over later frames.
		press('4', 0);
		// After '4' the unchanged image colour 0x996666 is expected back.
		await("the effect stays switched off", () -> count(screen(), 0x996666) > 5000);
		press('3', 0);
		press('3', 0);
		await("the crossfade steps up twice",
				() -> ((NumberParameter) agent.getParameters().get(AbstractPicturesAgent.PARAM_FADING_FRAMES)).getValue() == 50);
		finish();
	}

	@Test
	public void gifGridPlaysTheFrameSequences() throws Exception {
		GifAgent agent = new GifAgent();
		set(agent, GifAgent.PARAM_IMGS_DIRECTORY, images("gif", "a_", RED, GREEN).getPath() + File.separator);
		set(agent, GifAgent.PARAM_FILETYPE, ".png");
		set(agent, GifAgent.PARAM_NAMES_PATTERNS, "a_");
		set(agent, GifAgent.PARAM_NUMBERS_OF_FRAMES, "2");
		set(agent, GifAgent.PARAM_FRAME_SPEEDS, "7");
		// The name pattern "a_" and frame count "2" set above match the prefix and the two colours
		// given to images().
		play(agent);
		press('1', 0);
		awaitShown("the frames of a cell", () -> { }, RED, GREEN);
		finish();
	}
}
