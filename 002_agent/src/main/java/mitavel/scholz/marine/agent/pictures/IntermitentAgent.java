/*
 * Extends the base picture agent with a second image set that briefly replaces the main pair on
 * screen at random moments. setup reads the extra parameters and loads the second directory before
 * calling the base setup. On each frame, processState first lets processImageChange reset timers
 * and switch both pairs when due, then processImageFlip decides whether the alternate pair or the
 * main pair is painted. A flip lasts initFlipFrames frames, is counted down in postProcess, and
 * starts only when no fade is running.
 */
package mitavel.scholz.marine.agent.pictures;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

import processing.core.PImage;

public class IntermitentAgent extends AbstractPicturesAgent {
	/**
	 * These keys go into the inherited parameters map, so a value equal to another key there would
	 * replace that entry.
	 */
	public static final int PARAM_PATH_2 = 20;
	public static final int PARAM_FLIP_CORRESP = 21;
	public static final int PARAM_FLIP_TIME = 22;
	public static final int PARAM_IMG_DURATION_MIN = 23;
	public static final int PARAM_IMG_DURATION_MAX = 24;
	public static final int PARAM_PROBABILITY_MIN = 25;
	public static final int PARAM_PROBABILITY_MAX = 26;
	
	/**
	 * The corresponding policy matches imgFlipCorresponding being true, and the random policy
	 * matches it being false.
	 */
	protected static final int INT_IMG_FLIP_POLICY_RANDOM = 0;
	protected static final int INT_IMG_FLIP_POLICY_CORRESPONDING = 1;
	
	//base and alternative images of the intermitent
	protected List<PImage> images2;
	//current pair of showing images
	protected PImage image2a;
	/**
	 * image2b receives the previous image2a on each load, so it always trails image2a by one
	 * switch.
	 */
	protected PImage image2b;
	
	/**
	 * Index of the last randomly chosen alternate, used to avoid repeating it. It is only updated
	 * on random picks, not when the corresponding index is used.
	 */
	protected int index2;
	//in frames
	protected int imgDuration;
	//the frame that last image change occurred
	protected int lastImageChange;
	//how many frames the intermitent image is on, in an image flip
	protected int initFlipFrames;
	//how many frames we have remained on the current image flip
	protected int flipDuration;
	
	/**
	 * When true, loadCurrentImages reuses the main image index for the alternate, as long as that
	 * index exists in images2.
	 */
	protected boolean imgFlipCorresponding;
	
	/**
	 * Bounds in frames for the random interval between timed main image switches.
	 */
	protected int imgDurationMin;
	protected int imgDurationMax;
	
	/**
	 * Flip probability range as fractions 0..1, converted from the percent sliders. A probability
	 * between them is drawn on every frame.
	 */
	protected float flipProbabilityMin;
	protected float flipProbabilityMax;
	
	/**
	 * Positions of the current and previous alternate images. x2b and y2b take the old x2a and y2a
	 * before a new position is drawn.
	 */
	protected float x2a;
	protected float y2a;
	protected float x2b;
	protected float y2b;
	
	/**
	 * Only registers parameters. Their values are read in setup, so changes to them reach this
	 * agent only when setup runs.
	 */
	public IntermitentAgent() {
		super.setName("Picture Sequencer Intermitent");
		super.setAuthor("Jordan Avery");
		super.setVersion("1.0.0");
		super.setDescription(
				"Exhibits a set of images, changing them according to a given movement feature value. " +
				"From times to times, exhibits an image from another directory for a random amount of time.");

		TextParameter pathParam = new TextParameter(InputTypeEnum.FILE_PATH, PARAM_PATH_2, 
			"Intermitent Pics. Dir.", "Path of the directory containing pictures to be shown for shorter periods, intermitently.",
			"C:\\", "C:\\");

		FlagParameter mirrorFlipParam = new FlagParameter(InputTypeEnum.SWITCH, PARAM_FLIP_CORRESP,
				"Mirror Flip", "When flipping images, chooses the corresponding images in directory B (same index).",
				false, false);
		
		NumberParameter flipTimeParam = new NumberParameter(InputTypeEnum.FLOAT_SLIDER, PARAM_FLIP_TIME,
				"Flip Time", "The number of frames the intermitent image (from directory B) will appear, at a time.", 
				5.f, 5.f, 0, 100);
		
		NumberParameter minIntervalParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_IMG_DURATION_MIN,
				"Min. Interm. Interval", "The minimum number of frames between two intermitent images are shown.", 
				5, 5, 0, 300);
		
		NumberParameter maxIntervalParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_IMG_DURATION_MIN,
				"Max. Interm. Interval", "The maximum number of frames between two intermitent images are shown.", 
				100, 100, 0, 300);
		
		NumberParameter minProbabilityParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_PROBABILITY_MIN,
				"Min. Flip Probability", "The minimum probability of an image flip to occur, in percent.", 
				1, 1, 0, 100);
		
		NumberParameter maxProbabilityParam = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_PROBABILITY_MAX,
				"Max. Flip Probability", "The maximum probability of an image flip to occur, in percent.", 
				10, 10, 0, 100);
		
		super.parameters.put(PARAM_PATH_2, pathParam);
		super.parameters.put(PARAM_FLIP_CORRESP, mirrorFlipParam);
		super.parameters.put(PARAM_FLIP_TIME, flipTimeParam);
		super.parameters.put(PARAM_IMG_DURATION_MIN, minIntervalParam);
		super.parameters.put(PARAM_IMG_DURATION_MAX, maxIntervalParam);
		super.parameters.put(PARAM_PROBABILITY_MIN, minProbabilityParam);
		super.parameters.put(PARAM_PROBABILITY_MAX, maxProbabilityParam);
	}
	
	public void setup() {
		// images2 is filled before super.setup because loadCurrentImages reads images2.size() and
		// would fail on null if it were reached from there.
		String path2 = ((TextParameter) super.parameters.get(PARAM_PATH_2)).getValue();
		images2 = new ArrayList<PImage>();
		loadImages(images2, path2);
		
		imgFlipCorresponding = ((FlagParameter) super.parameters.get(PARAM_FLIP_CORRESP)).getValue();
		// The float slider is truncated to whole frames: 5.7 gives 5, and anything below 1 gives
		// 0, which disables flips in processImageFlip.
		initFlipFrames = (int) ((NumberParameter) super.parameters.get(PARAM_FLIP_TIME)).getValue();
		imgDurationMin = (int) ((NumberParameter) super.parameters.get(PARAM_IMG_DURATION_MIN)).getValue();
		imgDurationMax = (int) ((NumberParameter) super.parameters.get(PARAM_IMG_DURATION_MAX)).getValue();
		
		flipProbabilityMax = ((NumberParameter) super.parameters.get(PARAM_PROBABILITY_MAX)).getValue() / 100.f;
		flipProbabilityMin = ((NumberParameter) super.parameters.get(PARAM_PROBABILITY_MIN)).getValue() / 100.f;
		flipProbabilityMax = ((NumberParameter) super.parameters.get(PARAM_PROBABILITY_MAX)).getValue() / 100.f;
		
		// The interval timer starts now, so the first timed switch waits imgDuration frames from
		// setup.
		lastImageChange = super.performance.frameCount;
		flipDuration = 0;
		
		updateImageDuration();
		
		super.setup();
	}
	
	protected void updateImageDuration() {
		// Integer.MAX_VALUE disables the timer, because frameCount - lastImageChange can never
		// exceed it. Otherwise a random interval is rounded, e.g. a draw of 62.6 between 5 and 100
		// gives 63.
		if (changeOnBottom || changeOnTop) imgDuration = Integer.MAX_VALUE;
		else imgDuration = Math.round(performance.random(imgDurationMin, imgDurationMax));
	}
	
	protected void loadState() {
		// Loads only when a pair is missing, so repeated calls keep the current images.
		if (image1a == null || image2a == null) {
			loadCurrentImages();
			loadImagesPosition();
		}
	}
	
	protected void resetEffectValue() {
		super.effectValue = 0;
	}
	
	/**
	 * Changes current images (when applicable)
	 */
	protected void processImageChange() {
		if (canSwitchImages) {
			// A bound hit sets imgDuration to 0, so the timer test in switchCurrentImage passes
			// once at least one frame has passed since the last change. Running flips and fades
			// are cut. Clearing canSwitchImages stops this branch from repeating until the flag is
			// set again.
			if ((changeOnBottom && featureReachedBottom) || (changeOnTop && featureReachedTop)) {
				imgDuration = 0;
				flipDuration = 0;
				fadeCount = 0;
				canSwitchImages = false;
			}
		}
		switchCurrentImage();
	}
	
	/**
	 * Checks wether an image flip occurs and updates images to be painted so it happens
	 */
	protected void processImageFlip() {
		//a flip is occuring
		if (flipDuration > 0) {
			// While a flip runs, the alternate pair keeps being painted.
			paintImageA = image2a;
			paintXa = x2a;
			paintYa = y2a;
			
			paintImageB = image2b;
			paintXb = x2b;
			paintYb = y2b;
		}
		//no flip is occuring, check if we must switch to image 2
		else {
			// A new probability is drawn within the range on every frame and compared with a
			// uniform draw. For example, probability .05 against a raffle of .03 starts a flip.
			float showIntermImageProb = performance.random(flipProbabilityMin, flipProbabilityMax);
			float raffle = performance.random(0, 1);
			if (fadeCount <= 0 && showIntermImageProb >= raffle && initFlipFrames > 0) {
				paintImageA = image2a;
				paintXa = x2a;
				paintYa = y2a;
				
				paintImageB = image2b;
				paintXb = x2b;
				paintYb = y2b;
				
				// If postProcess runs later in this frame, it already decrements this value. A
				// flip time of 5 then paints the alternate pair on this frame plus 4 more.
				flipDuration = initFlipFrames;
			}
			else {
				paintImageA = image1a;
				paintXa = x1a;
				paintYa = y1a;
				
				paintImageB = image1b;
				paintXb = x1b;
				paintYb = y1b;
			}
		}
	}
	
	public void update() {
		super.update();
	}
	
	protected void applyActualEffect() {
		//No operation implemented
	}
	
	protected void processState() {
		// With forceEffect set, feature bounds cannot cause a change, because processImageChange
		// acts only while canSwitchImages is true.
		if (forceEffect) canSwitchImages = false;
		
		processImageChange();
		processImageFlip();
	}
	
	protected void switchCurrentImage() {
		switchCurrentImage(false);
	}
	
	protected void switchCurrentImage(boolean forceSwitch) {
		//Loads current images and their positions
		if (forceSwitch || image1a == null || image2a == null || performance.frameCount - lastImageChange > imgDuration) {
			loadCurrentImages();
			loadImagesPosition();
			
			// After a forced or bound-triggered switch the timer stays disabled until the next
			// trigger. Otherwise a new random interval starts. Setting fadeCount begins the fade.
			if (forceSwitch || changeOnBottom || changeOnTop)
				imgDuration = Integer.MAX_VALUE;
			else 
				imgDuration = Math.round(performance.random(imgDurationMin, imgDurationMax));
			//starts both fade-in/fade-out simultaneously when switch occurs
			fadeCount = fadeDuration;
		}
	}
	
	protected void loadImagesPosition() {
		// Tries up to 10 random positions, keeping the first that isNewPositionValid accepts
		// against the previous one. If none passes, the tenth is kept. Positions are offsets from
		// the centre: a display width of 1920 and an image width of 920 give x in -500..500.
		final int MAX_COUNT = 10;
		
		super.loadImagesPosition();
		if (image2a == null) {
			return;
		}
		
		// The old position moves to the b slot, matching image2b taking the old image2a.
		x2b = x2a;
		y2b = y2a;
		
		int count = 0;
		boolean positionValid = false;
		while (!positionValid && count < MAX_COUNT) {
			float ax2 = random.nextFloat();
			float ay2 = random.nextFloat();
			x2a = (ax2 - .5f) * (super.performance.displayWidth - image2a.width);
			y2a = (ay2 - .5f) * (super.performance.displayHeight - image2a.height);
			
			positionValid = isNewPositionValid(x2b, y2b, x2a, y2a, image2a);
			count++;
		}
	}
	
	/**
	 * Default operations that must occur at the end of all updates.
	 */
	protected void postProcess() {
		super.postProcess();
		
		// The count stops at 0, which is the no-flip state that processImageFlip checks.
		if (flipDuration > 0) flipDuration--;
	}
	
	protected void loadCurrentImages() {
		// The main pair loads first, so index1 is current when it is read below.
		super.loadCurrentImages();
		
		int index = super.index1;
		if (images2.size() > 0) {
			// A random pick must differ from the previous pick. The loop ends only because it
			// requires more than one image.
			if (!imgFlipCorresponding || index >= images2.size()) {
				index = random.nextInt(images2.size());
				//a single image can't differ from the previous one
				while (index == index2 && images2.size() > 1) {
					index = random.nextInt(images2.size());
				}
				index2 = index;
			}
		}
		
		image2b = image2a;
		// With an empty images2, the main image stands in as the alternate.
		if (images2.size() > 0) image2a = images2.get(index);
		else image2a = super.image1a;
		
		//just after b then a are loaded
		lastImageChange = performance.frameCount;
	}
	
	/**
	 * Simply ignores forward/backward next commands from buttons. This kind of agent slides images
	 * automatically.
	 */
	public void fireCommand(int command, Object... params) {
		// Every other command, including ones the base class handles, is passed on unchanged.
		if (command != 7 && command != 8) {
			super.fireCommand(command, params);
		}
	}
}
