package obraro.io.net;

import java.net.Socket;
import java.util.SortedSet;

/**
 * What a listener gets in dataReceiving: the connection, and the means to cancel its own
 * dataReceived for this request.
 *
 */
public class SocketReceivingEventArgument {
	private final Socket socket;
	/**
	 * Shared by the arguments of all listeners of one connection; the server skips every index
	 * found in it.
	 */
	private final SortedSet<Integer> cancelledSocketIndex;
	private final int index;

	public SocketReceivingEventArgument(Socket socket, SortedSet<Integer> cancelledSocketIndex, int index) {
		this.socket = socket;
		this.cancelledSocketIndex = cancelledSocketIndex;
		this.index = index;
	}

	/**
	 * Skips dataReceived of the listener that got this argument.
	 */
	public void cancel() {
		cancelledSocketIndex.add(index);
	}

	public Socket getSocket() {
		return socket;
	}
}
