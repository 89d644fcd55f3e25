package mitavel.scholz.marine.javafx.listener;

import mitavel.scholz.marine.core.performance.element.CustomElement;

/**
 * Listener interface for {@link PerformanceElementUsedWidget}.
 *
 */
public interface PerformanceElementUsedWidgetListener {

    /**
     * Indicates that a used element has been selected. Calls {@code onPerformanceElementDoubleClick} when used double click.
     *
     * @param customElement
     * @param rowIndex
     * @param columnIndex
     * @param clickCount
     */
    void onPerformanceElementUsedClick(CustomElement customElement, int rowIndex, int columnIndex, int clickCount);

    /**
     * Indicates that a used element has been removed.
     *
     * @param rowIndex
     * @param columnIndex
     */
    void removeUsedElement(int rowIndex, int columnIndex);

    /**
     * Indicates that a used element has been moved or copied.
     *
     * @param fromRowIndex
     * @param fromColumnIndex
     * @param toRowIndex
     * @param toColumnIndex
     * @param copy flag for copy of the element
     */
    void moveUsedElement(int fromRowIndex, int fromColumnIndex, int toRowIndex, int toColumnIndex, boolean copy);

    /**
     * Indicates that a used element has been added or copied. When copy is active rowIndex is -1.
     *
     * @param clicks
     * @param rowIndex
     * @param columnIndex
     * @param copy
     */
    void addUsedElement(int clicks, int rowIndex, int columnIndex, boolean copy);
}
