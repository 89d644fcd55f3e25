/*
 * Starts a performance holding one DMXTest element. It sets the background color, creates the
 * performance, wraps the element in a CustomElement, adds it and plays.
 */
package mitavel.scholz.marine.agent.dmxtest.test;

import mitavel.scholz.marine.agent.dmxtest.DMXTest;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;

public class Test {

    public static void main(String[] args) {
        PerformanceFacade facade = PerformanceFacade.getInstance();
        facade.setBackgroundColor(0xFFFFFFFF);
        facade.newPerformance();
        
        DMXTest element = new DMXTest();
        CustomElement customElement = new CustomElement(element, element.getName(), 0xFFFF);
        facade.addElement(customElement, 1, 0, false);
        
        System.out.println("Starting...");                
        facade.play();
    }
    
}
