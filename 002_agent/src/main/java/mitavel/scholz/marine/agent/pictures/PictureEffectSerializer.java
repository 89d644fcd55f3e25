/*
 * Stores a PictureEffect as a one-character marker followed, when present, by its integer code, so
 * a null value survives a round trip.
 */
package mitavel.scholz.marine.agent.pictures;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.persistence.ParameterSerializer;

public class PictureEffectSerializer implements ParameterSerializer<PictureEffect, DataInputStream, DataOutputStream> {

	//'#' marks a null value, '$' a present one
	public PictureEffect readObject(DataInputStream inputReader) throws IOException {
		PictureEffect result = null;
		// Any marker other than '#' counts as present. A code unknown to getByCode reads back as
		// null.
		if (inputReader.readChar() != '#') {
			result = PictureEffect.getByCode(inputReader.readInt());
		}
		return result;
	}
	
	public void writeObject(PictureEffect object, DataOutputStream outputWriter) throws IOException {
		if (object == null) {
			outputWriter.writeChar('#');
		}
		else {
			outputWriter.writeChar('$');
			outputWriter.writeInt(object.getCode());
		}
	}
}
