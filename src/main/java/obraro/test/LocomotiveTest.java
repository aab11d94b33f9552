/*
 * Loads an image from disk, brightens it, turns it into a two-dimensional int array and prints its
 * estimated byte size and its serialized form as text.
 */
package obraro.test;

import obraro.drawing.GraphicsIO;
import obraro.io.Serializer;

import java.awt.image.BufferedImage;

public class LocomotiveTest {

	public static void main(String[] args) throws Exception {
		BufferedImage img = GraphicsIO
				.readBufferedImage("C:\\Users\\exampleuser\\Documents\\GomPlayer\\Capture\\Bergensbanen full HD_023535983.jpg");
		img = GraphicsIO.applyBrightness(img, 1.5f, 1f);
		int[][] image = GraphicsIO.convertToIntegerArray(img);

		// Rows times columns times four, the byte width of an int.
		System.out.println(image.length * image[0].length * 4);
		byte[] data = Serializer.serialize(image);
		System.out.println(new String(data));
	}
}
