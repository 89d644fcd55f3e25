/*
 * Writes and reads a particle-system state in a binary form. A leading char flag marks the whole
 * object as null ('#') or present ('$'). When present, a second flag says whether a UTF name
 * follows, and the int id comes last. readObject must consume fields in the same order that
 * writeObject emits them.
 */
package mitavel.scholz.marine.agent.particlessystem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.persistence.ParameterSerializer;

public class ParticleSystemStateSerializer implements
		ParameterSerializer<ParticleSystemState, DataInputStream, DataOutputStream> {

	private static final long serialVersionUID = -2508164343573940408L;
	//$ for-object flag
	//# null flag
	@Override
	public ParticleSystemState readObject(DataInputStream dis) throws IOException {
		ParticleSystemState result = null;
		// Any char other than '#' is taken as present, not only '$'.
		char nullFlag = dis.readChar();
		if(nullFlag != '#'){
			result = new ParticleSystemState();
			nullFlag = dis.readChar();
			if(nullFlag != '#'){
				result.setName(dis.readUTF());
			}
			result.setId(dis.readInt());
		}
		return result;
	}

	@Override
	public void writeObject(ParticleSystemState object, DataOutputStream dos)
			throws IOException {
		// For example, (2, "Follow Performer") becomes '$', '$', the UTF-encoded name, then int 2,
		// while a null object becomes just '#'.
		if(object != null){
			dos.writeChar('$');
			if(object.getName() != null){
				dos.writeChar('$');
				dos.writeUTF(object.getName());
			}
			else{
				dos.writeChar('#');
			}
			dos.writeInt(object.getId());
		}
		else
		{
			dos.writeChar('#');
		}
	}

}
