package obraro.drawing.objects;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A connected region of a map, as the pixels it holds.
 * 
 * The edge points and the shape rectangle are worked out by initShapeStatistics.
 *
 */
public class BoundaryCluster {
	/**
	 * The cells of the region
	 */
	public PixelLocation[] points;

	private PixelLocation[] edgePoints;
	private Rectangle shapeRectangle;

	public BoundaryCluster(PixelLocation[] points) {
		super();
		this.points = points;
	}

	/**
	 * Finds the edge points, the cells with a 4-neighbour outside the region, and the smallest
	 * rectangle holding every cell.
	 */
	public void initShapeStatistics() {
		Set<Long> cells = new HashSet<>();
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (PixelLocation p : points) {
			cells.add(key(p.x, p.y));
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		List<PixelLocation> edges = new ArrayList<>();
		for (PixelLocation p : points) {
			if (!cells.contains(key(p.x - 1, p.y)) || !cells.contains(key(p.x + 1, p.y))
					|| !cells.contains(key(p.x, p.y - 1)) || !cells.contains(key(p.x, p.y + 1)))
				edges.add(p);
		}
		edgePoints = edges.toArray(new PixelLocation[0]);
		shapeRectangle = new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	private static long key(int x, int y) {
		return ((long) x << 32) | (y & 0xFFFFFFFFL);
	}

	public PixelLocation[] getEdgePoints() {
		return edgePoints;
	}

	public Rectangle getShapeRectangle() {
		return shapeRectangle;
	}
}
