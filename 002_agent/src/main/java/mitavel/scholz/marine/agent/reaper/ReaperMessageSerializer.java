package mitavel.scholz.marine.agent.reaper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.persistence.ParameterSerializer;

/**
 * Writes a ReaperMessage as a one-char flag followed by its index. A null message is written as
 * just the flag.
 */
public class ReaperMessageSerializer implements ParameterSerializer<ReaperMessage, DataInputStream, DataOutputStream> {

	@Override
	public ReaperMessage readObject(DataInputStream dis) throws IOException {
		ReaperMessage result = null;
		
		// read null flag
		char nullFlag = dis.readChar();
		// if not null, read the value
		if ( nullFlag != '#' ) {
			// Any flag other than '#' is treated as present. An unknown index still decodes to
			// null through getByIndex.
			result = ReaperMessage.getByIndex( dis.readInt() );
		}
		
		// return result
		return result;
	}

	@Override
	public void writeObject(ReaperMessage object, DataOutputStream dos)
			throws IOException {
		// write null flag if the object is null
		if ( object != null ) {
			// '$' marks a present value. Reading back relies on this exact char/int layout.
			dos.writeChar('$');
			dos.writeInt( object.getIndex() );
		} else {
			dos.writeChar('#');
		}
	}
		
}
