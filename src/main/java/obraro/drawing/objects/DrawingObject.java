package obraro.drawing.objects;

/**
 * This is the parent class for drawing objects
 *
 */
public class DrawingObject {
	
	
	/**
	 * Base type for Line; it holds no state of its own.
	 */
	public DrawingObject() {
		super();
	}
}
