package obraro.io.net;

import obraro.io.IOManager;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * This class manages the communication via sockets. It starts on startServer(int) a new
 * ObraroSocketServer thread on port and can be stopped by closeConnection().
 * 
 */
public class SocketManager {

	// #############################################
	// ################ variables ################
	// #############################################
	private final HashMap<String, Boolean> ipMap = new HashMap<>();

	/**
	 * One server and one thread per manager. A Thread starts only once, so calling startServer
	 * after it has ended makes start throw IllegalThreadStateException.
	 */
	public final ObraroSocketServer server = new ObraroSocketServer(ipMap);
	public final Thread serverThread = new Thread(server);

	public Socket clientSocket = null;

	/**
	 * Shared by server start and client connects, in milliseconds; 0 means no limit.
	 */
	public int timeout = 0;

	public BufferedInputStream socketInputStream = null;

	private String host;
	private int port;
	private boolean addSizeInfo = false;

	// #############################################
	// ###############public methods###############
	// #############################################

	public SocketManager() {
	}

	public SocketManager(Socket socket) {
		clientSocket = socket;
	}

	public SocketManager(String host, int port, boolean addSizeInfo) {
		this(host, port);
		setAddSizeInfo(addSizeInfo);
	}

	public SocketManager(String host, int port) {
		this.host = host;
		this.port = port;
	}

	// #############################################
	// ############ server related code ############
	// #############################################

	/**
	 * Starts the ObraroSocketServer on the given port
	 * 
	 * @param port
	 */
	public void startServer(int port, int timeout) {
		this.timeout = timeout;
		startServer(port);
	}

	/**
	 * Starts the ObraroSocketServer on the given port if it is not already
	 * running.
	 * 
	 * @param port
	 */
	public void startServer(int port) {
		// Port, timeout and addSizeInfo are copied into the server only here; changing them later
		// does not affect a running server.
		if (!serverThread.isAlive()) {
			server.setPort(port);
			server.timeout = timeout;
			server.addSizeInfo = addSizeInfo;
			serverThread.start();
		}
	}

	// #############################################
	// ############ client related code ############
	// #############################################

	/**
	 * Connects to the defined host and port with the given timeout
	 * 
	 * @param host
	 * @param port
	 * @param timeout
	 * @return
	 */
	public boolean connect(String host, int port, int timeout) {
		this.timeout = timeout;
		return connect(host, port);
	}

	/**
	 * Connects to the defined host and port
	 * 
	 * @param host
	 * @param port
	 * @return
	 */
	public boolean connect(String host, int port) {
		// Host and port are stored even if the connection fails.
		this.host = host;
		this.port = port;
		try {
			clientSocket = new Socket(host, port);
			clientSocket.setReuseAddress(false);
			clientSocket.setKeepAlive(false);
			clientSocket.setTcpNoDelay(true);
			clientSocket.setSoTimeout(timeout);

			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Connects to the given host via port and writes the given text to this socket
	 * 
	 * @param host target host
	 * @param port port to connect to
	 * @param text text to write to socket
	 * @return
	 */
	public boolean sendText(String host, int port, String text) {
		this.host = host;
		this.port = port;
		return sendText(text);

	}

	/**
	 * Connects to the defined host and writes the given text to this socket
	 * 
	 * @param text text to send to socket
	 * @return
	 */
	public boolean sendText(String text) {
		return sendData(text.getBytes());
	}

	private byte[] receivedData = null;

	/**
	 * @return returns the last received data as a string or null if null from
	 *         socket
	 */
	public String getReceivedString() {
		if (receivedData == null)
			return null;
		return new String(receivedData);
	}

	/**
	 * 
	 * @return return the last received data
	 */
	public byte[] getReceivedData() {
		return receivedData;
	}

	/**
	 * Connects to the defined host port and writes the data to this socket
	 * 
	 * @param data data to send
	 * @return true on success
	 */
	public boolean sendData(byte[] data) {
		return sendData(data, false);
	}

	/**
	 * Connects to the defined host port and writes the data to this socket
	 * respecting the given timeout
	 * 
	 * @param data    data to send
	 * @param timeout
	 * @return true on success
	 */
	public boolean sendData(byte[] data, int timeout) {
		return sendData(data, timeout, false);

	}

	/**
	 * Connects to the defined host port and writes the data to this socket
	 * respecting the given timeout the waits for the server response which is
	 * written to the receivedData if waitForResponse is true
	 * 
	 * @param data            data to send
	 * @param timeout
	 * @param waitForResponse
	 * @return
	 */
	public boolean sendData(byte[] data, int timeout, boolean waitForResponse) {
		this.timeout = timeout;
		return sendData(data, waitForResponse);

	}

	/**
	 * Connects to the defined host port and writes the data to this socket then
	 * waits for the server response which is written to the receivedData if
	 * waitForResponse is true
	 * 
	 * @param data            data to send
	 * @param waitForResponse
	 * @return
	 */
	public boolean sendData(byte[] data, boolean waitForResponse) {
		// An open socket is reused until its output is shut after a send; then a new connect
		// happens.
		boolean isConnected = clientSocket != null && clientSocket.isConnected() && !clientSocket.isClosed()
				&& !clientSocket.isOutputShutdown();
		if (!isConnected)
			isConnected = connect(host, port, timeout);
		if (isConnected) {

			try {
				OutputStream out = clientSocket.getOutputStream();
				try {
					if (out != null) {
						DataOutputStream dao = new DataOutputStream(out);
						// add size info if needed
						byte[] dataBuff = null;
						if (addSizeInfo) {
							// Example: 3 data bytes give a 7-byte buffer whose first 4 bytes hold
							// the length 3 in big-endian order, matching DataOutputStream.writeInt
							// on the server side.
							ByteBuffer bb = ByteBuffer.allocate(data.length + 4);
							bb.putInt(data.length);
							bb.put(data);
							dataBuff = bb.array();
						} else
							dataBuff = data;

						dao.write(dataBuff);
						dao.flush();
						// Ends the request so the server's read completes, while the socket can
						// still read the reply.
						clientSocket.shutdownOutput();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}

				// wait for server response
				try {
					// Without waitForResponse, receivedData keeps its previous value.
					if (waitForResponse) {
						receivedData = IOManager.readAll(clientSocket, addSizeInfo);
						clientSocket.shutdownInput();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// No stale reply stays behind a failed read.
					receivedData = null;
					return false;
				}

				// Returns true once the data was written and, if asked, the reply was read.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
		return false;
	}

	/**
	 * Tries to close the current client socket connection and stops the server
	 * thread if active, by closing its server socket
	 * 
	 * @return true on success
	 */
	public boolean closeConnection() {

		try {
			if (serverThread.isAlive() && server.getServerSocket() != null)
				server.getServerSocket().close();
			if (clientSocket != null)
				clientSocket.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isAddSizeInfo() {
		return addSizeInfo;
	}

	public void setAddSizeInfo(boolean addSizeInfo) {
		this.addSizeInfo = addSizeInfo;
	}

}
