/*
 * Background loop that, every updateInterval milliseconds, posts a task to the JavaFX application
 * thread to report the element table's current position to the listener. While playback runs, the
 * position is sent on each tick.
 */
package mitavel.scholz.marine.javafx.presenter;

import javafx.application.Platform;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.javafx.listener.PlaybackIndicatorListener;

public class PlaybackIndicator implements Runnable {

    // IMPLEMENTATION
    private long updateInterval;
    private PerformanceFacade facade;
    private PlaybackIndicatorListener listener;
    /**
     * Read and written only inside the posted tasks, which run on the application thread.
     */
    private boolean nextBlink;

    // CONSTRUCTOR
    public PlaybackIndicator(PlaybackIndicatorListener listener, long updateInterval) {
        facade = PerformanceFacade.getInstance();
        this.listener = listener;
        this.updateInterval = updateInterval;
    }


    // OVERRIDE
    @Override
    public void run() {
        // Loops until the thread is interrupted; other errors are printed and the loop continues.
        while (true) {
            try {
                if (listener != null) {
                    Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                    // With no performance loaded this throws on the application thread, outside
                    // this loop's catch.
                    int currentPosition = facade.getPerformance().getElementTable().getCurrentPosition();

                    /*
                     * make currentPosition blink while playback is not running
                     */
                    if (facade.isPlaying() || nextBlink) {
                    listener.updatePlaybackIndication(currentPosition);
                    nextBlink = false;
                    } else {
                    listener.updatePlaybackIndication(-1);
                    nextBlink = true;
                    }
                    }
                    });
                }
                Thread.sleep(updateInterval);
            } catch (InterruptedException e) {
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
