/*
 * Lists the kinds of input control a parameter can use, each with a numeric id from 1 to 9 that
 * getById maps back to its constant.
 */
package mitavel.scholz.marine.core.performance.element;

public enum InputTypeEnum {

	FLOAT_SLIDER(1), INTEGER_SLIDER(2), TEXT_BOX(3), FILE_PATH(4), DIRECTORY_PATH(5), SELECTION_LIST(6), SWITCH(
			7), TIME(8), COLOR(9);

	private Integer id;

	private InputTypeEnum(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return this.id;
	}

	/**
	 * The id belongs to the shared enum constant, so changing it changes what getById returns for
	 * every caller.
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	/**
	 * Compares against each constant's current id in turn and returns null for an unmatched id
	 * such as 0 or 10.
	 */
	public static InputTypeEnum getById(final int id) {
		InputTypeEnum result = null;
		if (id == FLOAT_SLIDER.id) {
			result = FLOAT_SLIDER;
		} else if (id == INTEGER_SLIDER.id) {
			result = INTEGER_SLIDER;
		} else if (id == TEXT_BOX.id) {
			result = TEXT_BOX;
		} else if (id == FILE_PATH.id) {
			result = FILE_PATH;
		} else if (id == DIRECTORY_PATH.id) {
			result = DIRECTORY_PATH;
		} else if (id == SELECTION_LIST.id) {
			result = SELECTION_LIST;
		} else if (id == SWITCH.id) {
			result = SWITCH;
		} else if (id == TIME.id) {
			result = TIME;
		} else if (id == COLOR.id) {
			result = COLOR;
		}
		return result;
	}
}
