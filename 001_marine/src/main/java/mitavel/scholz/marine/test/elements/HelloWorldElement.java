/*
 * Draws a filled ellipse at the origin whose size grows by a fixed step until it passes the
 * display diagonal, then restarts in a new random colour over a background of the previous colour.
 * The host calls setup before update, since setup sets the size limit and the random generator.
 * Update and paint then share the radius and colour fields. The main method registers the element,
 * waits, plays it for twenty seconds, then stops and exits.
 */
package mitavel.scholz.marine.test.elements;

import java.util.Random;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;

public class HelloWorldElement extends Element {

	private static final int SPEED = 15;
	
	private int radius, maxRadius;
	
	private int color;
	private int lastColor;
	private Random random;
	
	public HelloWorldElement() {
		System.out.println("Constructor called.");
		super.setName("Hello World Element");
		super.setDescription("This is a Hello World! element.");
		super.setAuthor("Jane Doe");
		super.setVersion("1.0.0");
	}
	
	@Override
	public void setup() {
		System.out.println("Setup method called!");
		this.radius = 0;
		// Diagonal of the display, so the circle eventually covers the whole screen
		this.maxRadius = (int) Math.round(Math.sqrt(Math.pow(super.performance.displayWidth, 2) + Math.pow(super.performance.displayHeight, 2)));
		this.color = 0xFF000000;
		this.lastColor = 0xFFFFFFFF;
		this.random = new Random(System.currentTimeMillis());
	}

	@Override
	public void update() {
		System.out.println("Update method called!");
		radius += SPEED;
		
		// On a 1920x1080 display the limit is 2203, so the reset happens on the 147th update (147
		// x 15 = 2205).
		if(radius > this.maxRadius) {
			this.radius = 1;
			this.lastColor = this.color;
			// The bound is exclusive, so the RGB value stays below 0xFFFFFF, and the OR forces
			// full alpha.
			this.color = random.nextInt(0x00FFFFFF) | 0xFF000000;
		}
	}
	
	@Override
	public void paint() {
		System.out.println("Paint method called!");
		super.performance.begin2D();
		// Filling with the previous colour makes each new circle appear to grow over the old one.
		super.performance.background(this.lastColor);
		super.performance.fill(this.color);
		super.performance.ellipse(0, 0, this.radius, this.radius); 
		super.performance.end2D();
	}

	@Override
	public void destroy() {
		System.out.println("Destroy method called!");
	}
	
	public static void main(String[] args) throws Throwable {
		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.setBackgroundColor(0xFFFFFFFF);
		facade.newPerformance();
		
		Element element = new HelloWorldElement();
		CustomElement customElement = new CustomElement(element, element.getName(), 0xFF0000);
		
		facade.addElement(customElement, 0, 0, false);
		facade.prepareExecution();
		
		Thread.sleep(10000);
		facade.play();
		
		Thread.sleep(20000);
		facade.stop();
		facade.destroy();
		
		// Ends the JVM even if other threads are still running.
		System.exit(0);
	}
	
}
