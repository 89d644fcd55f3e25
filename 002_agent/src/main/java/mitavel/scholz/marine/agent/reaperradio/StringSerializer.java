/*
 * Stores a string, or null, as a two-byte char marker followed by the text in DataOutputStream's
 * modified UTF-8 form. A null is written as the '#' marker alone, and readObject reverses this.
 */
package mitavel.scholz.marine.agent.reaperradio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.persistence.ParameterSerializer;

/**
 * Serializador de strings.
 */
public class StringSerializer implements ParameterSerializer<String,DataInputStream,DataOutputStream> {

	private static final long serialVersionUID = 1L;

	@Override
	public String readObject(DataInputStream dis) throws IOException {
		String result = null;
		
		char nullFlag = dis.readChar();
		// Any marker other than '#' means text follows.
		if(nullFlag != '#') {
			result = dis.readUTF();
		}
		
		return result;
	}

	@Override
	public void writeObject(String object, DataOutputStream dos) throws IOException {
		if(object != null) {
			dos.writeChar('$');
			dos.writeUTF(object);
		} else {
			dos.writeChar('#');
		}
	}
}
