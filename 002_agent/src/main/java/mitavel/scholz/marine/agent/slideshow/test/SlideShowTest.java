/*
 * Builds a one-element performance and plays it: it takes the shared facade, starts a new
 * performance, sets an opaque black background and the floor plane, configures a SlideShow, wraps
 * it, adds it and calls play. The steps run in this order so that the settings and the element
 * belong to the performance that newPerformance has just created.
 */
package mitavel.scholz.marine.agent.slideshow.test;

import mitavel.scholz.marine.agent.slideshow.SlideShow;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TimeParameter;

public class SlideShowTest {

    public static final String IMG_PATH = "D:\\Doutorado\\Catastrofes\\Credits";
    public static final int SHOW = 2000;
    public static final int FADE = 500;
    public static final int MIN_ALPHA = 50;
    public static final int MAX_ALPHA = 200;

    public static void main(String[] args) throws Exception {
        PerformanceFacade pFacade = PerformanceFacade.getInstance();

        pFacade.newPerformance();        
        pFacade.setBackgroundColor(0xff000000);
        pFacade.setProjectionPlane(ProjectionPlane.FLOOR);
        
        Element element = new SlideShow();
        ((TextParameter) element.getParameters().get(SlideShow.PARAM_IMG_PATH)).setValue(args.length > 0 ? args[0] : IMG_PATH);
        ((TimeParameter) element.getParameters().get(SlideShow.PARAM_SHOW)).setValue(SHOW);
        ((TimeParameter) element.getParameters().get(SlideShow.PARAM_FADE)).setValue(FADE);
        ((NumberParameter) element.getParameters().get(SlideShow.PARAM_MIN_ALPHA)).setValue(MIN_ALPHA);
        ((NumberParameter) element.getParameters().get(SlideShow.PARAM_MAX_ALPHA)).setValue(MAX_ALPHA);

        // The wrapper carries the element's own name and a separate color value, and it is this
        // wrapper, not the raw element, that is added to the performance.
        CustomElement cElement = new CustomElement(element, element.getName(), 0xff0000);

        pFacade.addElement(cElement, 0, 0, false);
        
        System.out.println("Starting...");

        pFacade.play();
    }
}
