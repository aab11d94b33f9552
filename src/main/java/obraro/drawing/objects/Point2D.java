package obraro.drawing.objects;

/**
 * A point in the plane, such as the centre of a rotation.
 *
 */
public class Point2D {
	public double x;
	public double y;

	public Point2D(double x, double y) {
		super();
		this.x = x;
		this.y = y;
	}
}
