/*
 * Holds a width plus extents above and below a middle line, with a height that is their sum.
 * drawingResult stays null unless assigned, and draw reads it from handler results.
 */
package realmax.core.common.v2.lcd.expression;

public class Size {
    public float width;
    public float topHeight;
    public float bottomDepth;
    public DrawingResult drawingResult;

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

    public float getHeight() {
        return topHeight + bottomDepth;
    }

    public DrawingResult getDrawingResult() {
        return drawingResult;
    }
}
