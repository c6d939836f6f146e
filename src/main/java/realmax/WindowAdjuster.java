/*
 * Fits a 9:16 width-to-height window inside the area left between the start size and the default
 * size, and centres it there. The constructor does all the work and the getters only return its
 * results.
 */
package realmax;

public class WindowAdjuster {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;

    public WindowAdjuster(int startWidth, int startHeight, int defaultWidth, int defaultHeight) {

        int windowSquareWidth = defaultWidth - startWidth;
        int windowSquareHeight = defaultHeight - startHeight;

        height = windowSquareHeight;
        width = (int) (0.5625f * height);

        // When the full-height 9:16 width does not fit, width becomes the limit and height follows
        // at 16:9; e.g. an area 400 wide and 1000 high first gives width 562, then width 400 and
        // height 711.
        if (width > windowSquareWidth) {
            width = windowSquareWidth;
            height = (int) (1.7777778f * width);
        }

        // Use the whole area when the 9:16 window would leave less than 30% unused in both directions
        if ((float) (windowSquareWidth - width) / windowSquareWidth < 0.3 && (windowSquareHeight - height) / (float) windowSquareHeight < 0.3) {
            // Continuing the 400 by 1000 example, 0% of the width and 28.9% of the height would be
            // unused, so the window takes the full 400 by 1000.
            width = windowSquareWidth;
            height = windowSquareHeight;
        }

        // Centres the window; right and bottom mirror left and top from the default size. E.g. a
        // 1000 by 1000 area gives width 562 (43.8% unused, so it is kept) and left 500 - 281 =
        // 219, top 0.
        left = windowSquareWidth / 2 - width / 2;
        top = windowSquareHeight / 2 - height / 2;
        right = defaultWidth - left;
        bottom = defaultHeight - top;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
