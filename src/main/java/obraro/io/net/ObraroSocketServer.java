package obraro.io.net;

import obraro.io.IOManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class represent a SocketServer which can handle multiple SocketActions
 * and implements Runnable to handle incoming data. It can be started on a new
 * thread to not block the current thread.
 * 
 */
public class ObraroSocketServer implements Runnable {

	// #############################################
	// ################ variables ################
	// #############################################
	private ServerSocket serverSocket;
	/**
	 * Holds the most recently accepted connection; each accept overwrites it.
	 */
	private Socket socket = null;

	/**
	 * Milliseconds, applied both to accept and to reads on every accepted socket; 0 means wait
	 * without limit.
	 */
	public int timeout = 0;

	private int port = 444;
	
	public final List<SocketActionListener> socketActions = new ArrayList<SocketActionListener>();

	final HashMap<String, Boolean> ipMap;

	/**
	 * If true, incoming connections are handled without checking the ip map
	 */
	private boolean noSession = true;

	/**
	 * When true, the request is read with size information and every reply is preceded by its
	 * length as a 4-byte int.
	 */
	public boolean addSizeInfo = false;
	// #############################################
	// ###############public methods###############
	// #############################################

	public ObraroSocketServer(HashMap<String, Boolean> ipMap) {
		this.ipMap = ipMap;

	}

	/**
	 * Adds a new SocketAction to this server
	 * 
	 * @param sal
	 */
	public void addSocketAction(SocketActionListener sal) {
		socketActions.add(sal);
	}

	/**
	 * Removes the specified SocketAction.
	 * 
	 * @param sal
	 */
	public void removeSocketAction(SocketActionListener sal) {
		socketActions.remove(sal);
	}

	/**
	 * Removes the SocketAction at the given index
	 * 
	 * @param index
	 */
	public void removeSocketActionAt(int index) {
		socketActions.remove(index);
	}

	/**
	 * Builds one argument per listener, where i is the listener's position in socketActions. All
	 * arguments share one cancelledSocketIndex set.
	 */
	private SocketReceivingEventArgument[] initReceivingArguments(int lengthSocketActions, Socket socket,
			SortedSet<Integer> cancelledSocketIndex) {
		SocketReceivingEventArgument[] socketArgs = new SocketReceivingEventArgument[lengthSocketActions];
		for (int i = 0; i < socketArgs.length; i++) {
			socketArgs[i] = new SocketReceivingEventArgument(socket, cancelledSocketIndex, i);
		}
		return socketArgs;
	}

	SocketReceivingEventArgument[] socketArgs = new SocketReceivingEventArgument[0];

	/**
	 * Handles the incoming data and replies with the responses from the added
	 * SocketActions.
	 */
	@Override
	public void run() {
		try {

			// The port is read only here, so setPort has to be called before the thread starts.
			serverSocket = new ServerSocket(port);
			serverSocket.setSoTimeout(timeout);
			serverSocket.setReuseAddress(true);
			// Fires once, before the first accept.
			for (SocketActionListener l : socketActions)
				l.serverStarted(serverSocket);

			// Connections are handled one at a time on this thread, so a slow listener delays the
			// next accept.
			while (true) {
				try {
					socket = serverSocket.accept();
				} catch (SocketTimeoutException ex) {
					// No client came within the timeout: keep waiting.
					continue;
				}
				socket.setSoTimeout(timeout);

				Socket currentSocket = socket;
				// Per-connection exceptions are caught here so that one failing client does not
				// end the accept loop.
				try {
					currentSocket.setReuseAddress(false);
					currentSocket.setKeepAlive(false);
					currentSocket.setTcpNoDelay(true);
					byte[] response = null;
					OutputStream out = currentSocket.getOutputStream();
					DataOutputStream dao = new DataOutputStream(out);

					// is the current ip connected
					if (noSession || ipMap.containsKey(currentSocket.getInetAddress().getHostAddress())) {

						// Reached for every address while noSession is true. Otherwise only
						// addresses present as keys in ipMap get here, whatever their Boolean
						// value.
						byte[] result = IOManager.readAll(currentSocket, addSizeInfo);

						// The whole request is read once, then the input side is shut.
						currentSocket.shutdownInput();

						// if the client send data continue
						if (result != null) {
							int socketIndex = 0;
							// stores the indices which dont have to be executed
							SortedSet<Integer> cancelIndex = new TreeSet<>();
							// init args for this connection
							socketArgs = initReceivingArguments(socketActions.size(), currentSocket, cancelIndex);

							// fire event for all listeners
							// Every listener gets dataReceiving before any listener gets
							// dataReceived. Indices put into cancelIndex during this pass are
							// skipped in the next one.
							for (SocketActionListener l : socketActions) {
								l.dataReceiving(socketArgs[socketIndex]);
								socketIndex++;
							}

							// run all listeners which were not cancelled
							socketIndex = 0;
							for (SocketActionListener l : socketActions) {

								// Indices are list positions, so socketActions must not change
								// while a connection is being handled.
								if (cancelIndex.contains(socketIndex)) {
									// If the index should not be executed skip it and remove it from set
									cancelIndex.remove(socketIndex);
								} else {
									response = l.dataReceived(currentSocket, result);

									// A null reply writes nothing. Several non-null replies go out
									// back to back, each with its own length prefix when
									// addSizeInfo is set.
									if (response != null) {
										if (addSizeInfo)
											dao.writeInt(response.length);

										dao.write(response);
										dao.flush();
									}
								}
								socketIndex++;
							}
							// Signals end of stream to the client once all listeners have run.
							currentSocket.shutdownOutput();
						}
					}
					// Also reached for rejected addresses and empty reads, which close the socket
					// without a reply.
					currentSocket.close();
					System.gc();
				} catch (Exception ex) {
					ex.printStackTrace();
					try {
						currentSocket.close();
					} catch (IOException closeEx) {
						closeEx.printStackTrace();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// #############################################
	// ############setter and getter##############
	// #############################################

	public ServerSocket getServerSocket() {
		return serverSocket;
	}

	public void setServerSocket(ServerSocket serverSocket) {
		this.serverSocket = serverSocket;
	}

	public boolean isNoSession() {
		return noSession;
	}

	public void setNoSession(boolean noSession) {
		this.noSession = noSession;
	}

	public HashMap<String, Boolean> getIpMap() {
		return ipMap;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

}
