/*
 * Tests GraphicsIO on small synthetic images and arrays, from reading a PNG file through
 * brightness, clustering, thresholds, morphology, Canny, region finding and the point-in-outline
 * test. The image helper paints a grey background with a square of another grey, and write stores
 * it as PNG in the JUnit temp directory so that readBufferedImage reads a real file. Each test
 * builds its own inputs, and several trace exact pixel values through the arithmetic of the method
 * under test.
 */
package obraro.drawing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obraro.drawing.objects.BoundaryCluster;
import obraro.drawing.objects.ColorCluster;
import obraro.drawing.objects.ColorClusterNode;
import obraro.drawing.objects.Line;
import obraro.drawing.objects.MotionContainer;
import obraro.drawing.objects.PixelLocation;
import obraro.drawing.objects.Point3D;
import obraro.io.Serializer;

class GraphicsIOTest {

	@TempDir
	Path dir;

	/**
	 * An opaque grey image of the given size, with a square of another grey.
	 */
	private static BufferedImage image(int size, int grey, Rectangle square, int squareGrey) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = img.createGraphics();
		g2D.setColor(new Color(grey, grey, grey));
		g2D.fillRect(0, 0, size, size);
		g2D.setColor(new Color(squareGrey, squareGrey, squareGrey));
		g2D.fill(square);
		g2D.dispose();
		return img;
	}

	private String write(BufferedImage img, String name) throws IOException {
		File f = dir.resolve(name).toFile();
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	@Test
	void locomotiveTestReadsBrightensConvertsAndSerializes() throws Exception {
		String path = write(image(4, 100, new Rectangle(0, 0, 1, 1), 200), "loco.png");

		BufferedImage img = GraphicsIO.applyBrightness(GraphicsIO.readBufferedImage(path), 1.5f, 1f);
		int[][] image = GraphicsIO.convertToIntegerArray(img);

		assertEquals(4 * 4 * 4, image.length * image[0].length * 4);
		// Background 100 * 1.5 + 1 = 151 = 0x97 in each channel; the square's 200 * 1.5 + 1 = 301
		// is clipped to 255 at [0][0].
		assertEquals(0xFF979797, image[1][1]);
		assertEquals(0xFFFFFFFF, image[0][0]);
		byte[] data = Serializer.serialize(image);
		// The array must survive Java serialization and read back equal.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			assertArrayEquals(image, (int[][]) in.readObject());
		}
		// A file that does not exist must surface as IOException.
		assertThrows(IOException.class, () -> GraphicsIO.readBufferedImage(dir.resolve("none.jpg").toString()));
	}

	@Test
	void petlas2MasksKeepTheBrightObjectMissingFromTheBackground() throws Exception {
		Rectangle object = new Rectangle(40, 40, 64, 64);
		// Scaling by 0.25 turns 160 pixels into 40 and the square at 40..104 into about 10..26;
		// here the square has the background's grey, so this is the empty scene.
		int[][] bgIm = GraphicsIO.convertToIntegerArray(GraphicsIO.scaleImageByInterpolation(
				GraphicsIO.readBufferedImage(write(image(160, 50, object, 50), "bg.png")), 0.25));
		BufferedImage sImage = GraphicsIO.scaleImageByInterpolation(
				GraphicsIO.readBufferedImage(write(image(160, 50, object, 220), "frame.png")), 0.25);
		int[][] image = GraphicsIO.convertToIntegerArray(sImage);
		assertEquals(40, image.length);

		// similarity 0.94 gives a range of (1 - 0.94) * 255 = 15.3 grey levels per node, and
		// minimumShare 0.06 drops nodes under 96 of the 1600 pixels.
		ColorCluster cluster = GraphicsIO.getColorClusters(image, 0.94, 0.06);
		// Nodes come in index order, so the last one holds the brightest levels, those of the
		// object drawn at 220.
		ColorClusterNode node = cluster.nodes.get(cluster.nodes.size() - 1);
		boolean[][] cMap = GraphicsIO.applyColorIndexThresholdForMap(cluster.indexMap, node.lowerColorIndex,
				node.upperColorIndex, false);
		// The opaque diff pixels are negative ints, so the bounds are compared as signed values.
		boolean[][] bMap = GraphicsIO.applyThresholdForMap(GraphicsIO.diff(bgIm, image), -13487566, -1);
		// Closing fills small gaps in the changed area; the erosion after it trims cells along its
		// border.
		bMap = GraphicsIO.applyClosingToMap(bMap, 2);
		bMap = GraphicsIO.applyErosionToMap(bMap, 1);
		// Keeps cells that are both in the bright node and changed from the background.
		bMap = GraphicsIO.and(cMap, bMap);

		// [18][18] lies inside the scaled square, while [5][5] and [35][18] lie outside it.
		assertTrue(bMap[18][18]);
		assertFalse(bMap[5][5]);
		assertFalse(bMap[35][18]);
	}

	@Test
	void motionContainerGivesTheImageOfItsArray() {
		// The outer array is x, so one column of two values makes an image 1 wide and 2 high.
		int[][] pixels = { { 0xFF102030, 0x80FFFFFF } };
		BufferedImage img = new MotionContainer(null, pixels, 0).getImage();
		assertEquals(1, img.getWidth());
		assertEquals(2, img.getHeight());
		assertEquals(0x80FFFFFF, img.getRGB(0, 1));
	}

	@Test
	void colorClustersGroupSimilarGreyLevelsAndDropSmallNodes() throws Exception {
		int[][] image = new int[10][10];
		for (int i = 0; i < 100; i++) {
			// i / 10 is x and i % 10 is y: 59 pixels of grey 20, one of 30 at [5][9], four of 100
			// and 36 of 200.
			int grey = i < 59 ? 20 : i == 59 ? 30 : i < 64 ? 100 : 200;
			image[i / 10][i % 10] = 0xFF000000 | grey << 16 | grey << 8 | grey;
		}
		ColorCluster cluster = GraphicsIO.getColorClusters(image, 0.94, 0.06);

		assertEquals(2, cluster.nodes.size());
		ColorClusterNode dark = cluster.nodes.get(0), bright = cluster.nodes.get(1);
		// The node from 20 spans up to 35, taking 20 and 30 for a count of 60; the four pixels of
		// 100 fall under 0.06 * 100 = 6 and are dropped, so 200 gets index 1.
		assertArrayEquals(new int[] { 0, 20, 30, 60 },
				new int[] { dark.index, dark.lowerColorIndex, dark.upperColorIndex, dark.count });
		assertArrayEquals(new int[] { 1, 200, 200, 36 },
				new int[] { bright.index, bright.lowerColorIndex, bright.upperColorIndex, bright.count });
		assertEquals(30, cluster.indexMap[5][9]);
		boolean[][] map = GraphicsIO.applyColorIndexThresholdForMap(cluster.indexMap, 200, 200, false);
		assertTrue(map[9][9]);
		assertFalse(map[6][3]);
		assertFalse(GraphicsIO.applyColorIndexThresholdForMap(cluster.indexMap, 200, 200, true)[9][9]);		assertTrue(Serializer.serialize(cluster).length > 0);
	}

	@Test
	void diffThresholdAndNotWorkCellByCell() {
		int[][] diff = GraphicsIO.diff(new int[][] { { 0xFF0A6400, 0x00000000 } },
				new int[][] { { 0xFF140A05, 0x00000000 } });
		// Per channel |0x0A-0x14| = 0x0A, |0x64-0x0A| = 0x5A, |0x00-0x05| = 0x05; alpha is set to
		// 0xFF even for two transparent pixels.
		assertArrayEquals(new int[] { 0xFF0A5A05, 0xFF000000 }, diff[0]);

		// Both bounds are inclusive, and 0 is above the upper bound -1.
		boolean[][] map = GraphicsIO.applyThresholdForMap(new int[][] { { -13487567, -13487566, -1, 0 } }, -13487566, -1);
		assertArrayEquals(new boolean[] { false, true, true, false }, map[0]);
		boolean[][] and = GraphicsIO.and(map, new boolean[][] { { true, false, true, true } });
		assertArrayEquals(new boolean[] { false, false, true, false }, and[0]);
		assertArrayEquals(new boolean[] { true, true, false, true }, GraphicsIO.not(and)[0]);
	}

	@Test
	void erosionDropsALoneCellAndClosingFillsAHole() {
		boolean[][] lone = new boolean[5][5];
		lone[2][2] = true;
		// The lone cell has false neighbours, so erosion clears it, while dilation spreads it to
		// the diagonal [1][3].
		assertFalse(GraphicsIO.applyErosionToMap(lone, 1)[2][2]);
		assertTrue(GraphicsIO.applyDilationToMap(lone, 1)[1][3]);

		boolean[][] holed = new boolean[7][7];
		for (boolean[] column : holed)
			java.util.Arrays.fill(column, true);
		holed[3][3] = false;
		// Dilation fills the hole and erosion keeps it; cells beyond the edge are left out, so the
		// corner [0][0] stays true.
		boolean[][] closed = GraphicsIO.applyClosingToMap(holed, 1);
		assertTrue(closed[3][3]);
		assertTrue(closed[0][0]);
		// The input map must be left unchanged.
		assertFalse(holed[3][3]);
	}

	@Test
	void cannyMarksTheBorderOfABrightSquareOnly() {
		int[][] square = GraphicsIO.convertToIntegerArray(image(40, 0, new Rectangle(10, 10, 20, 20), 255));
		// Kernel width 5 with sigma 10 tenths = 1.0; the square spans 10..29, so the thinned edge
		// may fall on either side of each border.
		boolean[][] edges = GraphicsIO.applyCannyForMap(square, 60, 210, 5, 10);
		assertTrue(edges[9][20] || edges[10][20]);
		assertTrue(edges[20][29] || edges[20][30]);
		assertFalse(edges[20][20]);
		assertFalse(edges[2][2]);

		// A flat image has zero gradient, so no cell reaches highThreshold.
		int[][] flat = GraphicsIO.convertToIntegerArray(image(20, 128, new Rectangle(), 0));
		for (boolean[] column : GraphicsIO.applyCannyForMap(flat, 60, 210, 5, 10))
			for (boolean edge : column)
				assertFalse(edge);
	}

	@Test
	void detectBoundariesSeparatesBlobsWithTheirShapes() {
		boolean[][] map = new boolean[10][10];
		for (int x = 1; x <= 3; x++)
			for (int y = 1; y <= 3; y++)
				map[x][y] = true;
		map[6][6] = true;
		// The two diagonal cells are 8-connected and form one region.
		map[7][7] = true;

		BoundaryCluster[] clusters = GraphicsIO.detectBoundaries(map);

		assertEquals(2, clusters.length);
		clusters[0].initShapeStatistics();
		clusters[1].initShapeStatistics();
		assertEquals(9, clusters[0].points.length);
		assertEquals(new Rectangle(1, 1, 3, 3), clusters[0].getShapeRectangle());
		// Only the centre (2,2) of the 3x3 block has all four 4-neighbours inside, leaving 8 edge
		// points.
		assertEquals(8, clusters[0].getEdgePoints().length);
		for (PixelLocation p : clusters[0].getEdgePoints())
			assertFalse(p.x == 2 && p.y == 2);
		assertEquals(new Rectangle(6, 6, 2, 2), clusters[1].getShapeRectangle());
	}

	@Test
	void isInBoundsTellsInsideFromOutsideOfARectangle() {
		// The rectangle spans x 100..200 and y 100..150; (250,120) lies to its right and (150,90)
		// above it.
		Line[] ln = { new Line(100, 100, 0, 200, 100, 0), new Line(200, 100, 0, 200, 150, 0),
				new Line(200, 150, 0, 100, 150, 0), new Line(100, 150, 0, 100, 100, 0) };
		assertTrue(GraphicsIO.isInBounds(new Point3D(150, 120), ln));
		assertFalse(GraphicsIO.isInBounds(new Point3D(250, 120), ln));
		assertFalse(GraphicsIO.isInBounds(new Point3D(150, 90), ln));
	}
}
