/*
 * Turns a custom element into a binary record and back, and wraps that in file load and save;
 * BinaryPerformanceIO reuses the record methods inside its own stream. writeCustomElement buffers
 * each parameter value through writeValue, and readCustomElement builds a fresh element through
 * PluginManager and hands each matching value to readValue. Both sides must keep the same field
 * order.
 */
package mitavel.scholz.marine.core.persistence.binary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TimeParameter;
import mitavel.scholz.marine.core.persistence.ICustomElementIO;
import mitavel.scholz.marine.core.persistence.ParameterSerializer;
import mitavel.scholz.marine.core.plugin.PluginManager;

/**
 * Reads and writes custom elements (.mce) as binary records: directory, element class, name, key,
 * then every parameter as its id, input type and value. Each value is written with its length, so
 * a record whose element no longer has that parameter can still be read.
 */
public class BinaryCustomElementIO implements ICustomElementIO
{
	@Override
	public CustomElement loadCustomElement(String path)
	{
		// Any failure, including a missing plugin class or a truncated file, is printed and turned
		// into a null result, so callers must check for null.
		try(DataInputStream dis = new DataInputStream(new FileInputStream(path)))
		{
			return readCustomElement(dis);
		}
		catch(IOException | ReflectiveOperationException | RuntimeException e)
		{
			System.out.println("[Custom Element IO] Could not load \"" + path + "\".");
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void saveCustomElement(CustomElement customElement, String path)
	{
		// The missing folders are created first, since FileOutputStream does not create them.
		new File(path).getParentFile().mkdirs();
		try(DataOutputStream dos = new DataOutputStream(new FileOutputStream(path)))
		{
			writeCustomElement(customElement, dos);
		}
		catch(IOException e)
		{
			System.out.println("[Custom Element IO] Could not save \"" + path + "\".");
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one custom element record to the stream.
	 */
	public void writeCustomElement(CustomElement customElement, DataOutputStream dos) throws IOException
	{
		writeString(customElement.getDirectory(), dos);
		// The class name is written without the null marker that the other strings get.
		dos.writeUTF(customElement.getElement().getClass().getName());
		writeString(customElement.getName(), dos);
		dos.writeInt(customElement.getKey());
		Map<Integer, Parameter> parameters = customElement.getElement().getParameters();
		dos.writeInt(parameters.size());
		for(Parameter parameter : parameters.values())
		{
			// The value goes to its own buffer first so its byte count can be written before it;
			// e.g. a time value is 8 bytes, and the text "text" is 2 marker bytes, 2 length bytes
			// and 4 characters, so also 8.
			ByteArrayOutputStream value = new ByteArrayOutputStream();
			writeValue(parameter, new DataOutputStream(value));
			dos.writeInt(parameter.getId());
			dos.writeInt(parameter.getInput().getId());
			dos.writeInt(value.size());
			value.writeTo(dos);
		}
	}
	
	/**
	 * Reads one custom element record: a new instance of the element class gets the saved values of
	 * the parameters it has.
	 */
	public CustomElement readCustomElement(DataInputStream dis) throws IOException, ReflectiveOperationException
	{
		String directory = readString(dis);
		String className = dis.readUTF();
		String name = readString(dis);
		int key = dis.readInt();
		// The saved class name is resolved through the plugin class loader, so a record of a
		// plugin element loads only while that plugin is installed; the new instance starts with
		// its default parameter values.
		Element element = (Element) PluginManager.getInstance().loadElementClass(className).getDeclaredConstructor().newInstance();
		int count = dis.readInt();
		for(int i = 0; i < count; i++)
		{
			// The saved id is used as a map key, so this relies on the element's parameter map
			// being keyed by parameter id; an unknown id yields null.
			Parameter parameter = element.getParameters().get(dis.readInt());
			int input = dis.readInt();
			// The value bytes are always consumed, even when skipped below, to keep the stream
			// aligned on the next entry or record.
			byte[] value = new byte[dis.readInt()];
			dis.readFully(value);
			// A parameter that is gone or whose input type changed keeps the default of the new
			// instance.
			if(parameter != null && parameter.getInput().getId() == input)
				readValue(parameter, new DataInputStream(new ByteArrayInputStream(value)));
		}
		return new CustomElement(element, name, key, directory);
	}
	
	@SuppressWarnings("unchecked")
	private void writeValue(Parameter parameter, DataOutputStream dos) throws IOException
	{
		// A parameter of none of these kinds writes nothing, so its recorded length is 0 and
		// readValue reads nothing back.
		if(parameter instanceof NumberParameter)
			dos.writeFloat(((NumberParameter) parameter).getValue());
		else if(parameter instanceof FlagParameter)
			dos.writeBoolean(((FlagParameter) parameter).getValue());
		else if(parameter instanceof TextParameter)
			writeString(((TextParameter) parameter).getValue(), dos);
		else if(parameter instanceof TimeParameter)
			dos.writeLong(((TimeParameter) parameter).getValue());
		else if(parameter instanceof ColorParameter)
			dos.writeInt(((ColorParameter) parameter).getValue());
		else if(parameter instanceof SelectionParameter)
		{
			SelectionParameter<Object> selection = (SelectionParameter<Object>) parameter;
			((ParameterSerializer<Object, DataInputStream, DataOutputStream>) selection.getSerializer())
					.writeObject(selection.getValue(), dos);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void readValue(Parameter parameter, DataInputStream dis) throws IOException
	{
		if(parameter instanceof NumberParameter)
			((NumberParameter) parameter).setValue(dis.readFloat());
		else if(parameter instanceof FlagParameter)
			((FlagParameter) parameter).setValue(dis.readBoolean());
		else if(parameter instanceof TextParameter)
			((TextParameter) parameter).setValue(readString(dis));
		else if(parameter instanceof TimeParameter)
			((TimeParameter) parameter).setValue(dis.readLong());
		else if(parameter instanceof ColorParameter)
			((ColorParameter) parameter).setValue(dis.readInt());
		else if(parameter instanceof SelectionParameter)
		{
			SelectionParameter<Object> selection = (SelectionParameter<Object>) parameter;
			Object value = ((ParameterSerializer<Object, DataInputStream, DataOutputStream>) selection.getSerializer())
					.readObject(dis);
			// The list's own entry, so the editor finds the value in the list.
			List<Object> list = selection.getList();
			// indexOf compares with equals; a value not in the list, or a missing list, is kept as
			// deserialized.
			int index = list == null ? -1 : list.indexOf(value);
			selection.setValue(index >= 0 ? list.get(index) : value);
		}
	}
	
	/**
	 * A char marker comes first so null survives the round trip; writeUTF then stores a 2-byte
	 * length and the modified UTF-8 bytes, and throws for strings over 65535 encoded bytes.
	 */
	static void writeString(String value, DataOutputStream dos) throws IOException
	{
		if(value == null)
			dos.writeChar(BinarySymbols.NULL_VALUE);
		else
		{
			dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
			dos.writeUTF(value);
		}
	}
	
	static String readString(DataInputStream dis) throws IOException
	{
		return dis.readChar() == BinarySymbols.NULL_VALUE ? null : dis.readUTF();
	}
}
