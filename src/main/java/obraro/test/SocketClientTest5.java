/*
 * Sends a fixed byte string to port 444 on the local machine with a length prefix, waits up to
 * 6000 ms per read for the reply and prints it as text, or null if nothing was read.
 */
package obraro.test;

import obraro.io.net.SocketManager;

public class SocketClientTest5 {
	public static void main(String[] args) {
		String response = sendData("127.0.0.1", 444,
				"asdfghkjlhfdsadfghdsafghdsasfghdsaSFGHKFDSADGHFDFSFDSGFDGSDFSF".getBytes());
		System.out.println(response);
	}

	private static String getResponse(String ip, int port, byte[] data) {
		SocketManager sm = new SocketManager(ip, port);
		String res = null;
		try {
			sm.sendData(data, true);
			sm.closeConnection();
			res = sm.getReceivedString();
		} catch (Exception e) {
		}
		return res;
	}

	private static String sendData(String ip, int port, byte[] data) {
		// init the SocketManager
		SocketManager sm = new SocketManager(ip, port, true);
		sm.setAddSizeInfo(true);
		try {
			// send the data and wait for a response
			sm.sendData(data, 6000, true);
			// The reply stays readable after closing, because getReceivedString uses the stored
			// bytes, not the socket.
			sm.closeConnection();
		} catch (Exception e) {
		}
		// get received data
		return sm.getReceivedString();
	}

}
