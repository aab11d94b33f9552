package obraro.drawing.objects;

/**
 * This class contains the map of the active area, before and after the fill, together with
 * the related points.
 *
 */
public class FilledMapContainer {
	PixelLocation[] points;
	boolean[][] mapBeforeFill;
	boolean[][] mapAfterFill;
	
	public FilledMapContainer() {
		super();
	}
	
	/**
	 * Setter order does not matter, since each assigns one field. All three are kept by reference,
	 * so a caller's later changes to the maps show here.
	 */
	public FilledMapContainer(PixelLocation[] points, boolean[][] mapBeforeFill, boolean[][] mapAfterFill) {
		setMapAfterFill(mapAfterFill);
		setMapBeforeFill(mapBeforeFill);
		setPoints(points);
	}

	public PixelLocation[] getPoints() {
		return points;
	}

	public void setPoints(PixelLocation[] points) {
		this.points = points;
	}

	public boolean[][] getMapBeforeFill() {
		return mapBeforeFill;
	}

	public void setMapBeforeFill(boolean[][] mapBeforeFill) {
		this.mapBeforeFill = mapBeforeFill;
	}

	public boolean[][] getMapAfterFill() {
		return mapAfterFill;
	}

	public void setMapAfterFill(boolean[][] mapAfterFill) {
		this.mapAfterFill = mapAfterFill;
	}
}
