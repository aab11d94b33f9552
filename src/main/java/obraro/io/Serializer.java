package obraro.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Turns objects into bytes by Java serialization.
 *
 */
public class Serializer {

	/**
	 * @param object a serializable object
	 * @return the serialized bytes of the object
	 * @throws IOException when the object can't be serialized
	 */
	public static byte[] serialize(Object object) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
			oos.writeObject(object);
		}
		return bos.toByteArray();
	}
}
