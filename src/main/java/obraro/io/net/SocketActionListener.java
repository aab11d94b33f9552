package obraro.io.net;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * The events that ObraroSocketServer fires to each of its SocketActions.
 *
 */
public interface SocketActionListener {

	/**
	 * Fires once the server socket is open, before the first connection is accepted.
	 * 
	 * @param source the server socket
	 */
	public void serverStarted(ServerSocket source);

	/**
	 * Fires for every listener once a request is read, before any listener gets dataReceived.
	 * Calling cancel on the argument skips this listener's dataReceived for that request.
	 * 
	 * @param source the connection and its cancel switch
	 */
	public void dataReceiving(SocketReceivingEventArgument source);

	/**
	 * Handles the request.
	 * 
	 * @param source the connection
	 * @param data   the request
	 * @return the reply written back to the client, or null for none
	 */
	public byte[] dataReceived(Socket source, byte[] data);

	public void dataSending(Socket source, String data);

	public void dataSending(Socket source, byte[] data);

	public void dataSent(Socket source, String data);

	public void dataSent(Socket source, byte[] data);
}
