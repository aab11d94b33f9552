package obraro.drawing.objects;

/**
 * One step of an object's track: where the object was first seen in a pass, where it was seen
 * last, and the step before it.
 *
 */
public class PointPair {
	/**
	 * The outline of the object when it was first seen, as lines running clockwise from the
	 * top-left corner.
	 */
	public Line[] firstArea;
	public Point3D first;
	public Point3D last;
	public PointPair previous;
	/**
	 * true when the object matched no object of the previous pass and so starts a new track.
	 */
	public boolean isRoot;
}
