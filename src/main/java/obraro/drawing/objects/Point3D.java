package obraro.drawing.objects;

/**
 * A point in space; 2D drawing leaves z at 0.
 *
 */
public class Point3D {
	public double x;
	public double y;
	public double z;

	public Point3D() {
		super();
	}

	public Point3D(double x, double y) {
		this();
		this.x = x;
		this.y = y;
	}
}
