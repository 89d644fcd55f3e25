/*
 * Adds a gradual saturation effect to the intermittent agent: every few frames, the main image is
 * saturated by a value that rises in fixed steps from a minimum up to a cap. setup reads the four
 * saturation parameters before the inherited setup runs. resetEffectValue starts the value back at
 * the minimum. Image switching and flips behave as in the parent.
 */
package mitavel.scholz.marine.agent.pictures;

import java.awt.image.BufferedImage;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;

import processing.core.PImage;

public class SaturationIntermitentAgent extends IntermitentAgent {
	/**
	 * Keys 40 to 43 share the inherited parameters map with the parent's keys.
	 */
	public static final int PARAM_SATURATION_MIN = 40;
	public static final int PARAM_SATURATION_MAX = 41;
	public static final int PARAM_SATURATION_INCREMENT = 42;
	public static final int PARAM_SATURATION_PACE = 43;
	
	private float saturationMin;
	private float saturationMax;
	private float saturationIncrement;
	/**
	 * The slider range starts at 1, which keeps the modulo divisor in applyActualEffect above
	 * zero.
	 */
	private int saturationPace;
	
	public SaturationIntermitentAgent() {
		super.setName("Image Sequencer Saturation Effect");
		super.setAuthor("Jordan Avery");
		super.setVersion("1.0.0");
		super.setDescription(
				"Exhibits a set of images, switching and saturating them according to a given movement feature value.");
		
		NumberParameter minSaturationParam = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_SATURATION_MIN, 
				"Minimum Saturation", "Minimum saturation value.", 
				.0f, .0f, 0, 1);
		
		NumberParameter maxSaturationParam = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_SATURATION_MAX, 
				"Maximum Saturation", "Maximum saturation value.", 
				1, 1, 0, 1);
		
		NumberParameter saturationIncrementParam = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_SATURATION_INCREMENT, 
				"Saturation Increment", "Saturation increment.", 
				.01f, .01f, 0, 1);
		
		NumberParameter saturationPaceParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_SATURATION_PACE, 
				"Saturation Speed", "Amount of frames between two consecutive saturations. The lowest this value, " +
				"the faster saturation will occur.", 
				1, 1, 1, 200);
		
		super.parameters.put(PARAM_SATURATION_MIN, minSaturationParam);
		super.parameters.put(PARAM_SATURATION_MAX, maxSaturationParam);
		super.parameters.put(PARAM_SATURATION_INCREMENT, saturationIncrementParam);
		super.parameters.put(PARAM_SATURATION_PACE, saturationPaceParam);
	}
	
	public void setup() {
		// Values are read before super.setup, so anything reached from the parent setup already
		// sees them.
		saturationMin = ((NumberParameter) super.parameters.get(PARAM_SATURATION_MIN)).getValue();
		saturationMax = ((NumberParameter) super.parameters.get(PARAM_SATURATION_MAX)).getValue();
		saturationIncrement = ((NumberParameter) super.parameters.get(PARAM_SATURATION_INCREMENT)).getValue();
		saturationPace = (int) ((NumberParameter) super.parameters.get(PARAM_SATURATION_PACE)).getValue();
		
		super.setup();
	}
	
	@Override
	protected void resetEffectValue() {
		// Writes the inherited field that applyActualEffect steps, restarting saturation at the
		// minimum.
		super.effectValue = saturationMin;
	}
	
	protected void applyActualEffect() {
		// The copy uses the value before it is stepped. With a minimum of 0, a step of .01 and a
		// pace of 2, the value reaches 1 after 200 frames and then stays at the cap.
		if (performance.frameCount % saturationPace == 0) {
			effectImage = new PImage(ImageUtil.saturate(((BufferedImage) image1a.getImage()), effectValue));
			
			effectValue += saturationIncrement;
			if (effectValue > saturationMax) effectValue = saturationMax;
		}
	}

	protected void switchCurrentImage(boolean forceSwitch) {
		super.switchCurrentImage(forceSwitch);
	}
}
