/*
 * Imports the plugin archive target/plugins/DMXTest.mar, finds it among the loaded plugins by its
 * element's class name, places a clone of that element in a new table and plays it, expecting
 * indices 2 and 5 of the DMX frame at 255 after key '1'; deleting the plugin must then remove its
 * folder and its entry.
 */
package mitavel.scholz.marine.agent;

import static mitavel.scholz.marine.agent.AgentTestSupport.*;
import static mitavel.scholz.marine.core.FacadeTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.plugin.ElementPlugin;

public class PluginImportIT {

	@Test
	public void importsPlaysAndDeletesAnAgentPlugin() throws Exception {
		facade.importElementPlugin(new File("target/plugins/DMXTest.mar").getAbsolutePath());
		// get() throws NoSuchElementException if no plugin matches.
		ElementPlugin plugin = facade.loadAllElementPlugins().stream()
				.filter(p -> p.getElement().getClass().getName().endsWith(".DMXTest")).findFirst().get();
		File folder = new File(plugin.getFileUrl());
		assertTrue(new File(folder, "img/icon.png").isFile());

		newTable();
		facade.addElement(new CustomElement(plugin.getElement().clone(), "dmx", 1, folder.getName()), 0, 0, false);
		facade.play();
		press('1', 0);
		await("the imported agent drives the DMX channels", () -> lastDmxFrame(512)[2] == (byte) 255 && lastDmxFrame(512)[5] == (byte) 255);
		finish();

		facade.delete(plugin);
		assertFalse(folder.exists());
		assertFalse(facade.loadAllElementPlugins().stream().anyMatch(p -> p.getFileUrl().equals(plugin.getFileUrl())));
	}
}
