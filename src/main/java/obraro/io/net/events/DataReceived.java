package obraro.io.net.events;

import java.net.Socket;

/**
 * This abstract class represents a function which fires if a new socket receves
 * incomming data.
 *
 */
public abstract class DataReceived {

	/**
	 * "Fires" all classes which are member of this class eg. the method which is
	 * executed if socket receives new data.
	 * 
	 * @param socket Socket where the data is incomming
	 * @param data   The raw data received by the socket
	 * @return
	 */
	public abstract Object[] fire(Socket socket, byte[] data);
}
