/*
 * Text size presets for the LCD, each pairing a normal size with a smaller superscript size. The
 * three presets are built through the private constructor. Every preset shares the same complex
 * number size of 40.
 */
package realmax.core.common.v2.lcd;

public class LcdTextSize {

	public static final int LARGE = 1;
	public static final int SMALL = 0;

	public static LcdTextSize LARGE_SIZE = new LcdTextSize(55f, 35f);
	public static LcdTextSize SMALL_SIZE = new LcdTextSize(45f, 25f);
	public static LcdTextSize MAT_LCD_TEXT = new LcdTextSize(30f, 20f);
	private float normalTextSize;
	private float superScriptTextSize;
	private int complexNumberTextSize = 40;

  	private LcdTextSize(float normalTextSize, float superScriptTextSize){
		this.normalTextSize = normalTextSize;
		this.superScriptTextSize = superScriptTextSize;
	}

	public float getNormalTextSize(){
		return normalTextSize;
	}
	public float getSuperScriptTextSize(){
		return superScriptTextSize;
	}
	public int getComplexNumberTextSize(){
		return complexNumberTextSize;
	}
}
