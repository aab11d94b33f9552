package obraro.drawing.processing;

import obraro.drawing.GraphicsIO;
import obraro.drawing.objects.BoundaryCluster;

import java.awt.image.BufferedImage;

/**
 * Holds a shape both as the vectorial object and as its pixels.
 *
 */
public class ShapeContainer {
	private final BoundaryCluster object;
	private final int[][] imageArray;

	/**
	 * @param object     the shape's region
	 * @param imageArray the shape's pixels, imageArray[x][y] in ARGB
	 */
	public ShapeContainer(BoundaryCluster object, int[][] imageArray) {
		this.object = object;
		this.imageArray = imageArray;
	}

	public BoundaryCluster getObject() {
		return object;
	}

	public int[][] getImageArray() {
		return imageArray;
	}

	/**
	 * @return the pixels as a new ARGB image
	 */
	public BufferedImage getImage() {
		return GraphicsIO.convertToBufferedImage(imageArray);
	}
}
