/*
 * Plays each drawing agent alone through the facade, feeds it performer positions, features and
 * key presses, and checks screen pixels or fields read from the agent by reflection. play and set
 * come from the output tests. Tests that play an agent end with finish.
 */
package mitavel.scholz.marine.agent;

import static mitavel.scholz.marine.agent.AgentTestSupport.*;
import static mitavel.scholz.marine.agent.OutputAgentsTest.play;
import static mitavel.scholz.marine.agent.OutputAgentsTest.set;
import static mitavel.scholz.marine.core.FacadeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import mitavel.scholz.marine.agent.calibrator.CalibratorAgent;
import mitavel.scholz.marine.agent.features.FeatureObserverAgent;
import mitavel.scholz.marine.agent.features.custom.FeaturePeaks;
import mitavel.scholz.marine.agent.features.custom.FeaturePeaksWindow;
import mitavel.scholz.marine.agent.memoryfoam.MemoryFoam;
import mitavel.scholz.marine.agent.particlessystem.ParticleSystemState;
import mitavel.scholz.marine.agent.particlessystem.PerlinAgent2D;
import mitavel.scholz.marine.agent.slideshow.SlideShow;
import mitavel.scholz.marine.agent.typo.Typo;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TimeParameter;
import processing.core.PVector;

public class DrawingAgentsTest {

	/** The performer walks to the right, one step of 5 cm every 30 ms. */
	private static void walk(int from, int steps) throws InterruptedException {
		// Step i puts the performer at x = −1 + 0.05·i, so 40 steps from 0 cross from −1 to 0.95
		// at z = 3.2.
		for (int i = from; i < from + steps; i++) {
			perform(0, -1 + i * 0.05f, 3.2f);
			Thread.sleep(30);
		}
	}

	/** A private field of an agent's object, read as the agent holds it. */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared by the runtime class itself, not
			// inherited ones.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			// The cast is unchecked, so a wrong T fails only where the caller uses the value.
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			// Reflection failures become unchecked so the helper can be called inside lambdas.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void calibratorDrawsTheAidOnWhite() throws Exception {
		play(new CalibratorAgent());
		perform(0, 0, 3.2f);
		await("white with the plane's blue axes", () -> {
			BufferedImage screen = screen();
			return count(screen, 0xFFFFFF) > screen.getWidth() * screen.getHeight() / 2
					&& count(screen, rgb -> (rgb & 0xFF) > 200 && rgb >> 16 < 150) > 1000;
		});
		finish();
	}

	@Test
	public void featureObserverDrawsTheFeatureGraph() throws Exception {
		play(new FeatureObserverAgent());
		for (int i = 0; i < 30; i++) {
			// Values alternate 0, 1, 0, … every 30 ms.
			feature("contraction_index", i % 2, null);
			Thread.sleep(30);
		}
		await("the red graph", () -> count(screen(), 0xFF0000) > 50);
		finish();
	}

	@Test
	public void featurePeaksExtractorsProduceTheirFeatures() throws Exception {
		FeaturePeaks peaks = new FeaturePeaks("kinetic_energy", null, 5000, 15);
		FeaturePeaksWindow window = new FeaturePeaksWindow("kinetic_energy", null, 5000);
		facade.addFeatureExtractor(peaks);
		facade.addFeatureExtractor(window);
		for (int i = 0; i < 40; i++) {
			// Values cycle 0, 0.25, 0.5, 0.75, 1, and a performer frame is delivered with each of
			// the 40 steps.
			feature("kinetic_energy", (i % 5) / 4f, null);
			perform(0, 0, 3.2f);
			Thread.sleep(15);
		}
		// The extractors are removed before the checks, and their last results must still be in
		// the features pool.
		facade.removeFeatureExtractor(peaks);
		facade.removeFeatureExtractor(window);
		assertTrue(FeaturesPool.getInstance().getFeature("feature_peaks").getValue() > 0);
		assertTrue(FeaturesPool.getInstance().getFeature("feature_peaks_window").getValue() > 0);
	}

	@Test
	public void slideShowFadesThroughTheFolderImages() throws Exception {
		SlideShow show = new SlideShow();
		set(show, SlideShow.PARAM_IMG_PATH, images("slides", "slide", 0xFF0000, 0x00FF00).getPath());
		((TimeParameter) show.getParameters().get(SlideShow.PARAM_SHOW)).setValue(1500);
		((TimeParameter) show.getParameters().get(SlideShow.PARAM_FADE)).setValue(200);
		play(show);
		// The flags stay set across polls, so the two images may show at different times.
		boolean[] seen = new boolean[2];
		await("both images", () -> {
			BufferedImage screen = screen();
			seen[0] |= count(screen, 0xFF0000) > 10000;
			seen[1] |= count(screen, 0x00FF00) > 10000;
			return seen[0] && seen[1];
		});

		// Equal transparencies show the images without fading.
		set(show, SlideShow.PARAM_MIN_ALPHA, 255);
		set(show, SlideShow.PARAM_MAX_ALPHA, 255);
		set(show, SlideShow.PARAM_IMG_PATH, images("opaque-slides", "slide", 0x0000FF, 0xFFFF00).getPath());
		// With minimum and maximum alpha both 255 there is no fade. The new folder's blue and
		// yellow images must both show, and the step argument does nothing.
		PictureAgentsTest.awaitShown("both images without fading", () -> { }, 0x0000FF, 0xFFFF00);
		finish();
	}

	@Test
	public void memoryFoamPressesUnderTheJoint() throws Exception {
		MemoryFoam foam = new MemoryFoam();
		set(foam, MemoryFoam.PARAM_SPACING, 12);
		// This is a round trip through the custom element store: the changed spacing must come
		// back as 12, and the untouched box width as 40.
		facade.saveAsCustomElement(foam, "foam", 0x123456, "MemoryFoam");
		Map<Integer, Parameter> saved = facade.loadCustomElement("MemoryFoam", 0x123456).getElement().getParameters();
		assertEquals(12, ((NumberParameter) saved.get(MemoryFoam.PARAM_SPACING)).getValue(), 0);
		assertEquals(40, ((NumberParameter) saved.get(MemoryFoam.PARAM_BOX_WIDTH)).getValue(), 0);
		play(foam);
		perform(0, -1, 3.2f);
		Thread.sleep(1000);
		BufferedImage left = screen();
		perform(0, 1, 3.2f);
		Thread.sleep(1000);
		BufferedImage right = screen();
		// Moving the performer from x = −1 to x = 1 must change how many pixels show the two
		// pressed colours.
		assertNotEquals(count(left, 0xFF5555) + count(left, 0xFF8888), count(right, 0xFF5555) + count(right, 0xFF8888));
		// Key 1 is only exercised here, and nothing is checked after it.
		press('1', 0);
		finish();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void particlesFollowThePerformerAndKeysChangeBehaviour() throws Exception {
		PerlinAgent2D particles = new PerlinAgent2D();
		play(particles);
		perform(0, 0, 3.2f);
		await("red particles", () -> count(screen(), 0xFF0000) > 100);
		// Parameter 0 holds the current behaviour, whose id is compared below.
		SelectionParameter<ParticleSystemState> state = (SelectionParameter<ParticleSystemState>) particles.getParameters().get(0);
		press('8', 0);
		// Key 8 must select the state with id 4.
		await("freeze", () -> state.getValue().getId() == 4);

		// Key 9 pulls a frozen particle a few hundred pixels from the right toe toward it by 150² / 75².
		Thread.sleep(200);
		// field returns the agent's own vector, not a copy.
		PVector toe = field(particles, "epicentrum1");
		// Picks the first particle between 200 and 500 pixels from the toe. get throws if no
		// particle lies in that range.
		Object far = ((List<?>) field(field(particles, "field"), "particles")).stream()
				.filter(particle -> PVector.dist(field(particle, "position"), toe) > 200
						&& PVector.dist(field(particle, "position"), toe) < 500)
				.findFirst().get();
		// The velocity is copied, so the baseline does not change if the particle's vector is
		// updated in place.
		PVector velocity = ((PVector) field(far, "velocity")).copy();
		// The expected pull points from the particle toward the toe, scaled to length 4. The new
		// velocity must equal the old one plus this pull, within 0.001.
		PVector pull = PVector.sub(toe, field(far, "position")).setMag(4);
		press('9', 0);
		await("the pull", () -> !velocity.equals(field(far, "velocity")));
		assertEquals(0, PVector.dist(PVector.add(velocity, pull), field(far, "velocity")), 0.001);
		press('6', 0);
		// Key 6 must select the state with id 1.
		await("rain", () -> state.getValue().getId() == 1);
		finish();
	}

	@Test
	public void typoWritesAlongTheJointPath() throws Exception {
		Typo typo = new Typo();
		play(typo);
		walk(0, 40);
		// Light letters are pixels whose blue component is above 128.
		await("light letters", () -> count(screen(), rgb -> (rgb & 0xFF) > 128) > 50);
		press('1', 0);
		// The first press of 1 hides the letters, and the second press below brings the writing
		// back.
		await("hidden", () -> count(screen(), rgb -> (rgb & 0xFF) > 128) == 0);

		// Text, lifetime and colour (parameters 1, 7 and 3) change while the letters are written.
		press('1', 0);
		set(typo, 1, "A");
		((ColorParameter) typo.getParameters().get(3)).setValue(0xFFFF0000);
		// step keeps counting across polls. Positions run from x = 1 down to −0.95 in 40 steps,
		// then repeat.
		int[] step = { 0 };
		await("red letters of the shortened text", () -> {
			perform(0, 1 - step[0]++ % 40 * 0.05f, 3.2f);
			// A red letter pixel has red above 128 and green below 64.
			return count(screen(), rgb -> rgb >> 16 > 128 && (rgb >> 8 & 0xFF) < 64) > 20;
		});
		set(typo, 7, 0.05f);
		// With a lifetime of 0.05, key 2 must leave no red pixels.
		press('2', 0);
		await("a clear screen", () -> count(screen(), rgb -> rgb >> 16 > 128 && (rgb >> 8 & 0xFF) < 64) == 0);
		set(typo, 7, 1f);
		((ColorParameter) typo.getParameters().get(3)).setValue(0xFF00FF00);
		// Lifetime goes back to 1 and the colour to green, then the performer walks again. step
		// keeps its earlier count, so the positions below carry on from where they left off.
		walk(0, 40);
		Thread.sleep(500);
		await("green letters, still written after the ring has gone round", () -> {
			perform(0, -1 + step[0]++ % 40 * 0.05f, 3.2f);
			// A green letter pixel has green above 128 and red below 64.
			return count(screen(), rgb -> (rgb >> 8 & 0xFF) > 128 && rgb >> 16 < 64) > 20;
		});
		finish();
	}
}
