/*
 * Plays the images of one directory as a slide show. Each image fades in from the minimum to the
 * maximum alpha, stays for the show interval, then fades out before the next one starts. update
 * runs a three-state machine (fade in, show, fade out) driven by the wall-clock time since the
 * previous call, and paint draws the current image tinted with the alpha that update computed.
 * Parameters are reread on every update, and images reload when the directory path changes or when
 * command 2 forces it. After the last image, playback ends on a blank frame.
 */
package mitavel.scholz.marine.agent.slideshow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TimeParameter;

import processing.core.PApplet;
import processing.core.PImage;

public class SlideShow extends Element {

    /**
     * These are keys into the inherited parameters map, and each one equals the id passed to its
     * parameter.
     */
    public final static int PARAM_IMG_PATH = 0;
    public final static int PARAM_SHOW = 1;
    public final static int PARAM_MIN_ALPHA = 2;
    public final static int PARAM_MAX_ALPHA = 3;
    public final static int PARAM_FADE = 4;
    
    /**
     * These are the states one image passes through in update, in this order.
     */
    private final static byte STATE_FADE_IN = 0;
    private final static byte STATE_SHOW = 1;
    private final static byte STATE_FADE_OUT = 2;
    
    private byte state;
    private List<PImage> images;
    private PImage currImage ;
    /**
     * Milliseconds an image stays at the maximum alpha before fading out.
     */
    private long showInterval;
    /**
     * Alpha change per millisecond. With the defaults, (255 - 0) / 2500 = 0.102, so a full fade
     * takes 2500 ms.
     */
    private float fadeStep;
    private float minAlpha;
    private float maxAlpha;
    private int index;
    /**
     * Time of the last state change, from which the show state measures its interval.
     */
    private long lastChange;
    private float alpha;
    /**
     * A value of -1 means update has not run since the last reset.
     */
    private long lastUpdate;
    private String imgPath;
    
    public SlideShow() {
        
        super.setName("Slide Show");
        super.setAuthor("Alex Example");
        super.setVersion("1.0.1");
        super.setDescription("Shows a sequence of images (ordered by filename) as a slide show. "+
                "Useful for credits, intros or transitions between scenes. "+
                "Press '1' to reset playback.");
        
        final TextParameter imagesPathParameter = new TextParameter(InputTypeEnum.DIRECTORY_PATH, PARAM_IMG_PATH, 
                "Images Directory", "Directory from which images will be shown. Press '2' during playback to force reloading images.", "C:\\", "C:\\");
        
        final TimeParameter showParameter = new TimeParameter(InputTypeEnum.TIME, PARAM_SHOW, "Image Duration",
                "Amount of time each image will be shown.", 5000L, 5000L);
        
        final TimeParameter fadeParameter = new TimeParameter(InputTypeEnum.TIME, PARAM_FADE, "Fading Duration",
                "Amount of time each image will fade out and fade in, on transitions.", 2500L, 2500L);
        
        final NumberParameter minAlphaParameter = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_MIN_ALPHA, "Min. Transparency",
                "Minimum transparency (alpha) value when using fade effect.", 0f, 0f, 0f, 255f);
        
        final NumberParameter maxAlphaParameter = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_MAX_ALPHA, "Max. Transparency",
                "Maximum transparency (alpha) value when using fade effect.", 255f, 255f, 0f, 255f);
        
        super.parameters.put(PARAM_IMG_PATH, imagesPathParameter);
        super.parameters.put(PARAM_SHOW, showParameter);
        super.parameters.put(PARAM_FADE, fadeParameter);
        super.parameters.put(PARAM_MIN_ALPHA, minAlphaParameter);
        super.parameters.put(PARAM_MAX_ALPHA, maxAlphaParameter);
    }
    
    @Override
    public void setup() {
        // resetPlayback runs before the parameters are read. loadImages then resets again with the
        // loaded alpha values and the new image list.
        super.setup();
        resetPlayback();
        loadParameters(true);
    }
    
    private void loadParameters(boolean forceLoadImages) {
        
        minAlpha = ((NumberParameter)super.parameters.get(PARAM_MIN_ALPHA)).getValue();
        maxAlpha = ((NumberParameter)super.parameters.get(PARAM_MAX_ALPHA)).getValue();
        showInterval = ((TimeParameter)super.parameters.get(PARAM_SHOW)).getValue();
        fadeStep = (maxAlpha - minAlpha)/((TimeParameter)super.parameters.get(PARAM_FADE)).getValue();
        final String path = ((TextParameter)super.parameters.get(PARAM_IMG_PATH)).getValue();
        // Runs each frame; images reload only on first call, when forced, or when the path changes.
        if (forceLoadImages || imgPath == null || !imgPath.equals(path)) {            
            imgPath = path;
            loadImages();
        }
    }

    private void loadImages() {
        images = new ArrayList<PImage>();
        loadImages(images, imgPath);
        // Resetting after a reload starts again at the first image and keeps index inside the new
        // list.
        resetPlayback();
    }

    private void resetPlayback() {
        
        state = STATE_FADE_IN;
        index = 0;
        lastChange = 0;
        // Makes the next update restart its timing from the current time, so time spent before the
        // reset does not count.
        lastUpdate = -1;
        alpha = minAlpha;
        if(images != null && images.size() > 0) {
            currImage = images.get(index);
        }
    }
    
    public void update() {
        
        loadParameters(false);        
        final long now = System.currentTimeMillis();
        final long diff;
        
        if(lastUpdate == -1) {
            
            // Starting one millisecond earlier makes the first diff 1, so the first fade step is
            // never zero.
            lastUpdate = now - 1;
            lastChange = now;
        }
        
        diff = now - lastUpdate;
        
        if(state == STATE_FADE_OUT) {
            
            // With the defaults, a call 16 ms after the previous one lowers alpha by 0.102 × 16 ≈
            // 1.63.
            alpha -= fadeStep * diff;
            // Reaching the minimum ends the fade, so equal minimum and maximum skip it.
            if(alpha <= minAlpha) {
                
                alpha = minAlpha;
                index ++;
                
                // After the last image, currImage becomes null and the state stays at fade out, so
                // nothing more is drawn until playback is reset.
                if(index < images.size()) {
                    
                    currImage = images.get(index);
                    lastChange = now;
                    state = STATE_FADE_IN;
                    
                } else {
                    currImage = null;
                }
            }
            
        } else if(state == STATE_FADE_IN) {
            
            alpha += fadeStep * diff;
            // Reaching the maximum starts the show timer from now.
            if(alpha >= maxAlpha) {
                
                alpha = maxAlpha;
                state = STATE_SHOW;
                lastChange = now;
            }
            
        } else if(state == STATE_SHOW) {
            
            // The comparison is strictly greater than. With 5000 ms, the fade out begins on the
            // first update more than 5000 ms after the fade in ended.
            if((now - lastChange) > showInterval) {
                state = STATE_FADE_OUT;
            }
        }        
        lastUpdate = now;        
    }
    
    @Override
    public void paint() {
        
        super.paint();
        performance.begin2D();
        performance.imageMode(PApplet.CENTER); // draws images centred on the given position.
        performance.scale(1, -1);  // flips the image vertically.
        if(currImage != null) {
            // A tint of 255 leaves the image's colours unchanged and applies only the alpha as
            // transparency.
            performance.tint(255, alpha);
            performance.image(currImage, 0, 0);
        }
        performance.end2D();
    }
    
    @Override
    public void destroy() {
        super.destroy();
        // Dropping the references lets the images be reclaimed. A later setup reloads them because
        // it forces loading.
        images = null;
        currImage = null;
    }

    private void loadImages(List<PImage> images, String path) {
        
        final File folder = new File(path);
        
        // A path that is not a directory throws. The exception reaches whatever triggered the
        // load: setup, update or command 2.
        if(!folder.isDirectory()) {
            throw new IllegalArgumentException("The path does not point to a valid directory: " + path);
        }
        
        String[] files = folder.list();
        for(String file : files) {
            
            try {
                
                // Subdirectories and other entries that are not plain files are skipped.
                File image = new File(path + File.separator + file);
                
                if(image != null && image.isFile()) {
                
                    PImage newImage = performance.loadImage(path + File.separator + file);                
                    // Processing's loadImage returns null for a file it cannot read, and such a
                    // file is left out. Any exception is printed and the loop continues with the
                    // next file.
                    if(newImage != null) {
                        images.add(newImage);
                    }
                }
            }catch(Exception e) {
                System.out.println("Could not load: " + path + File.separator + file);
                System.out.println("\tDue to: " + e.getMessage());
            }
        }
    }
    
    public void fireCommand(final int command, final Object... params) {
        
        // Commands outside 0 to 9 are ignored, and within that range only 1 and 2 do anything.
        if(command < 0 || command > 9) {
            return;
        }
        
        switch(command) {
        case 1: // reset playback
            resetPlayback();
            System.out.println("\t1: Reset Playback");
            break;
        case 2: // force load images
            // The path is reread first so a forced reload uses the current parameter value, and
            // the next loadParameters then finds the path unchanged and does not load the images
            // again.
            imgPath = ((TextParameter)super.parameters.get(PARAM_IMG_PATH)).getValue();
            loadImages();
            System.out.println("\t2: Force loading images.");
            break;
        }
    }

}
