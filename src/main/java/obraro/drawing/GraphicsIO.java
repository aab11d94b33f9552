package obraro.drawing;

import obraro.drawing.objects.BoundaryCluster;
import obraro.drawing.objects.ColorCluster;
import obraro.drawing.objects.ColorClusterNode;
import obraro.drawing.objects.Line;
import obraro.drawing.objects.PixelLocation;
import obraro.drawing.objects.Point3D;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Reads, converts and processes images.
 * 
 * Image arrays are image[x][y] of ARGB pixels and maps are map[x][y]. Every method returns new
 * arrays and leaves its inputs alone.
 *
 */
public class GraphicsIO {

	// #############################################
	// ############# images and arrays #############
	// #############################################

	/**
	 * @param path the image file
	 * @return the image
	 * @throws IOException when the file can't be read as an image
	 */
	public static BufferedImage readBufferedImage(String path) throws IOException {
		BufferedImage image = ImageIO.read(new File(path));
		if (image == null)
			throw new IOException("Not a readable image: " + path);
		return image;
	}

	/**
	 * Sets R, G and B of every pixel to value * scaleFactor + offset, clipped to 0 - 255; alpha is
	 * kept.
	 * 
	 * @return a new ARGB image
	 */
	public static BufferedImage applyBrightness(BufferedImage image, float scaleFactor, float offset) {
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int argb = image.getRGB(x, y);
				int pixel = argb & 0xFF000000;
				for (int shift = 0; shift <= 16; shift += 8) {
					int v = Math.round(((argb >> shift) & 0xFF) * scaleFactor + offset);
					pixel |= Math.max(0, Math.min(255, v)) << shift;
				}
				result.setRGB(x, y, pixel);
			}
		}
		return result;
	}

	/**
	 * @return image[x][y] of the ARGB pixels
	 */
	public static int[][] convertToIntegerArray(BufferedImage image) {
		int[][] result = new int[image.getWidth()][image.getHeight()];
		for (int x = 0; x < result.length; x++)
			for (int y = 0; y < result[x].length; y++)
				result[x][y] = image.getRGB(x, y);
		return result;
	}

	/**
	 * @param image image[x][y] of ARGB pixels
	 * @return a new ARGB image of these pixels
	 */
	public static BufferedImage convertToBufferedImage(int[][] image) {
		BufferedImage result = new BufferedImage(image.length, image[0].length, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < image.length; x++)
			for (int y = 0; y < image[x].length; y++)
				result.setRGB(x, y, image[x][y]);
		return result;
	}

	/**
	 * Scales by bilinear interpolation to round(width * factor) x round(height * factor).
	 */
	public static BufferedImage scaleImageByInterpolation(BufferedImage image, double factor) {
		return scale(image, factor, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}

	/**
	 * Scales by the nearest neighbour to round(width * factor) x round(height * factor).
	 */
	public static BufferedImage scaleImage(BufferedImage image, double factor) {
		return scale(image, factor, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	}

	private static BufferedImage scale(BufferedImage image, double factor, Object interpolation) {
		BufferedImage result = new BufferedImage((int) Math.round(image.getWidth() * factor),
				(int) Math.round(image.getHeight() * factor), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = result.createGraphics();
		g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
		g2D.drawImage(image, 0, 0, result.getWidth(), result.getHeight(), null);
		g2D.dispose();
		return result;
	}

	/**
	 * @return per pixel |Ra-Rb|, |Ga-Gb| and |Ba-Bb| as an opaque ARGB pixel
	 */
	public static int[][] diff(int[][] a, int[][] b) {
		int[][] result = new int[a.length][a[0].length];
		for (int x = 0; x < a.length; x++) {
			for (int y = 0; y < a[x].length; y++) {
				int pixel = 0xFF000000;
				for (int shift = 0; shift <= 16; shift += 8)
					pixel |= Math.abs(((a[x][y] >> shift) & 0xFF) - ((b[x][y] >> shift) & 0xFF)) << shift;
				result[x][y] = pixel;
			}
		}
		return result;
	}

	// #############################################
	// ############### color clusters ##############
	// #############################################

	/**
	 * Groups the pixels by their grey level (R+G+B)/3, the color index. From the lowest index
	 * that holds pixels, a node takes every index within (1 - similarity) * 255 of it; the next
	 * node starts at the next index that holds pixels. Nodes holding less than minimumShare of all
	 * pixels are dropped.
	 * 
	 * @param image        image[x][y] of ARGB pixels
	 * @param similarity   0 - 1, how alike the colors of one node are
	 * @param minimumShare 0 - 1, the least share of all pixels that a node keeps
	 * @return the nodes in index order, and the color index of each pixel
	 */
	public static ColorCluster getColorClusters(int[][] image, double similarity, double minimumShare) {
		int[][] indexMap = new int[image.length][image[0].length];
		int[] histogram = new int[256];
		for (int x = 0; x < image.length; x++) {
			for (int y = 0; y < image[x].length; y++) {
				indexMap[x][y] = greyLevel(image[x][y]);
				histogram[indexMap[x][y]]++;
			}
		}
		double range = (1 - similarity) * 255;
		double minimumCount = minimumShare * image.length * image[0].length;
		List<ColorClusterNode> nodes = new ArrayList<>();
		int i = 0;
		while (i < 256) {
			if (histogram[i] == 0) {
				i++;
				continue;
			}
			int lower = i, upper = i, count = 0;
			for (; i < 256 && i - lower <= range; i++) {
				if (histogram[i] > 0) {
					upper = i;
					count += histogram[i];
				}
			}
			if (count >= minimumCount)
				nodes.add(new ColorClusterNode(nodes.size(), lower, upper, count));
		}
		return new ColorCluster(nodes, indexMap);
	}

	/**
	 * @return the grey level (R+G+B)/3 of an ARGB pixel, 0 - 255
	 */
	private static int greyLevel(int argb) {
		return (((argb >> 16) & 0xFF) + ((argb >> 8) & 0xFF) + (argb & 0xFF)) / 3;
	}

	// #############################################
	// ############ thresholds and maps ############
	// #############################################

	/**
	 * @return true where lowerColorIndex <= index <= upperColorIndex, or the opposite with inverse
	 */
	public static boolean[][] applyColorIndexThresholdForMap(int[][] indexMap, int lowerColorIndex,
			int upperColorIndex, boolean inverse) {
		boolean[][] map = applyThresholdForMap(indexMap, lowerColorIndex, upperColorIndex);
		return inverse ? not(map) : map;
	}

	/**
	 * @return true where lower <= value <= upper, the values compared as they are
	 */
	public static boolean[][] applyThresholdForMap(int[][] image, int lower, int upper) {
		boolean[][] map = new boolean[image.length][image[0].length];
		for (int x = 0; x < image.length; x++)
			for (int y = 0; y < image[x].length; y++)
				map[x][y] = image[x][y] >= lower && image[x][y] <= upper;
		return map;
	}

	public static boolean[][] and(boolean[][] a, boolean[][] b) {
		boolean[][] map = new boolean[a.length][a[0].length];
		for (int x = 0; x < a.length; x++)
			for (int y = 0; y < a[x].length; y++)
				map[x][y] = a[x][y] && b[x][y];
		return map;
	}

	public static boolean[][] not(boolean[][] map) {
		boolean[][] result = new boolean[map.length][map[0].length];
		for (int x = 0; x < map.length; x++)
			for (int y = 0; y < map[x].length; y++)
				result[x][y] = !map[x][y];
		return result;
	}

	/**
	 * A cell stays true only if every cell of the square of side 2 * radius + 1 around it is true;
	 * cells beyond the map's edge are left out.
	 */
	public static boolean[][] applyErosionToMap(boolean[][] map, int radius) {
		return morph(map, radius, true);
	}

	/**
	 * A cell becomes true if any cell of the square of side 2 * radius + 1 around it is true;
	 * cells beyond the map's edge are left out.
	 */
	public static boolean[][] applyDilationToMap(boolean[][] map, int radius) {
		return morph(map, radius, false);
	}

	/**
	 * Dilation, then erosion: fills holes and gaps narrower than the square.
	 */
	public static boolean[][] applyClosingToMap(boolean[][] map, int radius) {
		return applyErosionToMap(applyDilationToMap(map, radius), radius);
	}

	/**
	 * Erosion looks for a false cell in the square, dilation for a true one; a cell whose square
	 * holds it gets the value looked for.
	 */
	private static boolean[][] morph(boolean[][] map, int radius, boolean erode) {
		int w = map.length, h = map[0].length;
		boolean[][] result = new boolean[w][h];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				boolean found = false;
				for (int i = Math.max(0, x - radius); i <= Math.min(w - 1, x + radius) && !found; i++)
					for (int j = Math.max(0, y - radius); j <= Math.min(h - 1, y + radius) && !found; j++)
						found = map[i][j] != erode;
				result[x][y] = found != erode;
			}
		}
		return result;
	}

	// #############################################
	// ################ edges and shapes ###########
	// #############################################

	/**
	 * Canny edge detection: grey levels, Gaussian smoothing, Sobel gradient, non-maximum
	 * suppression and hysteresis. Cells whose gradient is at or above highThreshold start edges;
	 * connected cells at or above lowThreshold extend them.
	 * 
	 * @param image                image[x][y] of ARGB pixels
	 * @param lowThreshold         gradient that extends an edge
	 * @param highThreshold        gradient that starts an edge
	 * @param gaussianKernelWidth  the width of the smoothing kernel in pixels
	 * @param gaussianKernelRadius the sigma of the smoothing, in tenths of a pixel
	 * @return true where an edge runs
	 */
	public static boolean[][] applyCannyForMap(int[][] image, int lowThreshold, int highThreshold,
			int gaussianKernelWidth, int gaussianKernelRadius) {
		int w = image.length, h = image[0].length;
		double[][] grey = new double[w][h];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++)
				grey[x][y] = greyLevel(image[x][y]);
		}

		// separable Gaussian, the border pixels repeated beyond the edge
		double sigma = gaussianKernelRadius / 10.0;
		int half = gaussianKernelWidth / 2;
		double[] kernel = new double[2 * half + 1];
		double sum = 0;
		for (int k = -half; k <= half; k++)
			sum += kernel[k + half] = Math.exp(-k * k / (2 * sigma * sigma));
		for (int k = 0; k < kernel.length; k++)
			kernel[k] /= sum;
		double[][] rows = new double[w][h];
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				for (int k = -half; k <= half; k++)
					rows[x][y] += kernel[k + half] * grey[clamp(x + k, w)][y];
		double[][] smooth = new double[w][h];
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				for (int k = -half; k <= half; k++)
					smooth[x][y] += kernel[k + half] * rows[x][clamp(y + k, h)];

		// Sobel gradient
		double[][] magnitude = new double[w][h];
		double[][] gx = new double[w][h];
		double[][] gy = new double[w][h];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int l = clamp(x - 1, w), r = clamp(x + 1, w), u = clamp(y - 1, h), d = clamp(y + 1, h);
				gx[x][y] = smooth[r][u] + 2 * smooth[r][y] + smooth[r][d] - smooth[l][u] - 2 * smooth[l][y] - smooth[l][d];
				gy[x][y] = smooth[l][d] + 2 * smooth[x][d] + smooth[r][d] - smooth[l][u] - 2 * smooth[x][u] - smooth[r][u];
				magnitude[x][y] = Math.hypot(gx[x][y], gy[x][y]);
			}
		}

		// non-maximum suppression along the gradient, its direction rounded to 45 degrees
		double[][] thin = new double[w][h];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				double angle = Math.toDegrees(Math.atan2(gy[x][y], gx[x][y]));
				int sector = (int) Math.round((angle < 0 ? angle + 180 : angle) / 45) % 4;
				int dx = sector == 2 ? 0 : (sector == 3 ? -1 : 1);
				int dy = sector == 0 ? 0 : 1;
				double m = magnitude[x][y];
				if (m >= magnitudeAt(magnitude, x + dx, y + dy) && m >= magnitudeAt(magnitude, x - dx, y - dy))
					thin[x][y] = m;
			}
		}

		// hysteresis
		boolean[][] edges = new boolean[w][h];
		ArrayDeque<int[]> stack = new ArrayDeque<>();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if (thin[x][y] < highThreshold || edges[x][y])
					continue;
				edges[x][y] = true;
				stack.push(new int[] { x, y });
				while (!stack.isEmpty()) {
					int[] c = stack.pop();
					for (int i = Math.max(0, c[0] - 1); i <= Math.min(w - 1, c[0] + 1); i++) {
						for (int j = Math.max(0, c[1] - 1); j <= Math.min(h - 1, c[1] + 1); j++) {
							if (!edges[i][j] && thin[i][j] >= lowThreshold) {
								edges[i][j] = true;
								stack.push(new int[] { i, j });
							}
						}
					}
				}
			}
		}
		return edges;
	}

	private static int clamp(int i, int length) {
		return Math.max(0, Math.min(length - 1, i));
	}

	private static double magnitudeAt(double[][] magnitude, int x, int y) {
		if (x < 0 || y < 0 || x >= magnitude.length || y >= magnitude[0].length)
			return 0;
		return magnitude[x][y];
	}

	/**
	 * Finds the 8-connected regions of true cells, in the order a scan by x then y meets them.
	 * 
	 * @return one BoundaryCluster a region
	 */
	public static BoundaryCluster[] detectBoundaries(boolean[][] map) {
		int w = map.length, h = map[0].length;
		boolean[][] seen = new boolean[w][h];
		List<BoundaryCluster> clusters = new ArrayList<>();
		ArrayDeque<PixelLocation> stack = new ArrayDeque<>();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				if (!map[x][y] || seen[x][y])
					continue;
				List<PixelLocation> points = new ArrayList<>();
				seen[x][y] = true;
				stack.push(new PixelLocation(x, y));
				while (!stack.isEmpty()) {
					PixelLocation p = stack.pop();
					points.add(p);
					for (int i = Math.max(0, p.x - 1); i <= Math.min(w - 1, p.x + 1); i++) {
						for (int j = Math.max(0, p.y - 1); j <= Math.min(h - 1, p.y + 1); j++) {
							if (map[i][j] && !seen[i][j]) {
								seen[i][j] = true;
								stack.push(new PixelLocation(i, j));
							}
						}
					}
				}
				clusters.add(new BoundaryCluster(points.toArray(new PixelLocation[0])));
			}
		}
		return clusters.toArray(new BoundaryCluster[0]);
	}

	/**
	 * Tells whether the point lies inside the closed outline whose edges run from each line's
	 * referencePoint to its endingPoint, by the even-odd rule.
	 */
	public static boolean isInBounds(Point3D point, Line[] area) {
		boolean inside = false;
		for (Line l : area) {
			Point3D a = l.referencePoint, b = l.endingPoint;
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < a.x + (point.y - a.y) * (b.x - a.x) / (b.y - a.y))
				inside = !inside;
		}
		return inside;
	}
}
