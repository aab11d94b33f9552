/*
 * Starts a server on port 444 with length-prefixed framing and one listener that prints each
 * request, pauses fifteen seconds and answers with a fixed text.
 */
package obraro.test;

import obraro.io.net.SocketActionListener;
import obraro.io.net.SocketManager;
import obraro.io.net.SocketReceivingEventArgument;

import java.net.ServerSocket;
import java.net.Socket;

public class SocketServerTest {

	public static void main(String[] args) {
		SocketManager sm = new SocketManager();
		// This must come before startServer, which copies the flag into the server only when it
		// starts the thread.
		sm.setAddSizeInfo(true);
		// create listener which handles incoming data
		sm.server.socketActions.add(new SocketActionListener() {

			@Override
			public void dataSent(Socket source, String data) {
			}

			@Override
			public void dataSent(Socket source, byte[] data) {
			}

			@Override
			public void dataSending(Socket source, String data) {
			}

			@Override
			public void dataSending(Socket source, byte[] data) {
			}

			@Override
			public void serverStarted(ServerSocket source) {
				// Called once after the server socket is bound and configured, before the first
				// connection is accepted.
				System.out.println("Server started!!!");
			}

			@Override
			public void dataReceiving(SocketReceivingEventArgument source) {
				System.out.println("data receiving");

			}

			@Override
			public byte[] dataReceived(Socket source, byte[] data) {
				// convert the received data to string
				System.out.println(new String(data));

				// wait 15 seconds
				try {
					// Connections are accepted and handled on the same server thread, so no other
					// client is served during this pause.
					Thread.sleep(15000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// return a fixed response
				return "035 kg U/W: 0 g pcs: 0 Tare: kg net: 2.035 kg U/W: 0 g pcs: 0 Tare: kg net: 2.035 kg U/W: 0 g pcs: 0 "
						.getBytes();
			}
		});
		// starts the server
		sm.startServer(444);

	}

}
