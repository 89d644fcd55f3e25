package mitavel.scholz.marine.agent;

import static mitavel.scholz.marine.core.FacadeTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.plugin.ElementPlugin;

public class PluginImportIT {

	@Test
	public void importsPlaysAndDeletesAnAgentPlugin() throws Exception {
		facade.importElementPlugin(new File("target/plugins/DMXTest.mar").getAbsolutePath());
		ElementPlugin plugin = facade.loadAllElementPlugins().stream()
				.filter(p -> p.getElement().getClass().getName().endsWith(".DMXTest")).findFirst().get();
		File folder = new File(plugin.getFileUrl());
		assertTrue(new File(folder, "img/icon.png").isFile());

		newTable();
		facade.addElement(new CustomElement(plugin.getElement().clone(), "dmx", 1, folder.getName()), 0, 0, false);
		facade.play();
		press('1', 0);
		File device = new File(ConfigurationManager.getInstance().getDMXDevice(0));
		await("the imported agent drives the DMX channels", () -> device.length() > 513 && last(device, 513)[2] == (byte) 255 && last(device, 513)[5] == (byte) 255);
		facade.stop();

		facade.delete(plugin);
		assertFalse(folder.exists());
		assertFalse(facade.loadAllElementPlugins().stream().anyMatch(p -> p.getFileUrl().equals(plugin.getFileUrl())));
	}

	static byte[] last(File file, int frame) {
		try {
			byte[] all = Files.readAllBytes(file.toPath());
			return java.util.Arrays.copyOfRange(all, all.length - all.length % frame - frame, all.length - all.length % frame);
		} catch (Exception e) {
			return new byte[frame];
		}
	}
}
