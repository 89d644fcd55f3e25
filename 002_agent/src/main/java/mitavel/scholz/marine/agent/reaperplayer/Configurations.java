package mitavel.scholz.marine.agent.reaperplayer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the thresholds of the ReaperPlayer element from and to its
 * configuration text file.
 */

public class Configurations {

	protected final Charset CHARSET = Charset.forName("UTF-8");

	private ReaperPlayer element;

	/**
	 * The file path is read from the element on every call, so a change to element.configFile
	 * applies to the next read or write.
	 */
	public Configurations(ReaperPlayer abajour) {
		element = abajour;
	}

	/**
	 * Creates the configuration file if it does not exist yet.
	 */
	protected void createOrUpdateConfigurationsFile() {
		// An existing file is left untouched, even when it is malformed or has fewer than two
		// lines.
		File file = new File(element.configFile);

		if (!file.exists()) {
			createSensorPositionsTextFile();
		}
	}

	/**
	 * Creates the configuration text file with two lines, the play/pause
	 * threshold and the stop/play threshold, both set to 0.
	 */
	protected void createSensorPositionsTextFile() {
		try {
			// Create the config text file
			Path file = Paths.get(element.configFile);
			List<String> configs = new ArrayList<String>();

			// add information in the order it is read back
			configs.add("0"); // playPause
			configs.add("0"); // stopPlay

			// Create file and write content
			Files.write(file, configs, CHARSET);
		} catch (IOException e) {
			System.out
					.println("Could not create configurations file due to the following exception.");
			e.printStackTrace();
		}
	}

	/**
	 * Loads the thresholds from the configuration file, if it has at least two
	 * lines, into the element.
	 */
	protected void loadInformationFromTextFile() {
		List<String> configs = loadTextFile();

		// Files with fewer lines keep the current thresholds. A line that is not a float throws
		// NumberFormatException, which is not caught here. If the first line parses but the second
		// does not, only playPauseThreshold changes.
		if (configs != null && configs.size() >= 2) {

			element.playPauseThreshold = Float.parseFloat(configs.get(0));
			element.stopPlayThreshold = Float.parseFloat(configs.get(1));
		}
	}

	/**
	 * On a read failure it returns an empty list rather than null, so callers get no values and
	 * keep their current state.
	 */
	private List<String> loadTextFile() {
		// Create the path leading to the text file
		try {
			Path file = Paths.get(element.configFile);

			// Load and return the content of the file
			return Files.readAllLines(file, CHARSET);
		} catch (IOException e) {
			System.out
			.println("Could not create or update configurations file due to the following exception.");
			e.printStackTrace();
		}

		return new ArrayList<String>();
	}

	/**
	 * Saves the configurations to the text file.
	 */
	protected void saveConfigurationsToTextFile() {

		try {
			// Create the config text file
			Path file = Paths.get(element.configFile);
			List<String> configs = new ArrayList<String>();

			// add information in the order it is read back
			configs.add(Float.toString(element.playPauseThreshold)); // playPause
			// The line order must match loadInformationFromTextFile: play/pause threshold first,
			// then stop/play threshold.
			configs.add(Float.toString(element.stopPlayThreshold)); // stopPlay

			// Create file and write content
			Files.write(file, configs, CHARSET);
		} catch (IOException e) {
			System.out
			.println("Could not create or update configurations file due to the following exception.");
			e.printStackTrace();
		}
	}

}
