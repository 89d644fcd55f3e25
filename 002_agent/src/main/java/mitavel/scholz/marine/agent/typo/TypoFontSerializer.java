/*
 * Writes and reads a TypoFont as char markers plus a UTF string. '#' marks a null font; otherwise
 * '$' is followed either by '$' and the name or by '#' for a null name.
 */
package mitavel.scholz.marine.agent.typo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.persistence.ParameterSerializer;

public class TypoFontSerializer implements ParameterSerializer<TypoFont, DataInputStream, DataOutputStream> {

    private static final long serialVersionUID = -2508164343573940408L;

    /**
     * Any marker other than '#' counts as present, so the reader accepts '$' or any other
     * character. Reading must use the same order as writeObject: object marker, then name marker,
     * then name.
     */
    @Override
    public TypoFont readObject(DataInputStream dis) throws IOException {
        TypoFont result = null;
        
        char nullFlag = dis.readChar();
        
        if(nullFlag != '#' ) {
            result = new TypoFont();
            
            nullFlag = dis.readChar();
            
            if(nullFlag != '#' ) {
                result.setName(dis.readUTF());
            }
        }
        
        return result;
    }

    @Override
    public void writeObject(TypoFont object, DataOutputStream dos) throws IOException {
        if (object != null) {
            dos.writeChar('$');
            if (object.getName() != null) {
                dos.writeChar('$');
                dos.writeUTF(object.getName());
            } else {
                dos.writeChar('#');
            }
        } else {
            dos.writeChar('#');
        }
    }
}
