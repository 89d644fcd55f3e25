/*
 * Checks what the facade writes to disk and reads back: whole performances, custom elements and
 * element plugins, all under the configured root directory. Elements with changed parameter values
 * are saved, loaded back and compared value by value. Files with unrelated content are also passed
 * to the open and import calls to see how those calls handle them.
 */
package mitavel.scholz.marine.core;

import static mitavel.scholz.marine.core.FacadeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.performance.ElementTable;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.builtin.CalibrationAgent;
import mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TimeParameter;
import mitavel.scholz.marine.core.performance.transition.CommandTransition;
import mitavel.scholz.marine.core.performance.transition.TimerTransition;
import mitavel.scholz.marine.core.plugin.ElementPlugin;

public class PersistenceTest {

	/**
	 * Root directory of the configuration. Performances, custom element files and the test's stray
	 * files are written here.
	 */
	private static final File ROOT = new File(ConfigurationManager.getInstance().getRootDirectory());

	/**
	 * Three skeleton parameters are changed through their concrete types, so the round trips cover
	 * a number, a flag and a colour.
	 */
	private static SkeletonAgent changedSkeleton() {
		SkeletonAgent skeleton = new SkeletonAgent();
		((NumberParameter) skeleton.getParameters().get(SkeletonAgent.PARAM_MAX_LIFETIME)).setValue(500);
		((FlagParameter) skeleton.getParameters().get(SkeletonAgent.PARAM_PAINT_SKELETON)).setValue(false);
		((ColorParameter) skeleton.getParameters().get(SkeletonAgent.PARAM_COLOR_0)).setValue(0xFF123456);
		return skeleton;
	}

	@SuppressWarnings("unchecked")
	private static ParameterProbe changedProbe() {
		ParameterProbe probe = new ParameterProbe();
		((TextParameter) probe.getParameters().get(0)).setValue("changed");
		((TimeParameter) probe.getParameters().get(1)).setValue(90000);
		SelectionParameter<Feature> selection = (SelectionParameter<Feature>) probe.getParameters().get(2);
		selection.setValue(selection.getList().get(5));
		return probe;
	}

	/**
	 * The key sets must match first. getValue is then called by reflection on each runtime class,
	 * so any parameter type with a public no-argument getValue can be compared without a cast.
	 * Values are compared with equals, and a class without getValue throws.
	 */
	private static void assertSameValues(Map<Integer, Parameter> expected, Map<Integer, Parameter> actual) throws Exception {
		assertEquals(expected.keySet(), actual.keySet());
		for (Integer id : expected.keySet()) {
			Object value = expected.get(id).getClass().getMethod("getValue").invoke(expected.get(id));
			assertEquals("parameter " + id, value, actual.get(id).getClass().getMethod("getValue").invoke(actual.get(id)));
		}
	}

	@Test
	public void savesAndOpensAPerformance() throws Exception {
		File file = new File(ROOT, "saved.mfp");
		newTable();
		SkeletonAgent skeleton = changedSkeleton();
		ParameterProbe probe = changedProbe();
		// The four-argument form also sets the directory, which is read back below through
		// getDirectory.
		facade.addElement(new CustomElement(skeleton, "skeleton", 0xFF0000, "SkeletonAgent"), 0, 0, false);
		facade.addElement(new CustomElement(probe, "probe", 0x00FF00), 2, 1, false);
		facade.addElement(new CustomElement(new CalibrationAgent(), "calibration", 0x0000FF), 3, 1, false);
		TimerTransition timer = new TimerTransition();
		// The arguments 1 and 30 act as minutes and seconds: 60000 + 30000 = 90000 ms, the
		// duration checked after reopening.
		timer.setDuration(0, 1, 30, 0);
		facade.addTransition(timer);
		facade.addTransition(new CommandTransition());
		facade.savePerformance(file.getPath());

		// A fresh table before opening, so every value found afterwards must come from the file.
		newTable();
		facade.openPerformance(file.getPath());
		ElementTable table = facade.getPerformance().getElementTable();
		CustomElement[][] elements = table.getElements();
		assertEquals("skeleton", elements[0][0].getName());
		assertEquals("SkeletonAgent", elements[0][0].getDirectory());
		assertSameValues(skeleton.getParameters(), elements[0][0].getElement().getParameters());
		assertEquals(0x00FF00, elements[2][1].getKey());
		assertSameValues(probe.getParameters(), elements[2][1].getElement().getParameters());
		assertTrue(elements[3][1].getElement() instanceof CalibrationAgent);
		// Cells left empty stay null after loading. The third transition slot exists but was never
		// set.
		assertNull(elements[1][0]);
		assertEquals(90000, ((TimerTransition) table.getTransitions()[0]).getOriginalDuration());
		assertTrue(table.getTransitions()[1] instanceof CommandTransition);
		assertNull(table.getTransitions()[2]);

		File notAPerformance = new File(ROOT, "notes.txt");
		Files.write(notAPerformance.toPath(), "not a performance".getBytes());
		// Opening a text file must not throw, and leaves no element at [0][0].
		facade.openPerformance(notAPerformance.getPath());
		assertNull(facade.getPerformance().getElementTable().getElements()[0][0]);
	}

	@Test
	public void savesListsLoadsAndDeletesCustomElements() throws Exception {
		SkeletonAgent skeleton = changedSkeleton();
		// Custom elements can be saved two ways: from a bare element with a name, key and
		// directory, or from a ready CustomElement.
		facade.saveAsCustomElement(skeleton, "red skeleton", 0xFF0000, "SkeletonAgent");
		facade.saveCustomElement(new CustomElement(changedProbe(), "probe", 0x00FF00, "Probe"));

		List<Integer> keys = facade.loadAllCustomElements().stream().map(CustomElement::getKey).collect(Collectors.toList());
		assertTrue(keys.contains(0xFF0000) && keys.contains(0x00FF00));

		// Custom elements are looked up by directory and key.
		CustomElement loaded = facade.loadCustomElement("SkeletonAgent", 0xFF0000);
		assertEquals("red skeleton", loaded.getName());
		assertSameValues(skeleton.getParameters(), loaded.getElement().getParameters());

		facade.delete(loaded);
		assertFalse(facade.loadAllCustomElements().stream().anyMatch(element -> element.getKey() == 0xFF0000));
		// The file name joins the directory and the key in decimal: 0xFF0000 gives
		// customelements/SkeletonAgent_16711680.mce.
		assertFalse(new File(ROOT, "customelements/SkeletonAgent_" + 0xFF0000 + ".mce").exists());
	}

	@Test
	public void listsBuiltInPluginsAndRefusesAFileThatIsNoPlugin() throws Exception {
		// The built-in skeleton and calibration agents must appear in the plugin list.
		List<ElementPlugin> plugins = facade.loadAllElementPlugins();
		assertTrue(plugins.stream().anyMatch(plugin -> plugin.getElement() instanceof SkeletonAgent));
		assertTrue(plugins.stream().anyMatch(plugin -> plugin.getElement() instanceof CalibrationAgent));

		File notAPlugin = new File(ROOT, "notes.mar");
		Files.write(notAPlugin.toPath(), "not a plugin".getBytes());
		// Importing must fail with IOException. Any other outcome fails the test.
		try {
			facade.importElementPlugin(notAPlugin.getPath());
			fail("imported a file that is not a plugin");
		} catch (IOException expected) {
		}
		// The failed import must leave the plugin count unchanged.
		assertEquals(plugins.size(), facade.loadAllElementPlugins().size());
	}
}
