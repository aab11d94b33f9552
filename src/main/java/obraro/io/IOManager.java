package obraro.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Reads whole messages from sockets.
 *
 */
public class IOManager {

	/**
	 * Reads one message from the socket. With size info the stream starts with a 4-byte
	 * big-endian length and exactly that many bytes follow; without it, every byte up to the end
	 * of the stream is read.
	 * 
	 * @param socket      the socket to read from
	 * @param addSizeInfo whether the message starts with its length
	 * @return the message, or null when the stream ends before any data
	 * @throws IOException on a read error or timeout, or when the stream ends inside a message
	 *                     whose size was given
	 */
	public static byte[] readAll(Socket socket, boolean addSizeInfo) throws IOException {
		InputStream in = socket.getInputStream();
		if (addSizeInfo) {
			int first = in.read();
			if (first < 0)
				return null;
			DataInputStream dis = new DataInputStream(in);
			int size = (first << 24) | (dis.readUnsignedByte() << 16) | dis.readUnsignedShort();
			byte[] data = new byte[size];
			dis.readFully(data);
			return data;
		}
		byte[] data = in.readAllBytes();
		if (data.length == 0)
			return null;
		return data;
	}
}
