/*
 * Stores a nullable LightJams agent state as a character marker, followed by the state's integer
 * code when one is present. A null state writes only '#', and the reader returns null on that
 * marker. Any other marker makes the reader read an int, so writes and reads must stay in the same
 * order.
 */
package mitavel.scholz.marine.agent.lightjams;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.persistence.ParameterSerializer;

/**
 * LightJams agent internal state serializer.
 * 
 * @see ParameterSerializer
 *
 */
public class LightJamsAgentStateSerializer implements ParameterSerializer<LightJamsAgentState, DataInputStream, DataOutputStream> {

	/** Serial Version UID */
	private static final long serialVersionUID = -3741926678810711718L;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public LightJamsAgentState readObject(DataInputStream inputReader) throws IOException {
		
		LightJamsAgentState result = null;

	    // Reading start char
		if (inputReader.readChar() != '#') {
			// Reading parameter content and converting to object
			result = LightJamsAgentState.getByCode(inputReader.readInt());	    			
		}
		
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeObject(LightJamsAgentState object, DataOutputStream outputWriter) throws IOException {
		
		// Null writes no code, so the reader must not read an int after '#'.
		if (object == null) {
			outputWriter.writeChar('#');
		} else {
			outputWriter.writeChar('$');
			// The reader turns this code back into a state with getByCode.
			outputWriter.writeInt(object.getCode());
		}
	}
}
