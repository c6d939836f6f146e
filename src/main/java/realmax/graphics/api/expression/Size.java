/*
 * Box of a measured expression around its middle line: width, height above the line, depth below
 * it, and an optional drawing result.
 */
package realmax.graphics.api.expression;

public class Size {
	
	/**
	 * Not set by the constructor; ExpressionHandlerUtil.draw reads the cursor x from a handler's
	 * returned Size.
	 */
	public DrawingResult drawingResult;
	public float width;
	public float topHeight;
	public float bottomDepth;
	
	public Size(float width, float topHeight, float bottomDepth) {
		this.width = width;
		this.topHeight = topHeight;
		this.bottomDepth = bottomDepth;
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getTopHeight() {
		return topHeight;
	}
	
	public float getBottomDepth() {
		return bottomDepth;
	}

	/**
	 * For example, top 20 plus depth 20 gives 40.
	 */
	public float getHeight() {
		return topHeight + bottomDepth;
	}
	
	public DrawingResult getDrawingResult() {
		return drawingResult;
	}
	
}
