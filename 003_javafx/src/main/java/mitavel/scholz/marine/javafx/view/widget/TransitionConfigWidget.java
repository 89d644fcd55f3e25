/*
 * Popup form for editing a TimerTransition's duration with a TimeChooser capped at two hours.
 * loadTransition fills the title and chooser, but only for a TimerTransition. The save button
 * writes the chosen time back into that transition and passes it to the listener; cancel only
 * notifies. The fixed 150 by 150 size is applied to the root and reported through getWidth and
 * getHeight, which PopupWidget uses to size its content pane.
 */
package mitavel.scholz.marine.javafx.view.widget;

import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import mitavel.scholz.marine.core.performance.transition.TimerTransition;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.i18n.TextKey;
import mitavel.scholz.marine.javafx.listener.TransitionConfigWidgetListener;

public class TransitionConfigWidget extends Widget {

    /**
     * Passed to TimeChooser.load as the top of the hours column.
     */
    private static final int TIMER_TRANSITION_MAX_HOURS = 2;
    private static final double WIDTH = 150;
    private static final double HEIGHT = 150;

    @FXML
    private Label transitionSetupTitle;
    @FXML
    private TimeChooser timeChooser;
    @FXML
    private HBox buttonBox;

    private TransitionConfigWidgetListener transitionConfigWidgetListener;
    
    /**
     * Stays null unless loadTransition received a TimerTransition.
     */
    private Transition transition;

    @FXML
    public void onSaveButtonClick(final ActionEvent event) {
        // For anything other than a TimerTransition, including nothing loaded, saving does nothing
        // and the listener is not called.
        if(transition instanceof TimerTransition) {
            TimerTransition timerTransition = (TimerTransition)transition;
            timerTransition.setDuration(this.timeChooser.getValue());
            // Both fields get the same chooser value, and loadTransition reads originalDuration,
            // so reopening the form shows the last saved time.
            timerTransition.setOriginalDuration(this.timeChooser.getValue());            
            this.transitionConfigWidgetListener.onSaveTransitionConfigClick(transition);
        }
    }

    @FXML
    public void onCancelButtonClick(final ActionEvent event) {
        this.transitionConfigWidgetListener.onCancelTransitionConfigClick();
    }

    @Override
    public void initialize(final URL url, final ResourceBundle rb) {
        // Runs the base Widget setup first; root and languageBundle come from there.
        super.initialize(url, rb);

        super.root.setMaxWidth(WIDTH);
        super.root.setPrefWidth(WIDTH);

        super.root.setMaxHeight(HEIGHT);
        super.root.setPrefHeight(HEIGHT);

        transitionSetupTitle.getStyleClass().add("transitionConfigTitle");
        transitionSetupTitle.setAlignment(Pos.TOP_CENTER);
        timeChooser.getStyleClass().add("transitionConfigTimeChooser");
        timeChooser.setAlignment(Pos.CENTER);
        buttonBox.getStyleClass().add("transitionConfigButtonBox");
        buttonBox.setAlignment(Pos.BASELINE_CENTER);
    }

    @Override
    public void addEventListener(final EventListener listener) {
        if (listener instanceof TransitionConfigWidgetListener) {
            this.transitionConfigWidgetListener = (TransitionConfigWidgetListener) listener;
        }
    }

    @Override
    public double getWidth() {
        return WIDTH;
    }

    @Override
    public double getHeight() {
        return HEIGHT;
    }
    
    public void loadTransition(final Transition transition) {
        if(transition instanceof TimerTransition) {
            // The title text comes from the language bundle of the base Widget.
            this.transitionSetupTitle.setText(super.languageBundle.getString(TextKey.TRANSITION_TIMER_TITLE));
            
            this.transition = transition;
            TimerTransition timerTransition = (TimerTransition)this.transition;
            // The chooser starts at the stored original duration.
            this.timeChooser.load(timerTransition.getOriginalDuration(), TIMER_TRANSITION_MAX_HOURS);
        }
    }
           
}
