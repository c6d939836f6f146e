/*
 * Drawable ids for the arrow pad: four masks whose white pixels mark each arrow, plus the released
 * and pressed images.
 */
package realmax.comp.arrow;

public class ArrowImageResource {
	public int leftPresedMask;
	public int rightPressedMask;
	public int upPressedMask;
	public int downPressedMask;

	public int releasedImageResource;
	public int leftPressedImageResource;
	public int upPressedImageResource;
	public int downPressedImageResource;
	public int rightPressedImageResource;
}
