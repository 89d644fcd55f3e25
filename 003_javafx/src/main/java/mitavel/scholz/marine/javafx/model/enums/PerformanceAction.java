/*
 * Three performance action kinds, with a lookup from a lowercase name.
 */
package mitavel.scholz.marine.javafx.model.enums;

public enum PerformanceAction
{
    GESTURE,
    TIMER,
    COMMAND;

    /**
     * Only exact lowercase names match, so "Timer" gives null; a null name throws.
     */
    public static PerformanceAction getValue(String name)
    {
        if (name.equals(TIMER.toString().toLowerCase()))
        {
            return TIMER;
        }
        else if (name.equals(COMMAND.toString().toLowerCase()))
        {
            return COMMAND;
        }
        else if (name.equals(GESTURE.toString().toLowerCase()))
        {
            return GESTURE;
        }
        return null;
    }
}
