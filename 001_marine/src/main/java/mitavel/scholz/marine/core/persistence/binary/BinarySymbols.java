package mitavel.scholz.marine.core.persistence.binary;

/**
 * Interface wich containes some symbols for null values or valid values
 * for the binary files.
 * 
 */
public interface BinarySymbols {
	/**
	 * Every nullable value in the binary files is preceded by one of these two chars, written with
	 * writeChar as two bytes.
	 */
	public static final char NULL_VALUE = '#';
	public static final char NOT_NULL_VALUE = '$';
}
