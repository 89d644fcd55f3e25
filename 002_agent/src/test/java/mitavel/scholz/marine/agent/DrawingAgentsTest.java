package mitavel.scholz.marine.agent;

import static mitavel.scholz.marine.agent.AgentTestSupport.*;
import static mitavel.scholz.marine.agent.OutputAgentsTest.play;
import static mitavel.scholz.marine.agent.OutputAgentsTest.set;
import static mitavel.scholz.marine.core.FacadeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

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
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TimeParameter;

public class DrawingAgentsTest {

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
			feature("kinetic_energy", (i % 5) / 4f, null);
			perform(0, 0, 3.2f);
			Thread.sleep(15);
		}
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
		boolean[] seen = new boolean[2];
		await("both images", () -> {
			BufferedImage screen = screen();
			seen[0] |= count(screen, 0xFF0000) > 10000;
			seen[1] |= count(screen, 0x00FF00) > 10000;
			return seen[0] && seen[1];
		});
		finish();
	}

	@Test
	public void memoryFoamPressesUnderTheJoint() throws Exception {
		play(new MemoryFoam());
		perform(0, -1, 3.2f);
		Thread.sleep(1000);
		BufferedImage left = screen();
		perform(0, 1, 3.2f);
		Thread.sleep(1000);
		BufferedImage right = screen();
		assertNotEquals(count(left, 0xFF5555) + count(left, 0xFF8888), count(right, 0xFF5555) + count(right, 0xFF8888));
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
		SelectionParameter<ParticleSystemState> state = (SelectionParameter<ParticleSystemState>) particles.getParameters().get(0);
		press('8', 0);
		await("freeze", () -> state.getValue().getId() == 4);
		press('6', 0);
		await("rain", () -> state.getValue().getId() == 1);
		finish();
	}

	@Test
	public void typoWritesAlongTheJointPath() throws Exception {
		play(new Typo());
		for (int i = 0; i < 40; i++) {
			perform(0, -1 + i * 0.05f, 3.2f);
			Thread.sleep(30);
		}
		await("light letters", () -> count(screen(), rgb -> (rgb & 0xFF) > 128) > 50);
		press('1', 0);
		await("hidden", () -> count(screen(), rgb -> (rgb & 0xFF) > 128) == 0);
		finish();
	}
}
