package mitavel.scholz.marine.agent.abajour;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import processing.core.PVector;

/**
 * Class which manages the Abajour's configuration files.
 * Configuration file is a simple textfile with multipple lines and the following syntax:
 * <x>;<y>;<z>
 */
public class SensorPositionsConfig
{
	//FIELDS
	//Text file related
	protected final Charset CHARSET = Charset.forName("UTF-8");
	
	//==========================================
	//METHODS
	public SensorPositionsConfig(Abajour abajour)
	{
		super();
		this.abajour = abajour;
	}
	
	//Text file management
	/**
	 * Creates the textfile if it does not exist yet.
	 */
	protected void createOrUpdateConfigurationsFile()
	{
		//Check if file exists
		File file = new File(this.abajour.configFile);
		//Create a new one
		if (!file.exists())
			this.createSensorPositionsTextFile();
	}
	/**
	 * Creates a new file with zeroed configurations.
	 */
	protected void createSensorPositionsTextFile()
	{
		try
		{
		  //Initialize empty list
			Path file = Paths.get(this.abajour.configFile);
		  // The file always holds four lines in the order read back by
		  // loadInformationFromTextFile: on/off distance, dimmer marker, dimmer minimum, dimmer
		  // maximum.
		  List<String> newSensors = new ArrayList<String>();
		  
		  //Create empty configurations
		  newSensors.add("0;0;0");
		  newSensors.add("0;0;0");
		  newSensors.add("0;0;0");
		  newSensors.add("0;0;0");
		  
		  //Save to file
		  Files.write(file, newSensors, CHARSET);
		}
		catch (IOException e)
		{
			System.out.println("Could not create sensors positions file due to the following exception.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads information from the textfile into the given sensors.
	 */
	protected void loadInformationFromTextFile()
	{
	  //Get sensors data from file
	  List<PVector> markers = this.loadTextFile();
	  //Load the markers into the sensors
	  if ((markers != null) && (markers.size() >= 4))
	  {
	  	// Only the x component of the first line is used; its y and z are written as 0 on save.
	  	this.abajour.onOffDistance = markers.get(0).x;
	  	this.abajour.dimmerMarker = markers.get(1);
	  	this.abajour.dimmerMin = markers.get(2);
	  	this.abajour.dimmerMax = markers.get(3);
	  }
	}
	/**
	 * Interprets the textfile contents to setup the markers configuration.
	 * @return a vector with position of each setted marker
	 */
	private List<PVector> loadTextFile()
	{
	  List<PVector> result = new ArrayList<PVector>();
	  
	  try
	  {
		  //Initialize list
		  Path file = Paths.get(this.abajour.configFile);
			List<String> savedSensors = Files.readAllLines(file, CHARSET);
			//Load each sensor
			for (int i = 0; i < savedSensors.size(); i++)
			{
				//Read current file line
				String line = savedSensors.get(i);
				// Empty lines are skipped so trailing blank lines do not shift the order of the
				// four entries.
				if (line.length() > 0)
				{
					//Read a sensor configuration
					result.add(this.readSensorTextConfig(line));
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Could not create or update sensors map file due to the following exception.");
			e.printStackTrace();
		}
	  
	  // Returns an empty list when the file cannot be read, which leaves the loaded values
	  // untouched.
	  return result;
	}
	protected PVector readSensorTextConfig(String line)
	{
		//Split configuration information from text file line
		String[] tokens = line.split(";");
		// Stays null when the line has fewer than three tokens or a token is not a number, so
		// callers may receive null entries.
		PVector result = null;
		
		try
		{
			float x = Float.parseFloat(tokens[0]);
			float y = Float.parseFloat(tokens[1]);
			float z = Float.parseFloat(tokens[2]);
			result = new PVector(x, y, z);
			System.out.println("Reading sensor point: " + x + ", " + y + ", " + z);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * Saves the sensors configuration into the textfile.
	 */
	protected void saveSensorPositionsToTextFile()
	{
		try
		{
		  //Initialize empty list
			Path file = Paths.get(this.abajour.configFile);
		  List<String> newSensors = new ArrayList<String>();
		  
		  //Create configurations
		  newSensors.add(this.abajour.onOffDistance + ";0;0");
		  // Each vector is written as x;y;z using Java float formatting, for example
		  // "1.5;0.0;-2.0", which readSensorTextConfig parses back.
		  newSensors.add(this.abajour.dimmerMarker.x + ";" + this.abajour.dimmerMarker.y + ";" + this.abajour.dimmerMarker.z);
		  newSensors.add(this.abajour.dimmerMin.x + ";" + this.abajour.dimmerMin.y + ";" + this.abajour.dimmerMin.z);
		  newSensors.add(this.abajour.dimmerMax.x + ";" + this.abajour.dimmerMax.y + ";" + this.abajour.dimmerMax.z);
		  
		  //Save to file
		  Files.write(file, newSensors, CHARSET);
		}
		catch (IOException e)
		{
			System.out.println("Could not create or update sensors map file due to the following exception.");
			e.printStackTrace();
		}
	}
	
	//==========================================
	//CHILDREN
	private Abajour abajour;
}
