/*
 * Collects OSC output messages and sends them as one OSC bundle, either on demand or repeatedly
 * from its own thread. Callers queue messages with addMessage and may set a target with setTarget.
 * Each sendMessages call packs every queued message into a bundle, opens a local default port if
 * no target was set, sends, then clears the queue. run loops, sending and then sleeping
 * for the configured interval, until its thread is interrupted. The queue is shared by both
 * threads, so its methods are synchronized.
 */
package mitavel.scholz.marine.core.output.osc;

import com.illposed.osc.OSCBundle;
import com.illposed.osc.OSCPortOut;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class OSCOutputManager implements Runnable {

	private long sleepInterval;
	private OSCPortOut portOut;
	private List<OSCOutputMessage> messages = new ArrayList<OSCOutputMessage>();
	private String host;
	private Integer port;
	
	public void setSleepInterval(long interval)
	{
		sleepInterval = interval;
	}
	
	public synchronized void sendMessages()
	{
		try
		{
			OSCBundle bundle = new OSCBundle();
			for(OSCOutputMessage message: messages)
			{
				bundle.addPacket(message.packMessage());
			}
			
			// Without a prior setTarget, the first send falls back to the local host on the
			// library's default SuperCollider port plus one.
			if(portOut == null)
			{
				initLocalPortOut();
			}
			portOut.send(bundle);
			// The queue is cleared only after a successful send; if packing or sending throws, the
			// messages stay queued and go out again on the next call.
			removeMessages();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public synchronized void addMessage(OSCOutputMessage message)
	{
		messages.add(message);
	}
	
	public synchronized void removeMessages()
	{
		messages = new ArrayList<OSCOutputMessage>();
	}
	
	public synchronized void setTarget(String host, Integer port)
	{
		try
		{
			// A new port is opened, and the old one closed, only when host or port differ from the
			// current target; the host compares case-insensitively, so repeated calls with the same
			// target reuse the open port.
			if(this.host == null || this.port == null || !this.host.equalsIgnoreCase(host) || !this.port.equals(port))
			{
				this.host = host;
				this.port = port;
				destroy();
				portOut = new OSCPortOut(InetAddress.getByName(host), port);
			}
		}
		catch(SocketException | UnknownHostException ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		while(true)
		{
			sendMessages();
			try
			{
				Thread.sleep(sleepInterval);
			}
			catch(InterruptedException iEx)
			{
				return;
			}
		}
	}
	
	public void destroy()
	{
		if(portOut != null)
			portOut.close();
	}
	
	private void initLocalPortOut()
	{
		try
		{
			host = InetAddress.getLocalHost().getHostName();
			port = OSCPortOut.defaultSCOSCPort() + 1;
			portOut = new OSCPortOut(InetAddress.getLocalHost(), port);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
