/*
 * Signal with no payload; firing it makes each registered ReloadTracksEventHandler run
 * onReloadTracksEvent once.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.javafx.util.Event;

public class ReloadTracksEvent extends Event<ReloadTracksEventHandler> {

	public void dispatch(ReloadTracksEventHandler handler) {
		handler.onReloadTracksEvent();
	}

}
