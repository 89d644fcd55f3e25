/*
 * Lists the selectable image effects, each with a display name and an integer code used for
 * storage and lookup. getNextState cycles in code order and wraps from SATURATION back to NONE.
 * getByCode maps a code back to its effect and returns null for any code other than 0 to 3.
 */
package mitavel.scholz.marine.agent.pictures;

import java.util.ArrayList;
import java.util.List;

public enum PictureEffect {
	NONE("None", 0),
	PIXELATE("Pixelate", 1),
	BLUR("Blur", 2),
	SATURATION("Saturation", 3);
	
	private String name;
	private int code;
	
	private PictureEffect(String name, int code) {
		this.name = name;
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
	
	public PictureEffect getNextState() {
		PictureEffect result = null;
		switch(this.code) {
			case 0:	result = PIXELATE; break;
			case 1: result = BLUR; break;
			case 2: result = SATURATION; break;
			case 3: result = NONE; break;
		}
		return result;
	}
	
	public static PictureEffect getByCode(int code) {
		PictureEffect result = null;
		switch(code) {
			case 0:	result = NONE; break;
			case 1: result = PIXELATE; break;
			case 2: result = BLUR; break;
			case 3: result = SATURATION; break;
		}
		return result;
	}
	
	/**
	 * Builds a new list on each call, in code order, so callers can change it freely.
	 */
	public static List<PictureEffect> getAllValues() {
		List<PictureEffect> result = new ArrayList<PictureEffect>();
		
		result.add(NONE);
		result.add(PIXELATE);
		result.add(BLUR);
		result.add(SATURATION);
		
		return result;
	}
}
