package obraro.drawing.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed outline made of lines, in the order they were added.
 *
 */
public class Polygon extends DrawingObject {
	private final List<Line> lines = new ArrayList<Line>();

	/**
	 * Appends the lines in order.
	 * 
	 * @param lines the lines to add
	 */
	public void addAll(List<Line> lines) {
		this.lines.addAll(lines);
	}

	public Line[] getLines() {
		return lines.toArray(new Line[0]);
	}

	/**
	 * Turns every line's referencePoint and endingPoint about the centre and recomputes its
	 * equation through them.
	 * 
	 * @param centre  the centre of rotation
	 * @param degrees the angle, turning the x axis toward the y axis
	 */
	public void rotate2D(Point2D centre, double degrees) {
		double t = Math.toRadians(degrees);
		double cos = Math.cos(t);
		double sin = Math.sin(t);
		for (Line l : lines) {
			Point3D s = l.referencePoint;
			Point3D e = l.endingPoint;
			l.setPoints(centre.x + (s.x - centre.x) * cos - (s.y - centre.y) * sin,
					centre.y + (s.x - centre.x) * sin + (s.y - centre.y) * cos, s.z,
					centre.x + (e.x - centre.x) * cos - (e.y - centre.y) * sin,
					centre.y + (e.x - centre.x) * sin + (e.y - centre.y) * cos, e.z);
		}
	}
}
