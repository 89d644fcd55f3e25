package mitavel.scholz.marine.agent.gifgrids;

import mitavel.scholz.marine.core.performance.Performance;

import processing.core.PImage;

/**
 * Implements a sequence of images, that should be shown on screen in sequence,
 * creating the animation. It is handy to keep track of which frame must be shown
 * and for how long.
 */
public class Animation {
    Performance performance;

    String imagePrefix;
    String imageSufix;
    
    PImage[] images;
    int imageCount;
    int frame;
    int speed;
    
    Animation (String imagePrefix, String imageSufix, int count, int speed, Performance performance) {
    	this.performance = performance;
    	
        this.imagePrefix = imagePrefix;
        this.imageSufix = imageSufix;
        this.imageCount = count;
        this.speed = speed;

        images = new PImage[imageCount];
    }

    void setup() {
        for (int i = 0; i < imageCount; i++) {
            // Frame files are numbered with four digits from zero, e.g. prefix "seqA_" and ".gif"
            // give seqA_0000.gif, seqA_0001.gif.
            String filename = imagePrefix + Performance.nf(i, 4) + imageSufix;
            images[i] = performance.loadImage(filename);
        }
    }
    
    void update() {
    	// speed is how many draw frames each image is held; 7 means the image changes every 7th
    	// frame. Zero speed fails here.
    	if((performance.frameCount % speed) == 0) {
    		frame = (frame+1) % imageCount;
    	}
    }

    void paint(float x, float y) {
        // setup() must have run first, or the image slot is still null.
        performance.image(images[frame], x, y);
    }
    
    //Assumes all elements of a same animation have same size
    int getWidth(){
    	return images[0].width;
    }
}
