/*
 * Keeps one "channel;x;y;z" line per sensor in the text file at
 * materiaAnimata.sensorsPositionsFileURL and turns those lines into SensorPoint objects.
 * createOrUpdateConfigurationsFile writes a file with zero positions only when none exists,
 * updateSensorPositionsTextFile pads or trims an existing file to numChannels,
 * loadSensorPositionsFromTextFile builds the sensors, and saveSensorPositionsToTextFile writes
 * their current positions back. Every IOException is printed and swallowed, so callers get no file
 * change or an empty list instead of an error.
 */
package mitavel.scholz.marine.agent.materiaanimata;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import processing.core.PVector;

public class SensorPositionsConfig {

	protected final Charset CHARSET = Charset.forName("UTF-8");
	
	private MateriaAnimata materiaAnimata;
	
	public SensorPositionsConfig(MateriaAnimata abiogenesis) {
		this.materiaAnimata = abiogenesis;
	}
	
	/**
	 * Do it just in case of sensorPositions file does not exists yet.
	 */
	protected void createOrUpdateConfigurationsFile() {
		File file = new File(materiaAnimata.sensorsPositionsFileURL);
		// An existing file is left untouched here, even when its sensor count differs from
		// numChannels.
		if(!file.exists()) {
			createSensorPositionsTextFile();
		}
	}
	
	protected void createSensorPositionsTextFile() {
		try {
			Path file = Paths.get(materiaAnimata.sensorsPositionsFileURL);
			List<String> newSensors = new ArrayList<String>();
			for(int i = 0; i < materiaAnimata.numChannels; i++) {
				// Files.write already ends each element with a line separator, so this extra "\n"
				// leaves a blank line after every entry; the readers skip empty lines for this
				// reason.
				newSensors.add(materiaAnimata.channelsMapping.get(i) + ";0;0;0\n");
				System.out.println(i  + " | channel " + materiaAnimata.channelsMapping.get(i) + " : 0;0;0\n");
			}
			Files.write(file, newSensors, CHARSET);
		} catch (IOException e) {
			System.out.println("Could not create sensors positions file due to the following exception.");
			e.printStackTrace();			
		}
	}
			
	/**
	 * Update the sensor positions file in case of it already exists and there is less or more sensors than before.
	 */
	protected void updateSensorPositionsTextFile() {
		try {
			Path path = Paths.get(materiaAnimata.sensorsPositionsFileURL);
			// A missing file makes readAllLines throw, which lands in the catch below and leaves
			// nothing written.
			List<String> savedSensors = Files.readAllLines(path, CHARSET);

			List<String> newSensors = new ArrayList<String>();
			List<String> nonEmptySensors = new ArrayList<String>();
			
			if(savedSensors != null) {

				// filter only valid non-empty lines.
				for(String line : savedSensors) {
					if(line != null && line.length() > 0) {
						nonEmptySensors.add(line);
					}
				}
				
				// The file is rewritten only when the count differs; blank lines do not count. For
				// example, 3 saved sensors and 5 channels keep those 3 lines and add
				// channelsMapping entries 3 and 4 at 0;0;0, while 6 saved sensors and 5 channels
				// keep the first 5.
				if(materiaAnimata.numChannels != nonEmptySensors.size()) {
					// keep previous sensor readings in case of less.
					int i;
					for(i = 0; i < nonEmptySensors.size() && i < materiaAnimata.numChannels; i++) {
						newSensors.add(nonEmptySensors.get(i));
					}
					// i continues from where copying stopped, so only channels past the saved
					// count are added.
					for(; i < materiaAnimata.numChannels; i++) {
						newSensors.add(materiaAnimata.channelsMapping.get(i) + ";0;0;0\n");
						System.out.println("New sensor: " + i  + " | channel " + materiaAnimata.channelsMapping.get(i) + " : 0;0;0\n");
					}
					
					// write down.
					Files.write(path, newSensors, CHARSET);
				}
			}
		} catch (IOException e) {
			System.out.println("Could not update sensors positions file due to the following exception.");
			e.printStackTrace();			
		}
	}
	
	protected List<SensorPoint> loadSensorPositionsFromTextFile() {
		List<SensorPoint> sensors = new ArrayList<SensorPoint>();
		
		try {
			Path file = Paths.get(materiaAnimata.sensorsPositionsFileURL);
			List<String> savedSensors = Files.readAllLines(file, CHARSET);

			for(String sensor : savedSensors) {
				// Skips the blank lines left by the extra "\n" in written entries.
				if(sensor.length() > 0) {
					sensors.add(readSensorTextConfig(sensor));
				}
			}
		
		} catch (IOException e) {
			System.out.println("Could not create or update sensors map file due to the following exception.");
			e.printStackTrace();
		}
		return sensors;
	}

	protected SensorPoint readSensorTextConfig(String line) {
		String[] tokens = line.split(";");
		
		SensorPoint result = null;
		try {
			// channel; x; y; z
			int channel = Integer.parseInt(tokens[0]);
			float x = Float.parseFloat(tokens[1]);
			float y = Float.parseFloat(tokens[2]);
			float z = Float.parseFloat(tokens[3]);
			// Every loaded sensor starts at minIntensity, whatever intensity it had when saved.
			float startIntensity = materiaAnimata.minIntensity;
			result = new SensorPoint(materiaAnimata, channel, new PVector(x, y, z), startIntensity);
			
			System.out.println("Reading sensor point: channel " + channel + " : " + x + ", " + y + ", " + z);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;		
	}

	protected void saveSensorPositionsToTextFile() {
		try {
			Path file = Paths.get(materiaAnimata.sensorsPositionsFileURL);
			List<String> newSensors = new ArrayList<String>();

			if(materiaAnimata.sensorPoints != null) {
				for(int i = 0; i < materiaAnimata.sensorPoints.size(); i++) {
					SensorPoint sensorPoint = materiaAnimata.sensorPoints.get(i);
					// Null sensors or sensors without a position are left out of the saved file.
					if(sensorPoint != null && sensorPoint.getPosition() != null) {
						PVector pos = sensorPoint.getPosition();
						newSensors.add(sensorPoint.getChannel() + ";" + pos.x + ";" + pos.y + ";" + pos.z + "\n");
					}
				}
				
				Files.write(file, newSensors, CHARSET);
			}

			
		} catch (IOException e) {
			System.out.println("Could not create or update sensors map file due to the following exception.");
			e.printStackTrace();
		}
	}
	
}
