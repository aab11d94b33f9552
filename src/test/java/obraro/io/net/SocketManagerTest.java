package obraro.io.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SocketManagerTest {

	private SocketManager serverManager;
	private final CountDownLatch started = new CountDownLatch(1);

	/**
	 * A listener that answers with reply(data) and cancels itself when cancel is set.
	 */
	private SocketActionListener listener(boolean cancel, Function<String, String> reply) {
		return new SocketActionListener() {
			public void serverStarted(ServerSocket source) {
				started.countDown();
			}

			public void dataReceiving(SocketReceivingEventArgument source) {
				if (cancel)
					source.cancel();
			}

			public byte[] dataReceived(Socket source, byte[] data) {
				return reply.apply(new String(data)).getBytes();
			}

			public void dataSending(Socket source, String data) {
			}

			public void dataSending(Socket source, byte[] data) {
			}

			public void dataSent(Socket source, String data) {
			}

			public void dataSent(Socket source, byte[] data) {
			}
		};
	}

	/**
	 * Starts a server with the listeners on a free port and waits until it accepts.
	 */
	private int startServer(boolean addSizeInfo, boolean noSession, SocketActionListener... listeners)
			throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		serverManager = new SocketManager();
		serverManager.setAddSizeInfo(addSizeInfo);
		serverManager.server.setNoSession(noSession);
		for (SocketActionListener l : listeners)
			serverManager.server.addSocketAction(l);
		serverManager.startServer(port);
		assertTrue(started.await(5, TimeUnit.SECONDS));
		return port;
	}

	private static String send(int port, boolean addSizeInfo, String text) {
		SocketManager client = new SocketManager("127.0.0.1", port, addSizeInfo);
		client.sendData(text.getBytes(), 5000, true);
		client.closeConnection();
		return client.getReceivedString();
	}

	@AfterEach
	void stopServer() throws IOException {
		serverManager.server.getServerSocket().close();
	}

	@Test
	void clientGetsTheListenersReplyWithSizeInfo() throws Exception {
		int port = startServer(true, true, listener(false, d -> "re:" + d));
		assertEquals("re:hello", send(port, true, "hello"));
	}

	@Test
	void cancelledListenerIsSkippedWhileTheNextAnswers() throws Exception {
		int port = startServer(false, true, listener(true, d -> "first"), listener(false, d -> "second:" + d));
		assertEquals("second:hi", send(port, false, "hi"));
	}

	@Test
	void addressMissingFromIpMapGetsNoAnswer() throws Exception {
		int port = startServer(true, false, listener(false, d -> "secret"));
		assertNull(send(port, true, "hello"));
	}
}
