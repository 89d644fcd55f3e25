/*
 * Builds the list of system fonts as TypoFont entries once, on the first call, and returns the
 * same cached list every time after that. If PFont.list gives null, the list stays empty.
 */
package mitavel.scholz.marine.agent.typo;

import java.util.ArrayList;
import java.util.List;

import processing.core.PFont;

public class TypoFontFactory {

    private static List<TypoFont> allTypoFonts;

    public static final List<TypoFont> getAllTypoFonts() {
        if (allTypoFonts == null) {
            allTypoFonts = new ArrayList<>();
            
            String[] allNames = PFont.list();
            if(allNames != null) {
                for(String name : allNames) {
                    allTypoFonts.add(new TypoFont(name));
                }
            }
        }
        return allTypoFonts;
    }
}
