/*
 * Receiver for ReloadTracksEvent; its single callback takes no arguments.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.javafx.util.EventHandler;

public interface ReloadTracksEventHandler extends EventHandler {

	void onReloadTracksEvent();

}
