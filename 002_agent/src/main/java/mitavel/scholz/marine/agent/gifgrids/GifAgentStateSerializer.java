/*
 * Stores a GifAgentState as a char marker, followed by its int code when present, with '#' alone
 * standing for null. readObject parses the same layout that writeObject produces, so the two must
 * change together.
 */
package mitavel.scholz.marine.agent.gifgrids;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.persistence.ParameterSerializer;

public class GifAgentStateSerializer implements ParameterSerializer<GifAgentState, DataInputStream, DataOutputStream> {

	public GifAgentStateSerializer() {	
	}
	
	@Override
	public GifAgentState readObject(DataInputStream inputReader) throws IOException {
		GifAgentState result = null;
		// Any marker other than '#' means an int code follows; an unknown code still reads back as
		// null through getByCode.
		if (inputReader.readChar() != '#') {
			result = GifAgentState.getByCode(inputReader.readInt());
		}
		return result;
	}

	@Override
	public void writeObject(GifAgentState object, DataOutputStream outputWriter) throws IOException {
		if (object == null) {
			outputWriter.writeChar('#');
		}
		else {
			outputWriter.writeChar('$');
			outputWriter.writeInt(object.getCode());
		}		
	}
	
}
