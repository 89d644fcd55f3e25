/*
 * Callback that receives a playback position as an int.
 */
package mitavel.scholz.marine.javafx.listener;

public interface PlaybackIndicatorListener {

    void updatePlaybackIndication(int position);
}
