package obraro.drawing.objects;

import java.awt.Point;

/**
 * General linear equation, here we omit 'z'
 * 
 * AX + BY + C = Z
 * 
 * Z is omitted for using always 0, thus:
 * 
 * AX + BY + C = 0
 * 
 * A = Ystart - Yend
 * B = Xend - Xstart
 * C = -Ystart * (Xend - Xstart) - Xstart * (Ystart - Yend)
 *
 */
public class Line extends DrawingObject{
	public double x;
	public double y;
	public double z;
	
	public double constant;
	
	/**
	 * Both points where this line passes are contained here for different purposes.
	 */
	public Point3D referencePoint;
	
	public Point3D endingPoint;
	
	public LineReference  compareReference;
	
	enum LineReference{
		EndingPoint,
		ReferencePoint
	}
	
	public Line() {
		super();
		referencePoint = new Point3D();
		endingPoint = new Point3D();
		// Every constructor reaches this one, so both points are non-null after construction and
		// equals starts in ReferencePoint mode.
		compareReference = LineReference.ReferencePoint;
	}
	
	public Line(double x, double y, double constant) {
		this();
		this.x = x;
		this.y = y;
		this.constant = constant;
	}
	
	public Line(double xStart, double yStart, double zStart, double xEnd, double yEnd, double zEnd) {
		this();
		setPoints(xStart, yStart, zStart, xEnd, yEnd, zEnd);
	}
	
	public Line(double x, double y, double z, double constant) {
		this(x, y, constant);
		this.z = z;
	}
	
	public void setPoints2D(double xStart, double yStart, double xEnd, double yEnd) {
		setPoints(xStart, yStart, 0, xEnd, yEnd, 0);
	}
	
	public void setPoints2D(PixelLocation start, PixelLocation end) {
		setPoints(start.x, start.y, 0, end.x, end.y, 0);
	}
	
	public void setPoints(Point3D start, Point3D end) {
		setPoints(start.x, start.y, start.z, end.x, end.y, end.z);
	}
	
	public void setPoints(PixelLocation start, PixelLocation end) {
		setPoints(start.x, start.y, 0, end.x, end.y, 0);
	}
	
	/**
	 * Worked example: start (2,1) and end (4,5) give x = -4, y = 2 and constant = -2*1 - (-4)*2 =
	 * 6. At the end point, -4*4 + 2*5 + 6 = 0. The z field is not touched here.
	 */
	public void setPoints(double xStart, double yStart, double zStart, double xEnd, double yEnd, double zEnd) {
		y = xEnd - xStart;
		x = yStart - yEnd;
		referencePoint.x = xStart;
		referencePoint.y = yStart;
		referencePoint.z = zStart;
		
		endingPoint.x = xEnd;
		endingPoint.y = yEnd;
		endingPoint.z = zEnd;
		
		// Must come after x and y are assigned, since it reads both coefficients.
		constant = -y * yStart - x * xStart;
	}
	
	/**
	 * get the normalized x value 0 - 1 that is after division from pixel coordinate & context pixels
	 * 
	 * @param y normalized y value
	 * @return the normlized result x value
	 */
	public double getNormalX2D(double y) {
		// On a horizontal line x is 0, and the double division gives infinity or NaN rather than
		// throwing.
		return (-constant - (this.y * y )) / x;
	}

	/**
	 * 
	 * get x value in pixel value by passing the parameter y in 
	 * 
	 * @param width the width of the drawing area
	 * @param y the normalized y value which is 0 - 1  
	 * @return the x value in pixels
	 */
	public int getX2D(int width, double y) {
		// The cast truncates toward zero; NaN becomes 0 and positive infinity becomes
		// Integer.MAX_VALUE.
		return (int)(getNormalX2D(y) * width);
	}

	/**
	 * get the normalized y value 0 - 1 that is after division from pixel coordinate & context pixels
	 * 
	 * @param x normalized x value
	 * @return the normlized result y value
	 */
	public double getNormalY2D(double x) {
		// On a vertical line y is 0, with the same infinity or NaN result as getNormalX2D.
		return (-constant - (this.x * x )) / y;
	}

	/**
	 * 
	 * get y value in pixel value by passing the parameter x in 
	 * 
	 * @param height the height of the drawing area
	 * @param x the normalized x value which is 0 - 1  
	 * @return the y value in pixels
	 */
	public int getY2D(int height, double x) {
		return (int)(getNormalY2D(x) * height);
	}

	/**
	 * 
	 * get the value after transforming the line to x values context that starts from originX and original Y.
	 * Returning the result in that context.
	 * 
	 * Example:
	 * ctx =  0 - 300 in normal x 0 - 1
	 * 
	 * img =  0 - 200 
	 * img[0] is ctx[70]
	 * img[200] is ctx[270]
	 * 
	 * @param originX take into account the origin XY values of the context
	 * @param originY take into account the origin XY values of the context
	 * @param contextX take into account the context XY values of the context
	 * @param contextY take into account the context XY values of the context
	 * @param width the width of the area that is of this line
	 * @param height the height of the area that is of this line
	 * @return result point
	 */
	public Point transformByX2D(int originX, int originY, int contextX, int contextY, int width, int height) {
		int x, y;
		// Worked example: referencePoint.x 0.5, width 200 and contextX 70 give x 170. The line is
		// then evaluated at normal x 0.85, the shifted position.
		x = (int) (referencePoint.x * width) + contextX;
		y = getY2D(height, ((double)x / width)) + contextY;
		return new Point(x - originX,   y - originY);
	}
	
	/**
	 * 
	 * get the value after transforming the line to y values context that starts from originX and original Y.
	 * Returning the result in that context.
	 * 
	 * Example:
	 * ctx =  0 - 300 in normal y 0 - 1
	 * 
	 * img =  0 - 200 
	 * img[0] is ctx[70]
	 * img[200] is ctx[270]
	 * 
	 * @param originX take into account the origin XY values of the context
	 * @param originY take into account the origin XY values of the context
	 * @param contextX take into account the context XY values of the context
	 * @param contextY take into account the context XY values of the context
	 * @param width the width of the area that is of this line
	 * @param height the height of the area that is of this line
	 * @return result point
	 */
	public Point transformByY2D(int originX, int originY, int contextX, int contextY, int width, int height) {
		int x, y;
		y = (int) (referencePoint.y * height) + contextY;
		x = getX2D(width, ((double)y / height)) + contextX;
		return new Point(x - originX,   y - originY);
	}
	
	
	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public double getConstant() {
		return constant;
	}

	public void setConstant(double constant) {
		this.constant = constant;
	}

	public Point3D getReferencePoint() {
		return referencePoint;
	}

	public void setReferencePoint(Point3D referencePoint) {
		this.referencePoint = referencePoint;
	}

	public Point3D getEndingPoint() {
		return endingPoint;
	}

	public void setEndingPoint(Point3D endingPoint) {
		this.endingPoint = endingPoint;
	}

	@Override
	public boolean equals(Object l) {
		Line ln = (Line)l;
		Point3D p = null;
		
		if (ln.compareReference == LineReference.EndingPoint) {
			p = referencePoint;
		} else {
			p = endingPoint;
		}
		
		if(p.x == ln.referencePoint.x && p.y == ln.referencePoint.y && p.z == ln.referencePoint.z) {
			return true;
		} else {
			return false;
		}
	}
}
