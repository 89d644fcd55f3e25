package mitavel.scholz.marine.core.persistence.binary;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.persistence.ParameterSerializer;

/**
 * A concrete implementation of a parameter serializer for the jointenum class.
 * This implementation reads a jointenum from a binary stream and writes a
 * jointenum to a binary stream as its index, preceded by a symbol marking it
 * as null or not null.
 * 
 */
public class JointEnumSerializer implements ParameterSerializer<JointEnum, DataInputStream, DataOutputStream> 
{
	@Override
	public JointEnum readObject(DataInputStream dis) throws IOException
	{
		JointEnum result = null;
		
		char nullFlag = dis.readChar();
		if (nullFlag != BinarySymbols.NULL_VALUE) {
			// Only the index is stored, so the result depends on JointEnum.getByIndex mapping it
			// the same way on read as on write.
			result = JointEnum.getByIndex(dis.readInt());
		}
		
		return result;
	}

	@Override
	public void writeObject(JointEnum object, DataOutputStream dos) throws IOException
	{
		// Writes two bytes for null and six for a value (flag plus int).
		if (object != null) {
			dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
			dos.writeInt(object.getIndex());
		} else {
			dos.writeChar(BinarySymbols.NULL_VALUE);
		}
	}

}
