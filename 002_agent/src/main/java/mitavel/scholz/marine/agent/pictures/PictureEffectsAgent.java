/*
 * Shows the main image set and replaces the painted image with a filtered copy whose strength
 * follows a movement feature. Each update rereads every parameter, refreshes the feature flags,
 * picks the images to paint, applies the chosen effect and runs the end-of-frame work, in that
 * order. Feature-bound switching is off, so images change only when canSwitchImages is set or
 * image1a is missing. A command can cycle the effect at runtime and writes the choice back to its
 * parameter, so the per-frame reload keeps it.
 */
package mitavel.scholz.marine.agent.pictures;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Random;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

import processing.core.PConstants;
import processing.core.PImage;

public class PictureEffectsAgent extends AbstractPicturesAgent {
	/**
	 * Scales the 0..1 blur amount into a filter radius: an effect value of .4 with strength .5
	 * gives 20.
	 */
	private static final float BLUR_MULTIPLIER = 100;
	
	public static final int PARAM_INVERT = 21;
	public static final int PARAM_EFFECT = 22;
	public static final int PARAM_EFFECT_STRENGTH = 23;
	
	//pixelate|blur|saturation
	private PictureEffect effect;
	/**
	 * Strength in 0..1 from its slider, multiplied into the amount of every effect.
	 */
	private float effectStrength;
	
	private boolean invert;
	/**
	 * This field hides the inherited one of the same name. The methods in this class read and
	 * write this field.
	 */
	private float effectValue = 0f;
	
	/**
	 * Instantiates the agent, adding specific parameter view elements
	 */
	public PictureEffectsAgent() {
		super.setName("Effects Mapper");
		super.setAuthor("Jordan Avery");
		super.setVersion("1.0.0");
		super.setDescription(
				"Slides through a set of images, applying a chosen effect according to a given quality of movement.");
		
		// These replace the base agent's threshold parameters with 0..1 sliders.
		NumberParameter lowerThresholdParam = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_MIN_VALUE, 
				"Lower Threshold", 
				"Lower threshold indicates a quality of movement value below wich effect will be minimum. " +
				"It allows adjusting the sensibility of effect.", 
				0, 0, 0, 1);
		
		NumberParameter upperThresholdParam = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_MAX_VALUE, 
				"Upper Threshold", 
				"Upper threshold indicates a quality of movement value over wich effect will be maximum. " +
				"It allows adjusting the sensibility of effect.", 
				1, 1, 0, 1);
		
		// The selector lists every effect by its name property and persists the choice through
		// PictureEffectSerializer.
		SelectionParameter effectParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, PARAM_EFFECT,
				"Effect", "Determines the effect that will be binded to the read quality of movement.",
				PictureEffect.SATURATION, PictureEffect.SATURATION, PictureEffect.getAllValues(), "name",
				new PictureEffectSerializer());
		
		NumberParameter effectStrengthParam = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_EFFECT_STRENGTH, 
				"Effect Strength", 
				"Effect strengthness. The greater this value, the stronger the effect will be.", 
				.5f, .5f, 0, 1);
		
		FlagParameter invertParam = new FlagParameter(InputTypeEnum.SWITCH, PARAM_INVERT, 
				"Invert Behaviour", 
				"If ON, inverts quality of \"movement x effect\" relation, then effect maximum activation is " +
				"achieved when the quality of movement has minimum value.", 
				false, false);

		super.parameters.put(PARAM_MIN_VALUE, lowerThresholdParam);
		super.parameters.put(PARAM_MAX_VALUE, upperThresholdParam);
		super.parameters.put(PARAM_EFFECT, effectParam);
		super.parameters.put(PARAM_EFFECT_STRENGTH, effectStrengthParam);
		super.parameters.put(PARAM_INVERT, invertParam);
		
		// The switch flags are removed, so loadParameters must not read them.
		super.parameters.remove(PARAM_SWITCH_ON_BOTTOM);
		super.parameters.remove(PARAM_SWITCH_ON_TOP);
	}
	
	public void setup() {
		// loadParameters runs after super.setup, so the values set here are the ones in force when
		// loadState runs next.
		super.setup();
		
		loadParameters();
		loadState();
		resetEffectValue();
	}
	
	/**
	 * Loads parameter values according to key constants.
	 */
	protected void loadParameters() {
		effect = (PictureEffect) ((SelectionParameter) super.parameters.get(PARAM_EFFECT)).getValue();
		effectStrength = ((NumberParameter) super.parameters.get(PARAM_EFFECT_STRENGTH)).getValue();
		invert = ((FlagParameter) super.parameters.get(PARAM_INVERT)).getValue();
		
		//This part creates base image lists for random selection
		if (random == null) {
			// The time-seeded Random is created only once, when none exists yet.
			random = new Random(System.currentTimeMillis());
		}
		
		String path1 = ((TextParameter) super.parameters.get(PARAM_PATH_1)).getValue();
		
		// Images are reloaded only when the directory text changes, because update calls this every
		// frame.
		if (images1Path == null || !images1Path.equals(path1)) {
			images1 = new ArrayList<PImage>();
			loadImages(images1, path1);
			images1Path = path1;
		}
		
		feature = (Feature) ((SelectionParameter) super.parameters.get(PARAM_FEATURE)).getValue();
		joint = (JointEnum) ((SelectionParameter) super.parameters.get(PARAM_JOINT)).getValue();
		
		// Thresholds come from the replaced 0..1 sliders. applyActualEffect clamps feature values
		// to them.
		minValue = ((NumberParameter) super.parameters.get(PARAM_MIN_VALUE)).getValue();
		maxValue = ((NumberParameter) super.parameters.get(PARAM_MAX_VALUE)).getValue();
		
		// Forcing both flags false keeps feature bounds from ever switching images.
		changeOnBottom = false;
		changeOnTop = false;
		changeByTime = (int) ((NumberParameter) super.parameters.get(PARAM_SWITCH_BY_TIME)).getValue();
		
		followPerformer = ((FlagParameter) super.parameters.get(PARAM_FOLLOW_PERFORMER)).getValue();
		fadeDuration = (int) ((NumberParameter) super.parameters.get(PARAM_FADING_FRAMES)).getValue();

		randomSequence = ((FlagParameter) super.parameters.get(PARAM_RANDOM_SEQUENCE)).getValue();
	}
	
	@Override
	protected void loadState() {
		// Images reload when none is loaded or a switch is pending. Unlike processImageChange,
		// this does not clear canSwitchImages.
		effectActive = true;
		
		if (image1a == null || canSwitchImages) {
			loadCurrentImages();
			loadImagesPosition();
		}
	}
	
	protected void resetEffectValue() {
		effectValue = 0;
	}
	
	/**
	 * Reloads parameters and runs a full update cycle.
	 */
	public void update() {
		// Replaces the base update entirely, so base per-frame steps not repeated here do not run.
		// Rereading parameters means slider changes apply on the next frame.
		loadParameters();
		updateFeatureFlags();
		
		processState();
		applyEffect();
		
		postProcess();
	}
	
	/**
	 * Processes image changes and sets the images to be painted.
	 */
	protected void processState() {
		processImageChange();
		
		// The main pair is painted; applyActualEffect then replaces paintImageA with the filtered
		// copy.
		paintImageA = image1a;
		paintXa = x1a;
		paintYa = y1a;
		
		paintImageB = image1b;
		paintXb = x1b;
		paintYb = y1b;
	}
	
	/**
	 * Ignores effect activation parameters and always activates effect.
	 */
	protected void processEffectActivation() {
		effectActive = true;
	}
	
	/**
	 * Default operations that must occur by checking the image flags.
	 */
	protected void processImageChange() {
		if (canSwitchImages) {
			// Clearing image1a makes switchCurrentImage load a new pair at once. Clearing the flag
			// makes this happen once per request.
			fadeCount = 0;
			image1a = null;
			canSwitchImages = false;
		}
		switchCurrentImage(false);
	}
	
	protected void applyActualEffect() {
		if (effect != null) {
			// Nothing is painted over when the feature is missing from the pool or no image is
			// loaded.
			Feature feat = FeaturesPool.getInstance().getFeature(feature.getId(), joint);
			if (feat != null && image1a != null) {
				float featValue = feat.getValue();
				// The value is clamped, optionally mirrored and mapped to 0..1. With thresholds .2
				// and .8, a value of .65 gives .75, or .25 when inverted, because it mirrors to
				// .35.
				if (featValue < minValue) featValue = minValue;
				else if (featValue > maxValue) featValue = maxValue;
				if (invert) {
					featValue = maxValue + minValue - featValue;
				}
				
				effectValue = Performance.map(featValue, minValue, maxValue, 0, 1);
				
				if (PictureEffect.SATURATION.equals(effect)) {
					// Maps 0..1 to -1..1 and scales by strength, so .75 with strength .5 gives .25
					// and .25 gives -.25.
					effectValue = ((effectValue * 2) - 1) * effectStrength;
					effectImage = new PImage(
						ImageUtil.saturate(
							((BufferedImage) image1a.getImage()), 
								effectValue));
				}
				else if (PictureEffect.BLUR.equals(effect)) {
					// Blur filters a copy, so image1a stays unfiltered for the next frame.
					effectImage = image1a.copy();
					effectImage.filter(PConstants.BLUR, effectValue * effectStrength * BLUR_MULTIPLIER);
				}
				else if (PictureEffect.PIXELATE.equals(effect)) {
					BufferedImage source = (BufferedImage) super.image1a.getImage();
					// Size grows with effect value, threshold span, strength and the larger image
					// side: .5, span 1, strength .5 and an 800-pixel side give 200. Any value
					// below 1 is raised to 1.
					int blockSize = 
						(int) (effectValue * ((maxValue - minValue) * effectStrength * Math.max(super.image1a.width, super.image1a.height)));
					if (blockSize <= 0) blockSize = 1;
					super.effectImage = new PImage(ImageUtil.pixelate(source, blockSize));
				}
				else {
					// NONE paints the unfiltered image.
					super.effectImage = image1a;
				}
				
				// Only image A gets the effect; paintImageB keeps what processState set.
				paintImageA = effectImage;
			}
		}
	}
	
	/**
	 * Loads current images and their positions.
	 * @param forceSwitch
	 */
	protected void switchCurrentImage(boolean forceSwitch) {
		// There is no timed switching here: a pair loads only when forced or when image1a is
		// missing.
		if (forceSwitch || image1a == null) {
			loadCurrentImages();
			loadImagesPosition();
			
			fadeCount = fadeDuration;
		}
	}
	
	private void switchEffect() {
		// Same order as getNextState: NONE, PIXELATE, BLUR, SATURATION, then back to NONE.
		if (effect.equals(PictureEffect.NONE)) {
			effect = PictureEffect.PIXELATE;
		}
		else if (effect.equals(PictureEffect.PIXELATE)) {
			effect = PictureEffect.BLUR;
		}
		else if (effect.equals(PictureEffect.BLUR)) {
			effect = PictureEffect.SATURATION;
		}
		else if (effect.equals(PictureEffect.SATURATION)) {
			effect = PictureEffect.NONE;
		}
	}
	
	/**
	 * Intercepts commands to switch the current effect or report the fade duration.
	 */
	public void fireCommand(int command, Object... params) {
		// The effect is written to its parameter because the next loadParameters would otherwise
		// restore the old selection. Command 5 only prints the fade duration.
		if (command == 4) {
			switchEffect();
			((SelectionParameter) super.parameters.get(PARAM_EFFECT)).setValue(effect);
			System.out.println(4 + "\t" + "SwitchEffect: " + effect.getName());
		}
		else if (command == 5) {
			System.out.println(2 + "\t" + "Fade Duration (-): " + fadeDuration);
		}
		else {
			super.fireCommand(command, params);
		}
	}
}
