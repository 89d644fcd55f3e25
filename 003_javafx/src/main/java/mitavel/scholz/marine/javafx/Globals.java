package mitavel.scholz.marine.javafx;

/**
 * Place for global constants.
 *
 */
public interface Globals {

}
