/*
 * Holds the bundle base name and the locale codes used to load the language bundle.
 */
package mitavel.scholz.marine.javafx.i18n;

public interface Language {

    String PATH = "mitavel.scholz.marine.javafx.i18n.Language";
    String EN = "en";
    String PT_BR = "pt-br";
}
