/*
 * Callback that receives a modified flag together with a float value.
 */
package mitavel.scholz.marine.javafx.listener;

public interface StatusCheckerListener {

    void updateStatusInformation(boolean modified, float value);
}
