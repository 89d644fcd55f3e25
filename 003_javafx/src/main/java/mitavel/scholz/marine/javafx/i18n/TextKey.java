/*
 * Holds the keys looked up in the language resource bundle, as EntryPoint does with APP_TITLE for
 * the window title; each value must exist in the bundle, since ResourceBundle.getString throws
 * when a key is missing.
 */
package mitavel.scholz.marine.javafx.i18n;

public interface TextKey {

    // common
    String APP_TITLE = "app.title";

    // dialog
    String PERFORMANCE_SAVE_TITLE = "performance.save.title";
    String PERFORMANCE_DISCARD_DIALOG = "performance.discard.dialog";
    String PERFORMANCE_DISCARD_TITLE = "performance.discard.title";
    String PERFORMANCE_DISCARD_MSG = "performance.discard.message";
    String PLUGIN_IMPORT_TITLE = "plugin.import.title";

    // element (configuration widget)
    String ELEMENT_AUTHOR = "element.author";
    String ELEMENT_VERSION = "element.version";

    // transition (popup)
    String TRANSITION_COMMAND_TITLE = "transition.command.title";
    String TRANSITION_TIMER_TITLE = "transition.timer.title";
    
    // button
    String BUTTON_SAVE = "button.save";
    String BUTTON_CANCEL = "button.cancel";

}
