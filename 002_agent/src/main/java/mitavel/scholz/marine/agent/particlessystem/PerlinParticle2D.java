/*
 * Holds one particle's physics and drawing. Forces build up in acceleration through applyForce,
 * and update adds them to the velocity, applies friction and rain, fades alpha and moves the
 * particle. update marks the particle dead once it leaves the field, and the owning field respawns
 * it through live. display skips dead particles and draws the rest as filled ellipses.
 */
package mitavel.scholz.marine.agent.particlessystem;

import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.ProjectionPlane;

import processing.core.PConstants;
import processing.core.PVector;

public class PerlinParticle2D {
	// physics
	protected PVector lastPosition;
	protected PVector position;
	protected PVector velocity;
	protected PVector acceleration;
	
	
	/**
	 * Drawn between PARTICLES_MIN_MASS and PARTICLES_MAX_MASS (50 to 150), so a force of 5 moves a
	 * mass-100 particle by 0.05 per step.
	 */
	protected float mass;
	protected float radius;
	protected float alpha;
	
	protected boolean dead;
	
	private Performance performance;

	public PerlinParticle2D(Performance performance, int minRadius, int maxRadius, PVector initialPosition) {
		this.performance = performance;
		
		position = initialPosition.copy();
		live(0);
		mass = this.performance.random(PerlinSettings.PARTICLES_MIN_MASS, PerlinSettings.PARTICLES_MAX_MASS);
		radius = this.performance.random(minRadius, maxRadius);
	}

	public void die() {
		dead = true;
	}

	
	/**
	 * With rain 0 the particle starts invisible and fades in; with rain it is opaque at once.
	 * Velocity and acceleration start from zero.
	 */
	public void live(float rain) {
		lastPosition = position.copy();
		dead = false;
		if(rain == 0) {
			alpha = 0.0f;
		} else {
			alpha = 255;
		}
		velocity = new PVector(0, 0, 0);
		acceleration = new PVector(0, 0, 0);
	}
	
	/**
	 * Divides the passed vector in place, so callers must pass a copy or a fresh vector.
	 */
	public void applyForce(PVector force) {
		force = force.div(mass);
		acceleration.add(force);
	}
	
	
	/**
	 * With rain the lower bound becomes RAIN_RESPAWN_Y_MAX so that particles spawned below the
	 * field can rise into it.
	 */
	public void update(float energyLoss, float rain, boolean applyPerlinField, boolean fadeIn, boolean fadeOut, boolean pureRain) {
		float fieldYMax = PerlinSettings.FIELD_Y_MAX;
		if(rain != 0) {
			fieldYMax = PerlinSettings.RAIN_RESPAWN_Y_MAX;
		}
		
		if (position.x > PerlinSettings.FIELD_X_MAX || position.x < PerlinSettings.FIELD_X_MIN
				|| position.y > fieldYMax || position.y < PerlinSettings.FIELD_Y_MIN) {
			die();
		} else {
			lastPosition = position.copy();
			// Pure rain replaces the velocity and ignores the accumulated forces, which are still
			// cleared below.
			if (pureRain) {
				velocity = new PVector(0, rain, 0);	
			} else {
				velocity.add(acceleration);
				velocity.add(new PVector(0, rain, 0));
				velocity.mult(energyLoss);
			}
			
			
			// Fade-out wins over fade-in: step 5 takes alpha from 0 to 255 in 51 updates, and step
			// 0.5 takes it back down in 510.
			if(alpha >= 0 && alpha <= 255) {
				if(fadeOut) {
					alpha -= PerlinSettings.PARTICLES_TRANSP_STEP_OUT;
				} else if(fadeIn){
					alpha += PerlinSettings.PARTICLES_TRANSP_STEP_IN;
				} else {
					alpha = 255;
				}
			} 
			
			if(alpha > 255) {
				alpha = 255;
			} else if (alpha < 0){
				alpha = 0;
			}
		
			
			position.add(velocity);
			acceleration.mult(0);
		}
	}
	
	public void display(int color) {
		if(!dead) {
			performance.noStroke();
			performance.fill(color, alpha);
			// On the floor plane the ellipse is turned 90 degrees about X; push and pop restore
			// the transform for later drawing.
			if(ProjectionPlane.FLOOR.equals(performance.getPlane())) {
				performance.pushMatrix();
				performance.rotateX(PConstants.PI / 2);
				performance.ellipse(position.x, position.y, radius, radius);
				performance.popMatrix();
			} else {
				performance.ellipse(position.x, position.y, radius, radius);	
			}
			
			
			lastPosition = position.copy();
		}
	}
	
	public void towardsTarget(PVector target) {
		if (target != null) {
			towardsTarget(position, target, PerlinSettings.TARGET_ACCEL_FACTOR);
		}
	}
	
	/**
	 * The swapped arguments make the same scaling push away from the leave point.
	 */
	public void leave(PVector leave) {
		if (leave != null) {
			towardsTarget(leave, position, PerlinSettings.TARGET_ACCEL_FACTOR);
		}
	}
	
	/**
	 * FOLLOW_STRENGTH 8 gives 64 / d², a force of 1 at distance 8; within 1 unit no force is
	 * applied.
	 */
	public void follow(PVector follow) {
		PVector force = PVector.sub(follow, position);
		float distance = force.mag();
		if (distance > 1) {
			float strength = PerlinSettings.FOLLOW_STRENGTH * PerlinSettings.FOLLOW_STRENGTH / (distance * distance);
			force.normalize();
			force.mult(strength);
			applyForce(force);
		} 
	}

	
	
	/**
	 * Clears the velocity, then pushes along position - target scaled by distance times the
	 * factor. The negative TARGET_ACCEL_FACTOR flips this toward the target: at distance 100 the
	 * force has magnitude 13 before the mass divide.
	 */
	public void towardsTarget(PVector position, PVector target, Float accelerationFactor) {
		if (target != null) {
			velocity = new PVector();
			PVector difference = PVector.sub(position, target);
			float distance = difference.mag();
			float speed = distance;
			if (accelerationFactor != null) {
				distance = Math.max(distance, (-1 / accelerationFactor));
				speed = speed * accelerationFactor;
			}
			difference.normalize();
			difference.mult(speed);
			applyForce(difference);
		}
	}
	
	

}
