/*
 * Writes a performance's element table as a header, the two table dimensions, one slot per cell
 * track by track and one transition slot per position, and reads it back in the same order;
 * element records are delegated to BinaryCustomElementIO.
 */
package mitavel.scholz.marine.core.persistence.binary;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import mitavel.scholz.marine.core.performance.ElementTable;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.transition.CommandTransition;
import mitavel.scholz.marine.core.performance.transition.TimerTransition;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.core.performance.transition.TransitionTypeEnum;
import mitavel.scholz.marine.core.persistence.IPerformanceIO;

/**
 * Reads and writes performances (.mfp) as binary files: a header, the table size, each cell's
 * custom element record (or the null symbol) and each transition slot (its type, and a timer's
 * duration).
 */
public class BinaryPerformanceIO implements IPerformanceIO
{
	private static final String HEADER = "Marine performance";
	
	private BinaryCustomElementIO customElementIO = new BinaryCustomElementIO();
	
	@Override
	public void openPerformance(Performance performance, String fileUrl)
	{
		try(DataInputStream dis = new DataInputStream(new FileInputStream(fileUrl)))
		{
			// A file whose first string differs is refused before anything is built.
			if(!HEADER.equals(dis.readUTF()))
				throw new IOException("Not a performance file.");
			// Java evaluates the arguments left to right, so the track count is read before the
			// per-track count, matching the write order.
			ElementTable table = new ElementTable(dis.readInt(), dis.readInt());
			for(int track = 0; track < table.getMaxTracks(); track++)
			{
				for(int position = 0; position < table.getMaxElementsPerTrack(); position++)
				{
					if(dis.readChar() != BinarySymbols.NULL_VALUE)
						table.addElement(customElementIO.readCustomElement(dis), track, position, false);
				}
			}
			for(int position = 0; position < table.getMaxElementsPerTrack(); position++)
			{
				if(dis.readChar() != BinarySymbols.NULL_VALUE)
				{
					Transition transition;
					// An unknown type name makes valueOf throw, which the catch below reports; any
					// type other than TIMER becomes a command transition.
					if(TransitionTypeEnum.valueOf(dis.readUTF()) == TransitionTypeEnum.TIMER)
					{
						TimerTransition timer = new TimerTransition();
						long duration = dis.readLong();
						timer.setDuration(duration);
						// Both durations start from the saved original duration, since the save
						// writes only that one.
						timer.setOriginalDuration(duration);
						transition = timer;
					}
					else
						transition = new CommandTransition();
					table.addTransition(transition, position, false);
				}
			}
			// The table replaces the current one only after the whole file was read, so a failed
			// open leaves the performance unchanged.
			performance.setElementTable(table);
		}
		catch(IOException | ReflectiveOperationException | RuntimeException e)
		{
			System.out.println("[Performance IO] Could not open \"" + fileUrl + "\": " + e);
		}
	}
	
	@Override
	public void savePerformance(Performance performance, String fileUrl)
	{
		try(DataOutputStream dos = new DataOutputStream(new FileOutputStream(fileUrl)))
		{
			ElementTable table = performance.getElementTable();
			dos.writeUTF(HEADER);
			dos.writeInt(table.getMaxTracks());
			dos.writeInt(table.getMaxElementsPerTrack());
			// The reader loops maxTracks by maxElementsPerTrack, so these arrays must hold exactly
			// that many cells in track order.
			for(CustomElement[] track : table.getElements())
			{
				for(CustomElement element : track)
				{
					if(element == null)
						dos.writeChar(BinarySymbols.NULL_VALUE);
					else
					{
						dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
						customElementIO.writeCustomElement(element, dos);
					}
				}
			}
			// The reader expects one transition slot per position, maxElementsPerTrack in all.
			for(Transition transition : table.getTransitions())
			{
				if(transition == null)
					dos.writeChar(BinarySymbols.NULL_VALUE);
				else
				{
					dos.writeChar(BinarySymbols.NOT_NULL_VALUE);
					dos.writeUTF(transition.getType().name());
					if(transition instanceof TimerTransition)
						dos.writeLong(((TimerTransition) transition).getOriginalDuration());
				}
			}
		}
		catch(IOException e)
		{
			System.out.println("[Performance IO] Could not save \"" + fileUrl + "\": " + e);
		}
	}
}
