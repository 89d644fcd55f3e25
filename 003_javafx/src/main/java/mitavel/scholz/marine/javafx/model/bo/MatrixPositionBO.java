package mitavel.scholz.marine.javafx.model.bo;

/**
 * A cell of the element table: its row (track) and column (position).
 */
public class MatrixPositionBO {
    private final int row;
    private final int column;

    public MatrixPositionBO(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
