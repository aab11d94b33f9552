package obraro.drawing.objects;

import obraro.drawing.processing.ShapeContainer;

import java.awt.image.BufferedImage;

/**
 * Represents the frame at a time
 * 
 * The shape divide into 'object' which is vectorial, and 'imageArray' which is an raster representation for the object in pixels.
 * 
 * Together with the time of the frame.
 *
 */
public class MotionContainer {
	ShapeContainer shapeContainer;
	long time;
	
	/**
	 * Leaves shapeContainer null, so getObject, getImageArray and getImage throw
	 * NullPointerException until setShapeContainer is called.
	 */
	public MotionContainer() {
		super();
		
	}
	
	public MotionContainer(ShapeContainer shapeContainer, long time) {
		this();
		setShapeContainer(shapeContainer);
		setTime(time);
	}
	
	/**
	 * Wraps the object and pixel array in a new ShapeContainer, so all three getters read through
	 * one holder.
	 */
	public MotionContainer(BoundaryCluster object, int[][] image, long time) {
		this(new ShapeContainer(object, image), time);
	}

	public BoundaryCluster getObject() {
		return shapeContainer.getObject();
	}

	public int[][] getImageArray() {
		return shapeContainer.getImageArray();
	}
	
	public BufferedImage getImage() {
		return shapeContainer.getImage();
	}

	public ShapeContainer getShapeContainer() {
		return shapeContainer;
	}

	public void setShapeContainer(ShapeContainer shapeContainer) {
		this.shapeContainer = shapeContainer;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
