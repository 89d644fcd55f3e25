package mitavel.scholz.marine.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Lazily created singleton with the settings of marine.properties (shipped with the core); a Java
 * system property of the same key overrides each of them.
 */
public class ConfigurationManager {

	private static final String ROOT_DIRECTORY = "marine.root.directory";
	private static final String PLUGINS_FOLDER = "marine.plugins.folder";
	private static final String CUSTOM_ELEMENTS_FOLDER = "marine.customelements.folder";
	private static final String CALIBRATION_FILE = "marine.calibration.file";
	private static final String FEATURES_SAMPLING_TIMEOUT = "marine.features.sampling.timeout";
	private static final String TRANSITION_UPDATE_INTERVAL = "marine.transition.update.interval";
	private static final String OSC_INPUT_PORT = "marine.osc.input.port";
	private static final String DMX_DEVICE = "marine.dmx.device.";

	private static final String DEFAULT_CALIBRATION_RESOURCE = "/default-calibration.properties";

	private static ConfigurationManager instance;

	private Properties prop = new Properties();

	private ConfigurationManager() {
		try (InputStream in = getClass().getResourceAsStream("/marine.properties")) {
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static ConfigurationManager getInstance() {
		if (instance == null) {
			instance = new ConfigurationManager();
		}
		return instance;
	}

	private String get(String key) {
		return System.getProperty(key, prop.getProperty(key));
	}

	/** The root of Marine's files; a relative setting is taken under the user's home. */
	public String getRootDirectory() {
		File root = new File(get(ROOT_DIRECTORY));
		if (!root.isAbsolute()) {
			root = new File(System.getProperty("user.home"), root.getPath());
		}
		return root.getAbsolutePath();
	}

	/** The plugins folder, relative to the root directory; created when missing. */
	public String getPluginsFolder() {
		return folderUnderRoot(PLUGINS_FOLDER);
	}

	/** The custom elements folder, relative to the root directory; created when missing. */
	public String getCustomElementsFolder() {
		return folderUnderRoot(CUSTOM_ELEMENTS_FOLDER);
	}

	private String folderUnderRoot(String key) {
		String folder = get(key);
		new File(getRootDirectory(), folder).mkdirs();
		return folder;
	}

	/** The calibration file under the root directory; the default one is put there on first use. */
	public String getDefaultCalibrationFileAbsolutePath() {
		File file = new File(getRootDirectory(), get(CALIBRATION_FILE));
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = getClass().getResourceAsStream(DEFAULT_CALIBRATION_RESOURCE)) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file.getAbsolutePath();
	}

	/** @return The minimum time, in milliseconds, between two accepted messages of one source. */
	public long getSystemFeaturesSamplingTimeout() {
		return Long.parseLong(get(FEATURES_SAMPLING_TIMEOUT));
	}

	/** @return The time, in milliseconds, between two checks of the current transition. */
	public long getTransitionUpdateInterval() {
		return Long.parseLong(get(TRANSITION_UPDATE_INTERVAL));
	}

	/** @return The UDP port on which Marine receives OSC messages (EyesWeb features among them). */
	public int getOSCInputPort() {
		return Integer.parseInt(get(OSC_INPUT_PORT));
	}

	/** @return The device file of the DMX interface driving the given universe. */
	public String getDMXDevice(int universe) {
		return get(DMX_DEVICE + universe);
	}
}
