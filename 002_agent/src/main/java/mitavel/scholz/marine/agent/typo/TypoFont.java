/*
 * Holds a font name that can be chosen in Typo's font selection. Equality compares names ignoring
 * case, and two fonts with null names count as equal, so a selection matches list entries
 * regardless of letter case.
 */
package mitavel.scholz.marine.agent.typo;

public class TypoFont {

    private String name;

    public TypoFont() {
    }

    public TypoFont(String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null name only equals another null name. Non-TypoFont objects and null are never equal.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;

        if (other != null && other instanceof TypoFont) {
            TypoFont otherFont = (TypoFont) other;

            if (name == null && otherFont.getName() == null) {
                result = true;
            } else if ((name == null && otherFont.getName() != null)
                    || (name != null && otherFont.getName() == null)) {
                result = false;
            } else {
                result = name.equalsIgnoreCase(otherFont.getName());
            }
        }

        return result;
    }

    /**
     * Matches equals: fonts whose names differ only in letter case share a hash code.
     */
    @Override
    public int hashCode() {
        return name == null ? 0 : name.toLowerCase().hashCode();
    }
}
