/*
 * Turns a stored noise value into a 2D force of fixed magnitude, whose direction comes from where
 * that value sits within a given range, read as an angle around the full circle.
 */
package mitavel.scholz.marine.agent.particlessystem;

import mitavel.scholz.marine.core.performance.Performance;

import processing.core.PApplet;
import processing.core.PVector;

public class FlowAttractor2D {

	private float pnoise;
	private float strength;
	
	
	public FlowAttractor2D(float pnoise, float strength){
		this.pnoise = pnoise;
		this.strength = strength;
	}
	
	/**
	 * With min 0 and max 1, a pnoise of 0.25 maps to a quarter turn, giving (0, strength); a
	 * negative strength points the force the opposite way.
	 */
	public PVector getForce(float min, float max){
		float theta = Performance.map(pnoise, min, max, 0, PApplet.TWO_PI);
		
		return new PVector( strength * Performance.cos(theta), strength * Performance.sin(theta) );
	}

}
