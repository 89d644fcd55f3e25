package mitavel.scholz.marine.agent.materiaanimata;

/**
 * The state of one Reaper track that MateriaAnimata sends: muted or not, and its volume (a negative
 * volume sends none).
 */
public class TrackCommands {

	private int track;
	private boolean mute;
	private float volume;

	public TrackCommands(int track, boolean mute, float volume) {
		this.track = track;
		this.mute = mute;
		this.volume = volume;
	}

	public int getTrack() { return track; }

	public boolean isMute() { return mute; }

	public void setMute(boolean mute) { this.mute = mute; }

	public float getVolume() { return volume; }

	public void setVolume(float volume) { this.volume = volume; }
}
