package realmax.common;

/**
 * A width and height in pixels, such as the calculator window size.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
