/*
 * Background loop that, while active, posts the facade's skeleton tracking state and frame rate to
 * the listener on the JavaFX application thread every updateInterval milliseconds.
 * setActive(false) from another thread ends the loop after the current sleep, and the volatile
 * flag makes that change visible to the loop thread.
 */
package mitavel.scholz.marine.javafx.presenter;

import javafx.application.Platform;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.javafx.listener.StatusCheckerListener;

public class StatusChecker implements Runnable{

    // IMPLEMENTATION
    private long updateInterval;
    private volatile boolean active;
    private PerformanceFacade facade;
    private StatusCheckerListener listener;

    // CONSTRUCTOR
    public StatusChecker(StatusCheckerListener listener, long updateInterval) {
        facade = PerformanceFacade.getInstance();
        this.listener = listener;
        this.updateInterval = updateInterval;
        active = true;
    }


    // GETTER and SETTER
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    // OVERRIDE
    @Override
    public void run() {
        while (active) {
            try {
                if (listener != null) {
                    // active was just checked by the loop condition, so the else branch runs only
                    // if it was cleared in between and then posts a cleared status of false and 0.
                    if (active) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // updateInterval is passed to isSkeletonTracked as well as used
                                // for the sleep; both values are read when the task runs on the
                                // application thread, not when it is posted.
                                listener.updateStatusInformation(facade.isSkeletonTracked(updateInterval), facade.getFPS());
                            }
                        });
                    } else {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                listener.updateStatusInformation(false, 0.0f);
                            }
                        });
                    }
                }
                // Other throwables are printed, so the loop stops through the active flag or an
                // interrupt.
                Thread.sleep(updateInterval);
            } catch (InterruptedException e) {
                // An interrupt ends the loop without clearing active.
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
