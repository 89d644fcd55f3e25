/*
 * Builds a performance from the command line with a ReaperRadio element and a SkeletonAgent
 * element, each wrapped in a CustomElement with a name and colour, then starts playback; the first
 * two arguments, when present, set the radio element's Reaper address and configuration file.
 */
package mitavel.scholz.marine.agent.reaperradio.test;

import mitavel.scholz.marine.agent.reaperradio.ReaperRadio;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class Test {

    public static void main(final String[] args) {

        final PerformanceFacade facade = PerformanceFacade.getInstance();
        facade.setBackgroundColor(0xFFFFFFFF);
        facade.newPerformance();

        // Parameters are set on the element before it is wrapped and added, so the element enters
        // the performance already holding the given values.
        final ReaperRadio element = new ReaperRadio();
        // The Reaper host and the configuration file come from the arguments, if given.
        if (args.length > 0)
            ((TextParameter) element.getParameters().get(ReaperRadio.PARAM_REAPER_IP)).setValue(args[0]);
        if (args.length > 1)
            ((TextParameter) element.getParameters().get(ReaperRadio.PARAM_CONFIG_FILE)).setValue(args[1]);
        final CustomElement customElement = new CustomElement(element, element.getName(), 0x0000FFFF);
        final SkeletonAgent skeleton = new SkeletonAgent();
        final CustomElement skeletonElement = new CustomElement(skeleton, skeleton.getName(), 0x0000FF00);

        // The elements are added in order, the radio element before the skeleton agent.
        facade.addElement(customElement, 1, 0, false);
        facade.addElement(skeletonElement, 2, 0, false);

        System.out.println("Starting...");

        facade.play();

    }
    
}
