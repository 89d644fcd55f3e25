package mitavel.scholz.marine.agent.particlessystem;

import java.util.Random;

import mitavel.scholz.marine.core.performance.Performance;

import processing.core.PConstants;

/**
 * Hash-based value noise with cosine interpolation; the r1..r3 seeds are drawn once per JVM, so
 * each run gives a different field.
 */
public class PerlinNoise {

	// global variables controlling how data is generated
	public static float global_cloud_frequency; // frequency of the noise
	public static float global_cloud_persistence; // reducing the effect of each
													// additional layer
	public static float global_cloud_octaves; // number of layers to be
												// superimposed on top of each
												// other
	public static float global_cloud_amplitude; // actual max value of the layer
												// range is between 0 and 1.0
	public static float global_cloud_coverage; // pushes the range to higher or
												// lower values
	public static float global_cloud_density; // multiply the range by a constant
												// value

	public static double r1;
	public static double r2;
	public static double r3;

	static {
		Random r = new Random();
		r1 = 1000.0 + r.nextDouble() * 9000.0;
		r2 = 100000.0 + r.nextDouble() * 900000.0;
		r3 = 1000000000.0 + r.nextDouble() * 1000000000.0;

		global_cloud_frequency = 0.1f;
		global_cloud_persistence = 0.2f;
		global_cloud_octaves = 5.0f;
		global_cloud_amplitude = 0.00001f;
		global_cloud_coverage = 0.04f;
		global_cloud_density = 0.01f;
	}

	private static double Interpolate(double x, double y, double a) {
		// Cosine weight: a = 0 gives x, a = 0.5 gives the midpoint, and a = 1 gives y.
		double val = (1 - Performance.cos((float) a * PConstants.PI)) * 0.5;

		return x * (1 - val) + y * val;
	}

	private static double Noise(int x, int y) {

		int n = x + y * 57;

		// Int overflow in the shift and the products is part of the hash; the result is scaled to
		// roughly [-1, 1].
		n = (n << 13) ^ n;

		return (1.0 - ((n * (n * n * (int) r1 + (int) r2) + (int) r3) & 0x7fffffff) / 1073741824.0);
	}

	private static double Smooth(double x, double y) {
		// neighbor values
		double n1 = Noise((int) x, (int) y);
		double n2 = Noise((int) x + 1, (int) y);
		double n3 = Noise((int) x, (int) y + 1);
		double n4 = Noise((int) x + 1, (int) y + 1);

		// smooth first x
		double i1 = Interpolate(n1, n2, x - (int) x);
		double i2 = Interpolate(n3, n4, x - (int) x);

		// smooth through y
		return Interpolate(i1, i2, y - (int) y);
	}

	
	public static float PerlinNoise2d(int x, int y) {
		double total = 0.0;

		double cloud_frequency = PerlinNoise.global_cloud_frequency;
		double cloud_persistence = PerlinNoise.global_cloud_persistence;
		double cloud_octaves = PerlinNoise.global_cloud_octaves;
		double cloud_amplitude = PerlinNoise.global_cloud_amplitude;
		double cloud_coverage = PerlinNoise.global_cloud_coverage;
		double cloud_density = PerlinNoise.global_cloud_density;

		// The float octave count is compared by <, so 5.0 runs 5 octaves; each octave doubles the
		// frequency and scales the amplitude by the persistence.
		for (int lcv = 0; lcv < cloud_octaves; lcv++) {
			double frequency = cloud_frequency * 2.0;
			double amplitude = cloud_amplitude * cloud_persistence;

			total += (Smooth(x * cloud_frequency, y * cloud_frequency) * cloud_amplitude);

			cloud_frequency = frequency;
			cloud_amplitude = amplitude;
		}

		total = (total + cloud_coverage) * cloud_density;

		// The result is clamped to [0, 1]; with amplitude 1e-5 and density 0.01 the output stays
		// near 0.0004.
		if (total < 0.0) {
			total = 0.0;
		}
		if (total > 1.0) {
			total = 1.0;
		}

		return (float) total;
	}
	
}
