package obraro.tool.visualization;

import obraro.drawing.GraphicsIO;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Shows images and maps in windows.
 * 
 * Each window is sized to its picture and is disposed when closed. A window shows the picture as
 * it was when it was handed over, so later drawing onto the same image does not show there.
 *
 */
public class DataVisualizer {

	/**
	 * The windows of showImage by their title
	 */
	private static final Map<String, JLabel> namedWindows = new HashMap<>();

	/**
	 * Shows the image in a new window with the given title.
	 */
	public static void showImageInNewFrame(BufferedImage image, String title) {
		show(image, title, false);
	}

	/**
	 * Shows the map, map[x][y], true white and false black, in a new window.
	 */
	public static void showImageInNewFrame(boolean[][] map, String title) {
		int[][] image = new int[map.length][map[0].length];
		for (int x = 0; x < map.length; x++)
			for (int y = 0; y < map[x].length; y++)
				image[x][y] = map[x][y] ? 0xFFFFFFFF : 0xFF000000;
		showImageInNewFrame(image, title);
	}

	/**
	 * Shows the ARGB array, image[x][y], in a new window.
	 */
	public static void showImageInNewFrame(int[][] image, String title) {
		show(GraphicsIO.convertToBufferedImage(image), title, false);
	}

	/**
	 * Shows the image in the window of that title: made on the first call, its picture replaced on
	 * later calls.
	 */
	public static void showImage(BufferedImage image, String title) {
		show(image, title, true);
	}

	private static void show(BufferedImage image, String title, boolean reuse) {
		ImageIcon icon = new ImageIcon(new BufferedImage(image.getColorModel(), image.copyData(null),
				image.isAlphaPremultiplied(), null));
		SwingUtilities.invokeLater(() -> {
			JLabel label = reuse ? namedWindows.get(title) : null;
			if (label == null) {
				JFrame frame = new JFrame(title);
				frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				label = new JLabel(icon);
				frame.add(label);
				frame.pack();
				frame.setVisible(true);
				if (reuse)
					namedWindows.put(title, label);
			} else {
				label.setIcon(icon);
				SwingUtilities.getWindowAncestor(label).pack();
			}
		});
	}
}
