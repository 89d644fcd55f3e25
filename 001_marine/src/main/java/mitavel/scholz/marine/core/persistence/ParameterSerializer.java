package mitavel.scholz.marine.core.persistence;

import java.io.IOException;
import java.io.Serializable;

public interface ParameterSerializer<T, I, O> extends Serializable
{
	/**
	 * Marker characters that can tell a null value from a present one in the written data.
	 */
	public char NULL_VALUE = '#';
	
	public char NOT_NULL_VALUE = '$';
	
	/**
	 * Reads an object instance from the given input stream.
	 * 
	 * @param in	The stream to read.
	 * @return The object instance.
	 * @throws	IOException If the reading fails.
	 */
	public T readObject(I in) throws IOException;
	
	/**
	 * Write the given object instance to specified output stream.
	 * 
	 * @param objectInstance	The object instance to write.
	 * @param out				The stream to write.
	 * @throws	IOException If the writing fails.
	 */
	public void writeObject(T objectInstance, O out) throws IOException;
}
