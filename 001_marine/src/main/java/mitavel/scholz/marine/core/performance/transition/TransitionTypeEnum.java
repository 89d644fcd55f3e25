package mitavel.scholz.marine.core.performance.transition;

/**
 * The kinds of transition between two positions of a performance.
 */
public enum TransitionTypeEnum {
	TIMER, COMMAND
}
