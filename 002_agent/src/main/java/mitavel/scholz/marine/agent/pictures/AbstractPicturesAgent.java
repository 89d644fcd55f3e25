package mitavel.scholz.marine.agent.pictures;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.persistence.ParameterSerializer;
import mitavel.scholz.marine.core.persistence.binary.FeatureSerializer;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;

import processing.core.PConstants;
import processing.core.PImage;

public abstract class AbstractPicturesAgent extends Element {

	protected static final int IMG_SWITCH_PROTECTED_AREA_X = 400;
	protected static final int IMG_SWITCH_PROTECTED_AREA_Y = 350;
	
	// parameter ids
	public static final int PARAM_PATH_1 = 0;
	public static final int PARAM_FOLLOW_PERFORMER = 1;
	public static final int PARAM_FADING_FRAMES = 2;
	public static final int PARAM_RANDOM_SEQUENCE = 3;
	
	public static final int PARAM_FEATURE = 4;
	public static final int PARAM_JOINT = 5;
	public static final int PARAM_MIN_VALUE = 6;
	public static final int PARAM_MAX_VALUE = 7;
	public static final int PARAM_SWITCH_ON_BOTTOM = 8;
	public static final int PARAM_SWITCH_ON_TOP = 9;
	public static final int PARAM_SWITCH_BY_TIME = 10;
	
	// pictures directory and images
	protected String images1Path;
	protected List<PImage> images1;
	
	// monitored/used feature
	protected Feature feature;
	protected JointEnum joint;
	protected float minValue;
	protected float maxValue;
	protected boolean featureTop;
	protected boolean featureBottom;
	
	protected boolean featureReachedTop;
	protected boolean featureReachedBottom;
	protected boolean canSwitchImages;
	
	protected PImage image1a;
	protected PImage image1b;
	protected PImage paintImageA;
	protected PImage paintImageB;
	protected PImage effectImage;
	
	protected int index1;
	
	// random sequence
	protected boolean randomSequence;
	protected Random random;
	
	// image switching control
	protected boolean changeOnTop;
	protected boolean changeOnBottom;
	protected int changeByTime;
	protected int lastImageChange;
	
	// images fading
	protected int fadeDuration;
	protected int fadeCount;
	protected float effectValue;
	
	// image switching effect
	protected boolean effectActive;
	
	// image positions
	protected float x1a;
	protected float y1a;
	protected float x1b;
	protected float y1b;
	protected float paintXa;
	protected float paintYa;
	protected float paintXb;
	protected float paintYb;

	// force image effect even when it's not due (shortcut button)
	protected boolean forceEffect = false;
	// when performer/body is found, new image will follow position
	protected boolean followPerformer = false;
	
	public AbstractPicturesAgent() {
		List<Feature> featuresList = FeatureFactory.buildAllBuiltInFeatures();
		Feature featObj = FeatureFactory.buildById("highest_point", 0f, null);
		
		// parameters list initialization
		TextParameter path1Param = new TextParameter(InputTypeEnum.DIRECTORY_PATH, 
				PARAM_PATH_1, "Pictures Directory", 
				"Path of the main directory containing pictures to be used by this element.", 
				"C:\\", "C:\\");
		SelectionParameter featureParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, 
				PARAM_FEATURE, "Feature", 
				"Determines the feature which values will be used for effects live tunning " +
					"and pictures switching.",
				featObj, featObj, featuresList, "name", (ParameterSerializer) new FeatureSerializer());
		SelectionParameter jointParam = new SelectionParameter(InputTypeEnum.SELECTION_LIST, 
				PARAM_JOINT, "Joint", 
				"Joint related to the feature observed, if chosen feature relates to a joint.",
				JointEnum.HEAD, JointEnum.HEAD, JointEnum.getAsList(), "name", (ParameterSerializer) new JointEnumSerializer());
		NumberParameter minValueParam = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, 
				PARAM_MIN_VALUE, "Lower Threshold", 
				"Minimum feature value bellow which effect will be applied or image will be changed.", 
				0.3f, 0.3f, 0f, 1f);
		NumberParameter maxValueParam = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, 
				PARAM_MAX_VALUE, "Upper Threshold", 
				"Maximum feature value above which effect will be applied or image will be changed.", 
				0.7f, 0.7f, 0f, 1f);
		FlagParameter switchOnBottomParam = new FlagParameter(InputTypeEnum.SWITCH, 
		PARAM_SWITCH_ON_BOTTOM, "Switch on Bottom", 
		"Switches current image when feature value reaches lower threshold.", false, false);
		FlagParameter switchOnTopParam = new FlagParameter(InputTypeEnum.SWITCH, 
				PARAM_SWITCH_ON_TOP, "Switch on Top", 
				"Switches current image when feature value reaches upper threshold.", false, false);
		NumberParameter switchByTimeParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, 
				PARAM_SWITCH_BY_TIME, "Switch By Time", 
				"Number of frames each image will be shown, before switching. Use zero for no " +
					"switching by time.", 
				300f, 300f, 0f, 300f);
		FlagParameter followPerformerParam = new FlagParameter(InputTypeEnum.SWITCH, 
				PARAM_FOLLOW_PERFORMER, "Follow Performer", 
				"If ON, positions images over performer location on stage; " +
						"otherwise, images are positioned randomly.",
				true, true);
		NumberParameter fadingFramesParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, 
				PARAM_FADING_FRAMES, "Crossfade Frames", 
				"Number of frames crossfade effect will use when switching images. Use zero for " +
					"no crossfading effect.", 
				30f, 30f, 0f, 300f);
		FlagParameter randomSequenceParam = new FlagParameter(InputTypeEnum.SWITCH, 
				PARAM_RANDOM_SEQUENCE, "Random Sequence", 
				"If ON, switches images in a random way. Othersiwe, follows images' names.",
				false, false);
		
		parameters.put(PARAM_PATH_1, path1Param);
		parameters.put(PARAM_FEATURE, featureParam);
		parameters.put(PARAM_JOINT, jointParam);
		parameters.put(PARAM_MIN_VALUE, minValueParam);
		parameters.put(PARAM_MAX_VALUE, maxValueParam);
		parameters.put(PARAM_SWITCH_ON_BOTTOM, switchOnBottomParam);
		parameters.put(PARAM_SWITCH_ON_TOP, switchOnTopParam);
		parameters.put(PARAM_SWITCH_BY_TIME, switchByTimeParam);
		parameters.put(PARAM_FOLLOW_PERFORMER, followPerformerParam);
		parameters.put(PARAM_FADING_FRAMES, fadingFramesParam);
		parameters.put(PARAM_RANDOM_SEQUENCE, randomSequenceParam);
	}
	
	@Override
	public void setup() {
		super.setup();
		loadParameters();
		loadState();
		
		resetEffectValue();
	}
	
	/**
	 * Specific loadParameter method, called by setup() and update().
	 * Default implementation loads common parameters of the element
	 */
	protected void loadParameters() {
		// A fresh time-seeded generator is created on each load, and since update() calls this
		// every frame, random sequences are reseeded every frame.
		random = new Random(System.currentTimeMillis());
		String path1 = ((TextParameter) parameters.get(PARAM_PATH_1)).getValue();
		images1 = new ArrayList<PImage>();
		loadImages(images1, path1);

		feature = (Feature) ((SelectionParameter) parameters.get(PARAM_FEATURE)).getValue();
		joint = (JointEnum) ((SelectionParameter) parameters.get(PARAM_JOINT)).getValue();
		minValue = ((NumberParameter) parameters.get(PARAM_MIN_VALUE)).getValue();
		maxValue = ((NumberParameter) parameters.get(PARAM_MAX_VALUE)).getValue();
		changeOnBottom = ((FlagParameter) parameters.get(PARAM_SWITCH_ON_BOTTOM)).getValue();
		changeOnTop = ((FlagParameter) parameters.get(PARAM_SWITCH_ON_TOP)).getValue();
		changeByTime = (int) ((NumberParameter) parameters.get(PARAM_SWITCH_BY_TIME)).getValue();
		
		followPerformer = ((FlagParameter) parameters.get(PARAM_FOLLOW_PERFORMER)).getValue();
		fadeDuration = (int) ((NumberParameter) parameters.get(PARAM_FADING_FRAMES)).getValue(); 
		randomSequence = ((FlagParameter) parameters.get(PARAM_RANDOM_SEQUENCE)).getValue();
	}
	
	/**
	 * Abstract method to encapsulates specific behavior depending on what state the element
	 * is. 
	 */
	protected abstract void loadState();
	
	/**
	 * Encapsulates specific behavior for when effect finishes, reseting its value.
	 * To be redefined by implementing classes
	 */
	protected abstract void resetEffectValue();
	
	/**
	 * Loads data for each frame iteration and then call method related to the state 
	 * the application is in.
	 */
	public void update() {
		// Parameters are re-read every frame, so image list and thresholds always reflect the
		// current parameter values; fireCommand writes its changes back to them, so they last.
		loadParameters();
		updateFeatureFlags();
		processEffectActivation();
		
	    processState();
	    applyEffect();
	    postProcess();
	}
	
	public void paint() {
		// Images are drawn centered on their positions, and the y-axis is flipped so positive y
		// points up.
		performance.imageMode(PConstants.CENTER);
		super.performance.begin2D();
		// flip y-axis
		super.performance.scale(1f, -1f, 1f);
		
		paintFadingImages();
		
		super.performance.end2D();
	}
	
	/**
	 * Updates the top/bottom flags of the monitored feature and whether images can be switched.
	 */
	protected void updateFeatureFlags() {
		// is feature inside bounds?
		if (feature == null) {
			return;
		}
		Feature feat = FeaturesPool.getInstance().getFeature(
				feature.getId(), joint);
		
		boolean prevTop = featureTop;
		boolean prevBottom = featureBottom;
		
		// When the pool has no value for this feature and joint, the previous top/bottom flags are
		// kept, so no threshold crossing is reported.
		if (feat != null) {
			featureTop = feat.getValue() > maxValue;
			featureBottom = feat.getValue() < minValue;
		}
		
		// has feature reached top now?
		featureReachedTop = !prevTop && featureTop;
		featureReachedBottom = !prevBottom && featureBottom;
		
		// can switch images to next part of sequence?
		if (changeOnBottom) {
			canSwitchImages = canSwitchImages || featureTop;
		}
		else if (changeOnTop) {
			canSwitchImages = canSwitchImages || featureBottom;
		}
		if (changeByTime != 0) {
			canSwitchImages = canSwitchImages || 
				(super.performance.frameCount - lastImageChange) > changeByTime;
		}
	}
	
	/**
	 * Abstract method that will encapsulate specific code for applying element's effect.
	 */
	protected abstract void applyActualEffect();
	
	/**
	 * Helper method calls applyActualEffect() while the effect is active. 
	 * 
	 * @see #applyActualEffect()
	 */
	protected void applyEffect() {
		if (effectActive) {
			applyActualEffect();
		}
	}
	
	/**
	 * Encapsulates specific interaction between state and control inputs as well as 
	 * painting for this state.
	 */
	protected abstract void processState();
	
	/**
	 * Activates the effect when the feature reaches a threshold not used for switching,
	 * or when the effect is forced. Called by update().
	 */
	protected void processEffectActivation() {
		// A threshold already used for image switching does not also start the effect.
		if (featureReachedBottom && !changeOnBottom) {
			effectActive = true;
		}
		if (featureReachedTop && !changeOnTop) {
			effectActive = true;
		}
		
		// The forced flag can only turn the effect on; turning it off does not end an active
		// effect.
		if (forceEffect) {
			effectActive = forceEffect;
		}
	}
	
	/**
	 * Moves to the next image in the list in order specified by the randomSequence 
	 * parameter. If forced, switch will happen regardless of canSwitchImage flag's 
	 * current state.
	 * 
	 * @param forced
	 *            Determines if switch must happen regardless of canSwitchImage flag's
	 *            current state.
	 */
	protected abstract void switchCurrentImage(boolean forced);
	
	/**
	 * Computes the position of the new image, keeping the previous one as position b.
	 */
	protected void loadImagesPosition() {
		if (image1a == null) {
			return;
		}
		// The old position is saved first so the new random position can be checked against it.
		x1b = x1a;
		y1b = y1a;
		
		boolean positionValid = false;
		final int MAX_COUNT = 10;
		int count = 0;
		// tries MAX_COUNT times to generate valid random position for new 
		// images
		while (!positionValid && count < MAX_COUNT) {
			if (followPerformer) {
				// extract abdomen position to use as image1 position
				PerformerPosition performer = FeaturesPool.getInstance().getPerformerPosition();
				if (performer != null) {
					JointPosition joint = performer.getPosition(JointEnum.ABDOMEN);
					if (joint != null) {
						x1a = joint.getX();
						// flip y-axis
						if (super.getPerformance().getPlane().equals(ProjectionPlane.FLOOR)) {
							y1a = - joint.getZ();
						}
						else {
							y1a = - joint.getY();
						}
						positionValid = true;
					}
					else {
						positionValid = false;
					}
				}
				else {
					positionValid = false;
				}
			}
			else {
				// The random offset is centered on zero and shrunk by the image size so a centered
				// image stays inside the display.
				x1a = (random.nextFloat() - 0.5f) * 
						(super.performance.displayWidth - image1a.width);
				y1a = (random.nextFloat() - 0.5f) * 
						(super.performance.displayHeight - image1a.height);
				
				positionValid = isNewPositionValid(x1b, y1b, x1a, y1a, image1a);
			}
			count++;
		}
	}
	
	/**
	 * Checks that the new position lies outside the protected area around the old one.
	 */
	protected boolean isNewPositionValid(float oldX1, float oldY1, float newX1, float newY1, 
			PImage image) {
		// The protected area extends the image size on each side; a 200-pixel-wide image is
		// rejected when the new x is within 600 pixels of the old one and the y is also too close.
		int imgWidth = image.width + IMG_SWITCH_PROTECTED_AREA_X;
		int imgHeight = image.height + IMG_SWITCH_PROTECTED_AREA_Y;
		boolean xInside = newX1 > oldX1 - imgWidth &&
				newX1 < oldX1 + imgWidth;
		boolean yInside = newY1 > oldY1 - imgHeight &&
				newY1 < oldY1 + imgHeight;
		
		// The position is valid if it lies outside the area on at least one axis.
		return !xInside || !yInside;
	}
	
	/**
	 * Defines post-processing behavior to occur at the end of each play iteration
	 * (frame). Call this method at the end of update().
	 *  
	 */
	protected void postProcess() {
		// Called once per frame, so a fade lasts as many frames as fadeCount was set to.
		if (fadeCount > 0) {
			fadeCount--;
		}
	}

	/**
	 * Default behavior for paint method when state is INT.
	 * State remains with default paint.
	 */
	protected void paintIntermitentState() {
		paintFadingImages();
	}
	
	/**
	 * Default behavior for paint method when state is SQ.
	 * State remains with default paint.
	 */
	protected void paintSequenceState() {
		paintFadingImages();
	}
	
	/**
	 * Method helps paint stage with fading previous and current images based on
	 * fading count.
	 */
	protected void paintFadingImages() {
		if (fadeCount > 0) {
			// Opacity is 255 divided by the frames left, so it rises as fadeCount falls; with
			// fadeCount 30 the new image starts near 8.5 and reaches 255 on the last fading frame.
			float opacity = 255f / fadeCount;
			
			// if no fading is required this won't be used 
			if (paintImageB != null) {
				performance.tint(255, 255f);
				performance.image(paintImageB, paintXb, paintYb);
			}
			// With no previous image to fade from, an active effect shows the effect image
			// untinted instead of fading in the plain image; without images there is none.
			if (paintImageB == null && effectActive && effectImage != null) {
				performance.noTint();
				performance.image(effectImage, paintXa, paintYa);
			}
			else if (paintImageA != null) {
				performance.tint(255, opacity);
				performance.image(paintImageA, paintXa, paintYa);
				performance.noTint();
			}
		}
		else {
			// The effect image is painted only when it exists, because loadCurrentImages() creates
			// it.
			if (effectActive && effectImage != null) {
				performance.image(effectImage, paintXa, paintYa);
			}
			else if (paintImageA != null) {
				performance.image(paintImageA, paintXa, paintYa);
			}
		}
	}
	
	/**
	 * Advances to the next image, randomly or in order, and keeps the previous one.
	 */
	protected void loadCurrentImages() {
		// Without images there is nothing to switch to, and no image is shown.
		if (images1.isEmpty()) {
			return;
		}
		int index = index1;
		if (randomSequence) {
			// Redraws until the index differs from the current one, unless only one image exists.
			index = random.nextInt(images1.size());
			while (index == index1 && images1.size() > 1) {
				index = random.nextInt(images1.size());
			}
		}
		else {
			// In order, the index wraps to zero after the last image.
			index = (index1 + 1) % images1.size();
		}
		
		index1 = index;
		// The current image becomes the previous one, so a switch keeps both for crossfading.
		image1b = image1a;
		image1a = images1.get(index1);
		// The effect image is a copy so the effect can alter it without changing the loaded
		// picture.
		effectImage = image1a.copy();
		
		lastImageChange = super.performance.frameCount;
	}
	
	/**
	 * Loads every image of the given directory into the list.
	 */
	protected void loadImages(List<PImage> images, String path) {
		if (path != null) {
			File folder = new File(path);
			if (!folder.isDirectory()) {
				throw new IllegalArgumentException("The path does not point " +
						"to a valid directory: " + path);
			}
			// Every entry in the directory is tried; entries that load as null are skipped.
			String[] files = folder.list();
			for (String file : files) {
				PImage newImage = super.performance.loadImage(path + File.separator + file);
				if (newImage != null) {
					images.add(newImage);
				}
			}
		}
	}
	
	/**
	 * 
	 * @see mitavel.scholz.marine.core.performance.element.Element#fireCommand(int, Object[])
	 */
	public void fireCommand(int command, Object... params) {
		// Commands 0 to 9 map to shortcut buttons; each toggles or steps a setting and prints the
		// result.
		if (command == 1) {
			effectActive = !effectActive;
			System.out.println("1" + "\tEffect Active: " + effectActive);
		}
		else if (command == 2) {
			// Steps down by 10 frames, stopping at 0.
			if (fadeDuration > 10) {
				fadeDuration -= 10;
			}
			else {
				fadeDuration = 0;
			}
			((NumberParameter) parameters.get(PARAM_FADING_FRAMES)).setValue(fadeDuration);
			System.out.println("2" + "\tFade Duration (-): " + fadeDuration);
		}
		else if (command == 3) {
			// Steps up by 10 frames; any value of 990 or more becomes 1000.
			if (fadeDuration < 990) {
				fadeDuration += 10;
			}
			else {
				fadeDuration = 1000;
			}
			((NumberParameter) parameters.get(PARAM_FADING_FRAMES)).setValue(fadeDuration);
			System.out.println("3" + "\tFade Duration (+): " + fadeDuration);
		}
		else if (command == 4) {
			changeOnBottom = !changeOnBottom;
			((FlagParameter) parameters.get(PARAM_SWITCH_ON_BOTTOM)).setValue(changeOnBottom);
			System.out.println("4" + "\tChange on Bottom: " + changeOnBottom);
		}
		else if (command == 5) {
			changeOnTop = !changeOnTop;
			((FlagParameter) parameters.get(PARAM_SWITCH_ON_TOP)).setValue(changeOnTop);
			System.out.println("5" + "\tChange on Top: " + changeOnTop);
		}
		else if (command == 6) {
			// Steps down by 5 frames, stopping at 0, which turns off switching by time.
			changeByTime -= 5;
			if (changeByTime < 0) {
				changeByTime = 0;
			}
			((NumberParameter) parameters.get(PARAM_SWITCH_BY_TIME)).setValue(changeByTime);
			System.out.println("6" + "\tChange by Time (-): " + changeByTime);
		}
		else if (command == 7) {
			changeByTime += 5;
			((NumberParameter) parameters.get(PARAM_SWITCH_BY_TIME)).setValue(changeByTime);
			System.out.println("7" + "\tChange by Time (+): " + changeByTime);
		}
		else if (command == 8) {
			followPerformer = !followPerformer;
			((FlagParameter) parameters.get(PARAM_FOLLOW_PERFORMER)).setValue(followPerformer);
			System.out.println("8" + "\tFollow Performer: " + followPerformer);
		}
		else if (command == 9) {
			forceEffect = !forceEffect;
			System.out.println("9" + "\tForce Effect: " + forceEffect);
		}
		else if (command == 0) {
			switchCurrentImage(true);
			System.out.println("0" + "\tImage forced switch.");
		}
	}
}
