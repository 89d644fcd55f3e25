package mitavel.scholz.marine.agent.reaperradio;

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
 * Classe de configurações e persistência para o elemento de controle de faixas Reaper Radio.
 */
public class Configurations {
	
	/** Configuração do padrão do texto. */
	protected final Charset CHARSET = Charset.forName("UTF-8");
	
	/**
	 * Owning element whose configFile path and nextMarker position this class reads and writes
	 * directly.
	 */
	private ReaperRadio element;
	
	
	public Configurations(ReaperRadio abajour) {
		element = abajour;
	}
	
	/**
	 * Método que cria o arquivo de calibração se ele não existir.
	 * 
	 */
	protected void createOrUpdateConfigurationsFile() {
		File file = new File(element.configFile);
		// An existing file is never overwritten, so a saved calibration survives restarts.
		if(!file.exists()) createSensorPositionsTextFile();
	}

	/**
	 * Método que cria o arquivo de posicionamento dos sensores.
	 * 
	 */
	protected void createSensorPositionsTextFile() {
		// Writes three lines of "0", matching the x, y, z layout that loadInformationFromTextFile
		// expects.
		try {
			Path file = Paths.get(element.configFile);
			List<String> configs = new ArrayList<String>();
			
			configs.add("0");
			configs.add("0");
			configs.add("0");
			
			Files.write(file, configs, CHARSET);			
		} catch(IOException e) {
			System.out.println("Could not create configurations file due to the following exception.");
			e.printStackTrace();
		}
	}

	/**
	 * Método que lê o conteúdo do arquivo de posicionamento e calibragem para o elemento.
	 * 
	 */
	protected void loadInformationFromTextFile() {
		List<String> configs = loadTextFile();
		
		// Fewer than three lines leaves nextMarker untouched; a non-numeric line makes parseFloat
		// throw NumberFormatException.
		if(configs == null || configs.size() < 3) return;
		
		float x = Float.parseFloat(configs.get(0));
		float y = Float.parseFloat(configs.get(1));
		float z = Float.parseFloat(configs.get(2));
		
		// Reuses the existing vector when present so other holders of the same reference see the
		// new values.
		if(element.nextMarker == null) {
			element.nextMarker = new PVector(x, y, z);
		} else {
			element.nextMarker.x = x;
			element.nextMarker.y = y;
			element.nextMarker.z = z;
		}
	}
	
	/**
	 * Returns an empty list on read failure, which the caller treats like a short file and
	 * ignores.
	 */
	private List<String> loadTextFile() {
		try {
			Path file = Paths.get(element.configFile);
			return Files.readAllLines(file, CHARSET);
		} catch(IOException e) {
			System.out.println("Could not create or update configurations file due to the following exception.");
			e.printStackTrace();
		}
		
		return new ArrayList<String>();
	}

	/**
	 * Método que salva as configurações de calibragem atuais em um arquivo de calibragem.
	 * 
	 */
	protected void saveConfigurationsToTextFile() {
		// Throws NullPointerException if nextMarker was never loaded or calibrated.
		try {
			Path file = Paths.get(element.configFile);
			List<String> configs = new ArrayList<String>();
			
			configs.add(Float.toString(element.nextMarker.x));
			configs.add(Float.toString(element.nextMarker.y));
			configs.add(Float.toString(element.nextMarker.z));
			
			Files.write(file, configs, CHARSET);			
		} catch(IOException e) {
			System.out.println("Could not create or update configurations file due to the following exception.");
			e.printStackTrace();
		}
	}

}
