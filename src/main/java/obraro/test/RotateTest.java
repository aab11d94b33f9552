/*
 * Draws a four-line polygon in white, rotates it about one of its corners and draws it again in
 * green on the same image, showing a frame after each drawing.
 */
package obraro.test;

import obraro.drawing.objects.Line;
import obraro.drawing.objects.Point2D;
import obraro.drawing.objects.Polygon;
import obraro.tool.visualization.DataVisualizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class RotateTest {

	public static void main(String[] args) {
		List<Line> list = new ArrayList<Line>();
		// The four lines trace a rectangle from (100,100) to (200,150), each starting where the
		// one before it ends.
		list.add(new Line(100, 100, 0, 200, 100, 0));
		list.add(new Line(200, 100, 0, 200, 150, 0));
		list.add(new Line(200, 150, 0, 100, 150, 0));
		list.add(new Line(100, 150, 0, 100, 100, 0));

		Polygon p = new Polygon();
		p.addAll(list);

		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = (Graphics2D) image.getGraphics();
		g2D.setColor(Color.white);

		// Starting j at the last index makes the first segment join the last line's reference
		// point to the first one's, closing the outline; after that j trails i by one.
		int j = 3;
		for (int i = 0; i < p.getLines().length; i++) {
			g2D.drawLine((int) p.getLines()[j].referencePoint.x, (int) p.getLines()[j].referencePoint.y,
					(int) p.getLines()[i].referencePoint.x, (int) p.getLines()[i].referencePoint.y);
			j = i;
		}
		DataVisualizer.showImageInNewFrame(image, "org");

		p.rotate2D(new Point2D(100, 100), 330);
		g2D.setColor(Color.green);
		j = 3;
		for (int i = 0; i < p.getLines().length; i++) {
			g2D.drawLine((int) p.getLines()[j].referencePoint.x, (int) p.getLines()[j].referencePoint.y,
					(int) p.getLines()[i].referencePoint.x, (int) p.getLines()[i].referencePoint.y);
			j = i;
		}
		DataVisualizer.showImageInNewFrame(image, "rot");
	}
}
