/*
 * Converts a Feature to and from a binary stream in which each value is preceded by a marker char,
 * '#' for null and '$' for present. writeObject writes an outer marker for the feature itself,
 * then one marker per field in the fixed order id, name, value, minValue, maxValue, joint, with
 * the data following only when the field is present. readObject consumes the same sequence in the
 * same order, so the two methods must be changed together or the stream falls out of step.
 */
package mitavel.scholz.marine.core.persistence.binary;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.persistence.ParameterSerializer;

/**
 * A concrete implementation of a parameter serializer for the feature class.
 * This implementation reads a feature from a binary stream and writes a feature
 * to a binary stream, where each value is preceded by a symbol marking it as
 * null or not null.
 * 
 */
public class FeatureSerializer implements ParameterSerializer<Feature, DataInputStream, DataOutputStream>
{
	@Override
	public Feature readObject(DataInputStream dis) throws IOException
	{
		Feature result = null;
		
		// Any marker other than '#' counts as present, so the reader does not require the '$' that
		// writeObject emits.
		char nullFlag = dis.readChar();
		if (nullFlag != BinarySymbols.NULL_VALUE) {
			result = new Feature();
			
			nullFlag = dis.readChar();
			if (nullFlag != BinarySymbols.NULL_VALUE) {
				// Per-field markers let a partly filled Feature survive a round trip: id "a" with
				// a null name reads back with id "a" and no name, since a '#' is followed by no
				// data.
				result.setId(dis.readUTF());
			}
			
			nullFlag = dis.readChar();
			if (nullFlag != BinarySymbols.NULL_VALUE) {
				result.setName(dis.readUTF());
			}
			
			nullFlag = dis.readChar();
			if (nullFlag != BinarySymbols.NULL_VALUE) {
				result.setValue(dis.readFloat());
			}
			
			nullFlag = dis.readChar();
			if (nullFlag != BinarySymbols.NULL_VALUE) {
				result.setMinValue(dis.readFloat());
			}
			
			nullFlag = dis.readChar();
			if (nullFlag != BinarySymbols.NULL_VALUE) {
				result.setMaxValue(dis.readFloat());
			}
			
			nullFlag = dis.readChar();
			if (nullFlag != BinarySymbols.NULL_VALUE) {
				// The joint travels as the int from getIndex and is rebuilt with getByIndex, so
				// both must map the same index to the same constant.
				result.setJoint(JointEnum.getByIndex(dis.readInt()));
			}
		}
		
		return result;
	}

	@Override
	public void writeObject(Feature feature, DataOutputStream dos) throws IOException
	{
		if (feature != null) {
			
			dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
			
			if (feature.getId() != null) {
				dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
				dos.writeUTF(feature.getId());
			} else {
				dos.writeChar(BinarySymbols.NULL_VALUE);
			}
			
			if (feature.getName() != null) {
				dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
				dos.writeUTF(feature.getName());
			} else {
				dos.writeChar(BinarySymbols.NULL_VALUE);
			}
			
			if (feature.getValue() != null) {
				dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
				dos.writeFloat(feature.getValue());
			} else {
				dos.writeChar(BinarySymbols.NULL_VALUE);
			}
			
			if (feature.getMinValue() != null) {
				dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
				dos.writeFloat(feature.getMinValue());
			} else {
				dos.writeChar(BinarySymbols.NULL_VALUE);
			}
			
			if (feature.getMaxValue() != null) {
				dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
				dos.writeFloat(feature.getMaxValue());
			} else {
				dos.writeChar(BinarySymbols.NULL_VALUE);
			}
			
			if (feature.getJoint() != null) {
				dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
				dos.writeInt(feature.getJoint().getIndex());
			} else {
				dos.writeChar(BinarySymbols.NULL_VALUE);
			}
			
		} else {
			// A null feature is a lone '#' with no field data, which readObject turns back into
			// null.
			dos.writeChar(BinarySymbols.NULL_VALUE);
		}

	}

}
