/*
 * Holds an integer id and a name, both settable, for one particle system behaviour, with equality
 * and hashing based on the id alone.
 */
package mitavel.scholz.marine.agent.particlessystem;

/**
 * A behaviour of the particle system; states are equal by id.
 */
public class ParticleSystemState {

	private int id;
	private String name;

	public ParticleSystemState() { }

	public ParticleSystemState(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	@Override
	public boolean equals(Object other) {
		return other instanceof ParticleSystemState && ((ParticleSystemState) other).id == id;
	}

	@Override
	public int hashCode() {
		// The hash is the id itself, so states that are equal by id land in the same bucket,
		// matching equals.
		return id;
	}
}
