/*
 * Each language pairs a display title with a country code and a language code, for example PT_BR
 * with BR and pt.
 */
package mitavel.scholz.marine.javafx.i18n;

public enum LanguageEnum {

    EN("English", "US", "en"), PT_BR("Português", "BR", "pt");

    public String title;
    public String country;
    public String code;

    private LanguageEnum(String title, String country, String code) {
        this.title = title;
        this.country = country;
        this.code = code;
    }
}
