package mitavel.scholz.marine.agent.pictures;

/**
 * Agent with simple behaviour of sequentially displaying images, change pace by measuring quality of movement within
 * defined range (lower and upper thresholds) and varying this movement feature value.
 */
public class SequencerAgent extends AbstractPicturesAgent {
	
	/**
	 * Instantiates agent, setting basic properties such as name, author, version and description.
	 */
	public SequencerAgent() {
		super.setName("Image Sequencer");
		super.setAuthor("Jordan Avery");
		super.setVersion("1.0.0");
		super.setDescription(
				"Exhibits a set of images, changing them according to a given movement feature value.");
	}
	
	protected void loadState() {
		if (image1a == null) {
			loadCurrentImages();
			loadImagesPosition();
		}
	}
	
	protected void resetEffectValue() {
		super.effectValue = 0;
	}
	
	/**
	 * Drops the current image when the feature reaches a triggering bound, then switches images if needed.
	 */
	protected void processImageChange() {
		// The switch is gated by canSwitchImages so a feature resting at a bound changes the image
		// only once.
		if (canSwitchImages &&
			(changeOnBottom && super.featureReachedBottom ||
			changeOnTop && super.featureReachedTop)) {
			fadeCount = 0;
			image1a = null;
			canSwitchImages = false;
		}
		
		switchCurrentImage();
	}
	
	/**
	 * Updates agent's status, processing events and states, painting image and applying effects.
	 */
	public void update() {
		super.update();
	}
	
	protected void applyActualEffect() {
		//No operation implemented
	}
	
	protected void processState() {
		processImageChange();
		
		paintImageA = image1a;
		paintXa = x1a;
		paintYa = y1a;
		
		paintImageB = image1b;
		paintXb = x1b;
		paintYb = y1b;
	}
	
	protected void switchCurrentImage() {
		switchCurrentImage(false);
	}
	
	/**
	 * Loads current images and their positions.
	 * @param forceSwitch
	 */
	protected void switchCurrentImage(boolean forceSwitch) {
		// A new image is loaded only when forced or after processImageChange cleared image1a.
		if (forceSwitch || image1a == null) {
			loadCurrentImages();
			loadImagesPosition();
			
			fadeCount = fadeDuration;
			
			// Each new image starts its effect from the reset value.
			resetEffectValue();
		}
	}
	
	/**
	 * Simply ignores forward/backward next commands from buttons. This kind of agent slides images
	 * automatically.
	 */
	public void fireCommand(int command, Object... params) {
		// Commands 7 and 8 are ignored because images advance by the feature, not by buttons.
		if (command != 7 && command != 8) {
			super.fireCommand(command, params);
		}
	}
}
