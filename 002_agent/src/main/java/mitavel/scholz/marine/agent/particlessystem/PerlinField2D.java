/*
 * Runs a 2D particle swarm. On each update step it respawns dead particles and pushes every
 * particle with the force of the Perlin-noise grid cell under it, plus optional gravity, target
 * and follow pulls. PerlinParticle2D.update then moves each particle and checks its bounds. The
 * grid holds one FlowAttractor2D per integer point of the field and is filled in full by
 * initFields. After refreshFlowField it is refilled lazily, one cell at a time as particles reach
 * it. setPerformance must come before setup, and setup before update or display, because
 * respawning, offsets and drawing all go through performance.
 */
package mitavel.scholz.marine.agent.particlessystem;

import java.util.ArrayList;
import java.util.Random;

import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.utils.ColorUtil;

import processing.core.PVector;

public class PerlinField2D {
	
	private Performance performance;
	
	// fields
	private ArrayList<PerlinParticle2D> particles;
	/**
	 * Indexed [x][y] from the field's minimum corner, so cell [0][0] is (FIELD_X_MIN,
	 * FIELD_Y_MIN).
	 */
	private FlowAttractor2D[][] flowField;
	private boolean[][] flowFieldUpdated;
	
	// min and max force for normalization of flowForce between [0:1]
	private float minf;
	/**
	 * Both start inverted (min 10, max 0 in PerlinSettings), so the first noise values, which
	 * PerlinNoise clamps to [0, 1], replace them; only the full pass in initFields widens them.
	 */
	private float maxf;
	// global variable for field offset
	private float global_offset_x;
	private float global_offset_y;

	// total field width & height
	private int TOTAL_FIELD_WIDTH;
	/**
	 * With the current settings these are 900 - (-900) = 1800 columns and 520 - (-520) = 1040
	 * rows.
	 */
	private int TOTAL_FIELD_HEIGHT;

	// switches
	private boolean applyGravity;
	private boolean applyPerlinField;
	private boolean applyFadeIn;
	private boolean applyFadeOut;
	private boolean pureRain;
	
	/**
	 * Used only for confetti colors; display's parameter of the same name shadows it, hence
	 * this.random there.
	 */
	private Random random;
	private int numberOfParticles;
	/**
	 * Advances every second frame and wraps from 361 back to 0, so one full color cycle takes 722
	 * frames.
	 */
	private int hue = 0;

	public PerlinField2D(int numberOfParticles) {
		this.numberOfParticles = numberOfParticles;

		particles = new ArrayList<PerlinParticle2D>(this.numberOfParticles);

		// initial default switches
		applyGravity = false;
		applyPerlinField = true;
		applyFadeIn = true;
		applyFadeOut = false;
		pureRain = false;

		// initial force bounds and field size
		minf = PerlinSettings.FLOWF_INIT_MIN_FORCE;
		maxf = PerlinSettings.FLOWF_INIT_MAX_FORCE;
		TOTAL_FIELD_WIDTH = PerlinSettings.FIELD_X_MAX - PerlinSettings.FIELD_X_MIN;
		TOTAL_FIELD_HEIGHT = PerlinSettings.FIELD_Y_MAX - PerlinSettings.FIELD_Y_MIN;

		random =  new Random(System.currentTimeMillis());
	}

	public void setPerformance(Performance performance) {
		this.performance = performance;
	}

	/**
	 * Particles come first, and both steps call performance.random, which throws a
	 * NullPointerException if setPerformance has not been called.
	 */
	public void setup(int minRadius, int maxRadius) {
		initParticles(minRadius, maxRadius);
		initFields();
	}

	public void setApplyGravity(boolean gravity) {
		this.applyGravity = gravity;
	}

	public void setApplyPerlinField(boolean perlin) {
		this.applyPerlinField = perlin;
	}

	public void setApplyFadeIn(boolean fadeIn) {
		this.applyFadeIn = fadeIn;
	}

	public void setApplyFadeOut(boolean fadeOut) {
		this.applyFadeOut = fadeOut;
	}

	public void setPureRain(boolean pureRain) {
		this.pureRain = pureRain;
	}

	/**
	 * Adds numberOfParticles more on each call; rain 0 spreads the start positions over the whole
	 * field.
	 */
	public void initParticles(int minRadius, int maxRadius) {
		for (int i = 0; i < numberOfParticles; i++) {
			PerlinParticle2D particle = new PerlinParticle2D(performance, minRadius, maxRadius,
					computeRespawnPosition(0));
			particles.add(particle);
		}
	}

	/**
	 * Resets minf and maxf before the full pass so that the bounds reflect only this pass's noise
	 * values.
	 */
	public void initFields() {
		resetGlobalOffsets();

		// flow
		flowField = new FlowAttractor2D[TOTAL_FIELD_WIDTH][TOTAL_FIELD_HEIGHT];
		flowFieldUpdated = new boolean[TOTAL_FIELD_WIDTH][TOTAL_FIELD_HEIGHT];

		minf = PerlinSettings.FLOWF_INIT_MIN_FORCE;
		maxf = PerlinSettings.FLOWF_INIT_MAX_FORCE;

		for (int y = 0; y < TOTAL_FIELD_HEIGHT; y++) {
			for (int x = 0; x < TOTAL_FIELD_WIDTH; x++) {
				updateFlowFieldCell(x, y, true, PerlinSettings.FLOWF_STRENGTH);
			}
		}
	}

	/**
	 * Picks new offsets and only clears the flags; cells are recomputed from the new offsets when
	 * a particle next lands on them, and those lazy rebuilds leave minf and maxf unchanged.
	 */
	public void refreshFlowField() {
		resetGlobalOffsets();

		for (int x = 0; x < TOTAL_FIELD_WIDTH; x++) {
			for (int y = 0; y < TOTAL_FIELD_HEIGHT; y++) {
				flowFieldUpdated[x][y] = false;
			}
		}
	}

	/**
	 * Every particle closer than EXPLOSION_AREA_RADIUS gets an outward impulse added straight to
	 * its velocity, bypassing mass.
	 */
	public void explode(PVector epicentrum, float strength, float magLimit) {
		for (PerlinParticle2D particle : particles) {
			if (isParticleWithinExplosionArea(particle.position, epicentrum)) {
				particle.velocity = particle.velocity
						.add(computeExplosionStartVelocity(particle.position, epicentrum, strength, magLimit));
			}
		}
	}
	
	
	public void implode(PVector epicentrum, float strength, float magLimit) {
		for (PerlinParticle2D particle : particles) {
			if (isParticleWithinImplosionArea(particle.position, epicentrum)) {
				particle.velocity = particle.velocity
						.add(computeImplosionStartVelocity(particle.position, epicentrum, strength, magLimit));
			}
		}
	}


	/**
	 * Locked on this, like update, so drawing never interleaves with a step. The random flag gives
	 * every particle the shared cycling hue, confetti gives each particle its own random color,
	 * and otherwise the given color is used; OR-ing with 0xff << 24 forces the alpha byte opaque.
	 */
	public synchronized void display(Integer color, boolean random, boolean confetti, int bkgColor) {
	
		if (performance.frameCount % 2 == 0) {
			hue++;
			if (hue > 360) {
				hue = 0;
			}
		}
		int randomColor = getHSBtoRGB(hue, 100, 100);
		if (random) {
			performance.fill(randomColor);
			for (PerlinParticle2D particle : particles) {
					particle.display(randomColor);
			}
		} else {
			if (confetti) {
				for (PerlinParticle2D particle : particles) {
					particle.display(this.random.nextInt() | 0xff << 24);
				}
			} else {
				for (PerlinParticle2D particle : particles) {
					particle.display(color | 0xff << 24);
				}
			}
		}
	}
	
	
	/**
	 * Converts Hue Saturation Brightness to RGB.
	 * 
	 * @param h The hue angle on the color wheel, within the range of [0, 360].
	 * @param s The saturation within the range of [0, 100].
	 * @param b The brightness within the range of [0, 100]
	 * @return the corresponding RGB value
	 */
	private int getHSBtoRGB(int h, int s, int b) {
		// Byte casts keep the low 8 bits, so 255 is stored as -1 with bit pattern 0xff.
		byte r = 0;
		byte g = 0;
		byte bl = 0;

		// position on the color wheel, in sectors of 60 degrees, with its fraction
		final float hi = h / 60f;

		// Because we are using bytes rather than floats, translate the
		// saturation and brightness to an appropriate scale
		s = (s * 255) / 100;
		b = (b * 255) / 100;

		// If the saturation is 0, all color components stay 0
		if (s != 0) {
			// Max color is brightness
			// Min color is Brightness * (1-(saturation/255))
			final int max = b;
			// s * max is integer-divided before it becomes a float; with s = b = 255 that gives
			// 65025 / 255 = 255, so min = 0.
			final float delta = (s * max) / 255;
			final int min = (int) (max - delta);

			// The sector decides which component is at maximum
			if (hi > 3) {
				// Example: h = 90 gives hi = 1.5, taking the hi > 1 branch with g = 255, bl = 0
				// and r = 0 - (1.5 - 2) * 255 = 127.
				bl = (byte) max;
				if (hi > 4) {
					g = (byte) min;
					r = (byte) (((hi - 4) * delta) + g);
				} else {
					r = (byte) min;
					g = (byte) (r - ((hi - 4) * delta));
				}
			} else if (hi > 1) {
				g = (byte) max;
				if (hi > 2) {
					r = (byte) min;
					bl = (byte) (((hi - 2) * delta) + r);
				} else {
					bl = (byte) min;
					r = (byte) (bl - ((hi - 2) * delta));
				}
			} else if (hi > -1) {
				r = (byte) max;
				if (hi > 0) {
					bl = (byte) min;
					g = (byte) ((hi * delta) + bl);
				} else {
					g = (byte) min;
					bl = (byte) (g - (hi * delta));
				}
			}
		}
		return ColorUtil.getColor((byte) 0xff, r, g, bl);
	}

	/**
	 * Forces are collected (flow, gravity, target, follow) before particle.update adds them to the
	 * velocity and clears the acceleration, so this order must hold.
	 */
	public synchronized void update(PVector target, PVector follow, float rain, float strength) {
		for (PerlinParticle2D particle : particles) {
			updateParticle(particle, rain);

			// Clamping keeps the index inside the grid even for a particle that left the field and
			// will die in this step's update; x = 950 maps to 899 + 900 = 1799, and x = -900 maps
			// to 0.
			int x = (int) Performance.constrain(particle.position.x, PerlinSettings.FIELD_X_MIN,
					PerlinSettings.FIELD_X_MAX - 1) - PerlinSettings.FIELD_X_MIN;
			int y = (int) Performance.constrain(particle.position.y, PerlinSettings.FIELD_Y_MIN,
					PerlinSettings.FIELD_Y_MAX - 1) - PerlinSettings.FIELD_Y_MIN;

			updateFlowField(particle, x, y, strength);

			updateGravityField(particle);

			if (target != null) {
				particle.towardsTarget(target);
			}

			if (follow != null) {
				particle.follow(follow);
			}

			particle.update(PerlinSettings.ENVIRONMENT_ENERGY_LOSS, rain, applyPerlinField, applyFadeIn, applyFadeOut,
					pureRain);
		}
	}

	/**
	 * The new position is taken before live so that live records it as lastPosition.
	 */
	private void updateParticle(PerlinParticle2D particle, float rain) {
		if (particle.dead) {
			particle.position = computeRespawnPosition(rain);
			particle.live(rain);
		}

	}

	// add gravity force to the particle
	private void updateGravityField(PerlinParticle2D particle) {
		// Needs both a nonzero ENVIRONMENT_GRAVITY (0 in PerlinSettings) and the switch; a
		// particle above the top edge is put back on it, so the bounds check in
		// PerlinParticle2D.update does not kill it.
		if (PerlinSettings.ENVIRONMENT_GRAVITY != 0 && applyGravity) {
			particle.applyForce(new PVector(0, PerlinSettings.ENVIRONMENT_GRAVITY));
			if (particle.position.y < PerlinSettings.FIELD_Y_MIN) {
				particle.position.y = PerlinSettings.FIELD_Y_MIN;
			}
		}
	}

	// add flow field force to the particle
	private void updateFlowField(PerlinParticle2D particle, int x, int y, float strength) {
		if (applyPerlinField) {
			// Lazy rebuild of a cell cleared by refreshFlowField.
			if (!flowFieldUpdated[x][y]) {
				updateFlowFieldCell(x, y, false, strength);
			}

			// apply the flowfield force to the particle
			PVector fieldCellForce = flowField[x][y].getForce(minf, maxf);

			// applyForce divides its argument in place, so the copy keeps the vector returned by
			// getForce unchanged.
			particle.applyForce(fieldCellForce.copy());
		}
	}

	// method for updating single cell in flowfield
	private void updateFlowFieldCell(int x, int y, boolean reset, float strength) {
		// The offsets are truncated, so the noise is always sampled at integer coordinates.
		float f = PerlinNoise.PerlinNoise2d((int) (x + global_offset_x), (int) (y + global_offset_y));
		if (reset) {
			maxf = Math.max(maxf, f);
			minf = Math.min(minf, f);
		}
		flowField[x][y] = new FlowAttractor2D(f, strength);
		flowFieldUpdated[x][y] = true;
	}

	// compute respawn position
	private PVector computeRespawnPosition(float rain) {
		// With rain the respawn band is y 620 to 1660, beyond FIELD_Y_MAX; PerlinParticle2D.update
		// widens its lower bound to RAIN_RESPAWN_Y_MAX so these particles are not killed at once.
		float x = performance.random(PerlinSettings.FIELD_X_MIN, PerlinSettings.FIELD_X_MAX);
		float y = 0;
		if (rain == 0) {
			y = performance.random(PerlinSettings.FIELD_Y_MIN, PerlinSettings.FIELD_Y_MAX);
		} else {
			y = performance.random(PerlinSettings.RAIN_RESPAWN_Y_MIN, PerlinSettings.RAIN_RESPAWN_Y_MAX);
		}
		return new PVector(x, y, 0);
	}

	private void resetGlobalOffsets() {
		// Moves the sampled window to a new region of the noise, so each refresh yields a
		// different flow pattern.
		global_offset_x = performance.random(1000, 10000);
		global_offset_y = performance.random(1000, 10000);
	}

	/**
	 * A null position or epicentre counts as outside.
	 */
	private boolean isParticleWithinExplosionArea(PVector position, PVector epicentrum) {
		boolean result = false;
		if (position != null && epicentrum != null) {
			float d = Math.abs(PVector.dist(position, epicentrum));
			result = d < PerlinSettings.EXPLOSION_AREA_RADIUS;
		}
		return result;
	}
	
	private boolean isParticleWithinImplosionArea(PVector position, PVector epicentrum) {
		boolean result = false;
		if (position != null && epicentrum != null) {
			float d = Math.abs(PVector.dist(position, epicentrum));
			result = d < PerlinSettings.IMPLOSION_AREA_RADIUS;
		}
		return result;
	}

	/**
	 * Inverse-square push away from the epicentre with the distance floored at magLimit; strength
	 * 700, limit 20: at distance 100 the speed is 490000 / 10000 = 49, and at distance 5 it is
	 * 490000 / 400 = 1225.
	 */
	private PVector computeExplosionStartVelocity(PVector position, PVector epicentrum, float originalStrength,
			float magLimit) {
		PVector vector = position.copy().sub(epicentrum);
		float strength = 0;
		float mag = vector.mag();
		mag = Math.max(mag, magLimit);
		strength = originalStrength * originalStrength / (mag * mag);
		vector.normalize();
		return vector.mult(strength);
	}
	
	private PVector computeImplosionStartVelocity(PVector position, PVector epicentrum, float originalStrength,
			float magLimit) {
		PVector vector = epicentrum.copy().sub(position);
		float strength = 0;
		float mag = vector.mag();
		// Here magLimit is a ceiling, so particles further away than magLimit are pulled as if
		// they were at magLimit. Distances under 1 count as 1, so a particle at or next to the
		// epicentre gets a bounded pull instead of a division by zero.
		mag = Math.min(Math.max(mag, 1), magLimit);
		// Example with strength 150 and limit 75: at distance 300 the pull is 22500 / 5625 = 4,
		// and at distance 30 it is 22500 / 900 = 25.
		strength = originalStrength * originalStrength / (mag * mag);
		vector.normalize();
		return vector.mult(strength);
	}

	/**
	 * Does nothing unless both points are given; both pulls are added straight to the velocity, so
	 * mass is ignored.
	 */
	public void attractRepel(PVector rainAttract, PVector rainRepel) {
		if (rainAttract != null && rainRepel != null) {
			for(PerlinParticle2D particle : particles) {
				PVector force = PVector.sub(rainAttract, particle.position);
				float distance = force.mag();
				// Within 1 unit the pull is skipped, since normalizing and dividing by a near-zero
				// distance would blow up.
				if (distance > 1) {
					float strength = PerlinSettings.ATTRACT_STRENGTH * PerlinSettings.ATTRACT_STRENGTH / (distance * distance);
					force.normalize();
					force.mult(strength);
					particle.velocity.add(force);
				} 
				
				force = PVector.sub(particle.position, rainRepel);
				distance = force.mag();
				if (distance > 1) {
					// REPEL_STRENGTH 30 gives 900 / d², a speed of 1 at distance 30.
					float strength = PerlinSettings.REPEL_STRENGTH * PerlinSettings.REPEL_STRENGTH / (distance * distance);
					force.normalize();
					force.mult(strength);
					particle.velocity.add(force);
				}
				
			}
		}
	}

}
