/*
 * Writes a MidiStatus as a char marker, either '#' for null or '$' followed by its int status
 * value, and reads it back through MidiStatus.getByValue.
 */
package mitavel.scholz.marine.agent.midi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.persistence.ParameterSerializer;

public class MidiStatusSerializer implements ParameterSerializer<MidiStatus, DataInputStream, DataOutputStream> {

	@Override
	public MidiStatus readObject(DataInputStream dis) throws IOException {
		MidiStatus result = null;
		
		char nullFlag = dis.readChar();
		// Any marker other than '#' counts as present, and an int that matches no status yields
		// null.
		if(nullFlag != '#') {
			result = MidiStatus.getByValue(dis.readInt());
		}
		
		return result;
	}

	@Override
	public void writeObject(MidiStatus object, DataOutputStream dos)
			throws IOException {
		if(object != null) {
			dos.writeChar('$');
			dos.writeInt(object.getValue());
		} else {
			dos.writeChar('#');
		}
		
	}

}
