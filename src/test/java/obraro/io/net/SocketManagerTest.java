/*
 * Starts a SocketManager server on a free local port with listeners built here, then sends text
 * through client SocketManagers and checks the reply each client read. startServer stores the
 * server in a field that the after-each hook closes. It blocks on the latch until a listener's
 * serverStarted fires, so no client connects before the server accepts. JUnit builds a new test
 * instance, and so a new latch, for every test.
 */
package obraro.io.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
				// Releases the wait in startServer.
				started.countDown();
			}

			public void dataReceiving(SocketReceivingEventArgument source) {
				// Cancelling here stops this listener's reply from becoming the answer, as
				// cancelledListenerIsSkippedWhileTheNextAnswers shows.
				if (cancel)
					source.cancel();
			}

			public byte[] dataReceived(Socket source, byte[] data) {
				// Whatever the reply function returns is sent back as bytes; a function that
				// throws makes the server close the connection with no answer.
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
	 * Starts a server with the listeners and timeout on a free port and waits until it accepts.
	 */
	private int startServer(boolean addSizeInfo, boolean noSession, int timeout, SocketActionListener... listeners)
			throws Exception {
		int port;
		// Port 0 makes the operating system pick a free port; the socket is closed at once so the
		// server can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		serverManager = new SocketManager();
		serverManager.setAddSizeInfo(addSizeInfo);
		// With noSession false, a client address not in the server's ip map gets no answer (see
		// addressMissingFromIpMapGetsNoAnswer).
		serverManager.server.setNoSession(noSession);
		for (SocketActionListener l : listeners)
			serverManager.server.addSocketAction(l);
		serverManager.startServer(port, timeout);
		// Fails the test if the server has not started within five seconds.
		assertTrue(started.await(5, TimeUnit.SECONDS));
		return port;
	}

	private static String send(int port, boolean addSizeInfo, String text) {
		// Client and server must agree on addSizeInfo, or the message framing differs.
		SocketManager client = new SocketManager("127.0.0.1", port, addSizeInfo);
		client.sendData(text.getBytes(), 5000, true);
		client.closeConnection();
		// Yields null when no reply was read.
		return client.getReceivedString();
	}

	@AfterEach
	void stopServer() {
		// Runs after every test, so each test's server stops.
		serverManager.closeConnection();
	}

	@Test
	void clientGetsTheListenersReplyWithSizeInfo() throws Exception {
		int port = startServer(true, true, 0, listener(false, d -> "re:" + d));
		assertEquals("re:hello", send(port, true, "hello"));
	}

	@Test
	void cancelledListenerIsSkippedWhileTheNextAnswers() throws Exception {
		int port = startServer(false, true, 0, listener(true, d -> "first"), listener(false, d -> "second:" + d));
		assertEquals("second:hi", send(port, false, "hi"));
	}

	@Test
	void addressMissingFromIpMapGetsNoAnswer() throws Exception {
		int port = startServer(true, false, 0, listener(false, d -> "secret"));
		assertNull(send(port, true, "hello"));
	}

	@Test
	void serverKeepsAcceptingAfterItsAcceptTimeout() throws Exception {
		// The 200 accept timeout lapses at least twice during the 500 sleep, and the reply proves
		// the server kept accepting.
		int port = startServer(true, true, 200, listener(false, d -> "re:" + d));
		Thread.sleep(500);
		assertEquals("re:hello", send(port, true, "hello"));
	}

	@Test
	void failingListenerClosesTheConnectionWithoutAnswer() throws Exception {
		int port = startServer(true, true, 0, listener(false, d -> {
			throw new IllegalStateException(d);
		}));
		SocketManager client = new SocketManager("127.0.0.1", port, true);
		// sendData still returns true, but the client reads nothing because the listener threw.
		assertTrue(client.sendData("hello".getBytes(), 3000, true));
		assertNull(client.getReceivedString());
	}

	@Test
	void eachSendConnectsAnewAndAFailedReadKeepsNoOldReply() throws Exception {
		int port = startServer(true, true, 0, listener(false, d -> {
			if (d.equals("slow"))
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			return "re:" + d;
		}));
		SocketManager client = new SocketManager("127.0.0.1", port, true);
		assertTrue(client.sendData("a".getBytes(), 3000, true));
		assertTrue(client.sendData("b".getBytes(), 3000, true));
		assertEquals("re:b", client.getReceivedString());
		// The listener sleeps 1000 before answering while the client waits only 200, so the read
		// fails and the earlier "re:b" is not kept.
		assertFalse(client.sendData("slow".getBytes(), 200, true));
		assertNull(client.getReceivedString());
	}

	@Test
	void closeConnectionStopsTheServerThenSendTextFails() throws Exception {
		int port = startServer(true, true, 0, listener(false, d -> d));
		assertTrue(serverManager.closeConnection());
		// Waits up to 3000 ms for the server thread to end after closeConnection.
		serverManager.serverThread.join(3000);
		assertFalse(serverManager.serverThread.isAlive());
		assertFalse(new SocketManager().sendText("127.0.0.1", port, "hello"));
	}
}
