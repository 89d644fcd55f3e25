/*
 * Base for typed events: subclasses name their handler interface as the type argument and
 * implement dispatch to call it on one handler.
 */
package mitavel.scholz.marine.javafx.util;

import java.lang.reflect.ParameterizedType;

public abstract class Event<H extends EventHandler> {

	@SuppressWarnings("unchecked")
	public Class<H> getAssociatedType() {
		// Reads the type argument from the runtime class's direct superclass, so it only works for
		// classes declared as extending Event<SomeHandler> directly; a further subclass has no
		// such argument there and the cast fails.
		return (Class<H>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public abstract void dispatch(H handler);

}
