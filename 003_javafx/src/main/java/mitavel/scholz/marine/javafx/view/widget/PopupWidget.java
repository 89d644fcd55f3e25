/*
 * Modal overlay that hosts one configuration form at a time. Its mask pane hides the overlay when
 * clicked. The show methods create a form through Factory, load it with the element or transition,
 * and register this popup as the form's listener. They then size the content pane to the
 * dimensions the form reports, swap the form in and make the overlay visible. The form's save
 * callbacks forward the edited object to the PopupWidgetListener and hide the overlay; the cancel
 * callbacks only hide it.
 */
package mitavel.scholz.marine.javafx.view.widget;

import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.Factory;
import mitavel.scholz.marine.javafx.listener.ElementConfigWidgetListener;
import mitavel.scholz.marine.javafx.listener.PopupWidgetListener;
import mitavel.scholz.marine.javafx.listener.TransitionConfigWidgetListener;

public class PopupWidget extends Widget implements ElementConfigWidgetListener, TransitionConfigWidgetListener {

    //popup components
    @FXML
    private Pane maskPane;
    @FXML
    private Pane contentPane;

    /**
     * Used without a null check by both save callbacks, so it must be registered before a form can
     * be saved.
     */
    private PopupWidgetListener popupWidgetListener;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //adding the click event to the mask pane, so the popup will close when the user clicks on the mask pane
        this.maskPane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // Any click on the mask closes the popup without notifying the listener, the same
                // as pressing cancel.
                hidePopup();
            }
        });
    }

    @Override
    public void addEventListener(EventListener listener) {
        if (listener instanceof PopupWidgetListener) {
            this.popupWidgetListener = (PopupWidgetListener) listener;
        }
    }

    /**
     * Both max and preferred sizes come from the content's own report; a TransitionConfigWidget
     * reports 150, so the pane becomes 150 by 150.
     */
    private void updatePopup(final Widget content) {
        this.contentPane.setMaxWidth(content.getWidth());
        this.contentPane.setPrefWidth(content.getWidth());

        this.contentPane.setMaxHeight(content.getHeight());
        this.contentPane.setPrefHeight(content.getHeight());

        ObservableList<Node> children = this.contentPane.getChildren();
        // Clearing first keeps exactly one form in the pane, replacing whatever was shown before.
        children.clear();
        children.add(content.getRoot());
    }

    public void showPopup() {
        // Visibility of the root alone decides whether the popup is shown; hidePopup and
        // popupIsVisible use the same flag.
        super.root.setVisible(true);
    }

    public boolean popupIsVisible() {
        return this.root.isVisible();
    }

    public void hidePopup() {
        this.root.setVisible(false);
    }

    /**
     * The new form is loaded before this popup registers as its listener, then it is installed and
     * shown. A fresh form is created on each call.
     */
    public void showElementConfiguration(CustomElement element, boolean isNewElement) {
        ElementConfigWidget form = (ElementConfigWidget) Factory.getInstance().createWidget(ElementConfigWidget.class);
        form.loadElement(element, isNewElement);
        form.addEventListener(this);

        updatePopup(form);
        showPopup();
    }
    
    public void showTransitionConfiguration(Transition transition) {
        TransitionConfigWidget form = (TransitionConfigWidget) Factory.getInstance().createWidget(TransitionConfigWidget.class);
        form.loadTransition(transition);
        form.addEventListener(this);
        
        updatePopup(form);
        showPopup();
    }

    @Override
    public double getWidth() {
        return 0;
    }

    @Override
    public double getHeight() {
        return 0;
    }

    //<editor-fold defaultstate="collapsed" desc="custom element config form">
    @Override
    public void onCancelElementConfigClick() {
        hidePopup();
    }

    @Override
    public void onSaveElementConfigClick(CustomElement element) {
        // The element is forwarded before the popup hides, so the listener receives it while the
        // form is still attached.
        this.popupWidgetListener.saveCustomElement(element);
        hidePopup();
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="transition config form">
    @Override
    public void onSaveTransitionConfigClick(Transition transition) {
        // The transition was already changed in place by the form; this forwards it so the
        // listener can apply the update.
        this.popupWidgetListener.updateTransition(transition);
        hidePopup();
    }

    @Override
    public void onCancelTransitionConfigClick() {
        hidePopup();
    }
    //</editor-fold>
}
