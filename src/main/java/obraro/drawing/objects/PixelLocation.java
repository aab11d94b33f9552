package obraro.drawing.objects;

/**
 * The location of a pixel, x the column and y the row.
 *
 */
public class PixelLocation {
	public int x;
	public int y;

	public PixelLocation(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
}
