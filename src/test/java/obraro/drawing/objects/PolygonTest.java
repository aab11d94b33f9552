/*
 * Checks that rotating a closed rectangle of four lines by 330 degrees about its first corner
 * turns every corner correctly. It also checks that each line's coefficients still hold both of
 * its endpoints afterwards.
 */
package obraro.drawing.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PolygonTest {

	@Test
	void rotatesRotateTestsRectangleAboutItsCorner() {
		Polygon p = new Polygon();
		p.addAll(List.of(new Line(100, 100, 0, 200, 100, 0), new Line(200, 100, 0, 200, 150, 0),
				new Line(200, 150, 0, 100, 150, 0), new Line(100, 150, 0, 100, 100, 0)));

		p.rotate2D(new Point2D(100, 100), 330);

		Line[] lines = p.getLines();
		double cos = Math.cos(Math.toRadians(330)), sin = Math.sin(Math.toRadians(330));
		// Each corner offset (dx, dy) from the pivot becomes (dx·cos − dy·sin, dx·sin + dy·cos);
		// the corner (200,150) has dx=100 and dy=50.
		double[][] expected = { { 100, 100 }, { 100 + 100 * cos, 100 + 100 * sin },
				{ 100 + 100 * cos - 50 * sin, 100 + 100 * sin + 50 * cos }, { 100 - 50 * sin, 100 + 50 * cos } };
		for (int i = 0; i < 4; i++) {
			Line l = lines[i];
			assertEquals(expected[i][0], l.referencePoint.x, 1e-9);
			assertEquals(expected[i][1], l.referencePoint.y, 1e-9);
			// A line ends where the next one starts, and %4 wraps the last line back to the first
			// corner.
			assertEquals(expected[(i + 1) % 4][0], l.endingPoint.x, 1e-9);
			assertEquals(expected[(i + 1) % 4][1], l.endingPoint.y, 1e-9);
			for (Point3D pt : new Point3D[] { l.referencePoint, l.endingPoint })
				assertEquals(0, l.x * pt.x + l.y * pt.y + l.constant, 1e-6);
		}
		// With cos 330 ≈ 0.8660 and sin 330 = −0.5, the corner (200,100) moves to 100+86.60 =
		// 186.60 and 100−50 = 50.
		assertEquals(186.6025, lines[1].referencePoint.x, 1e-4);
		assertEquals(50, lines[1].referencePoint.y, 1e-9);
	}
}
