package realmax.core.common.v2.lcd;

public class SizeUtil {
	private static float scaleFactor = 1f; 
	
	public static float scale(float f){
		return f*scaleFactor;
	}
	
	public static int scale(int i){
		return (int) (i*scaleFactor);
	}
	
	public static void init(int  screenHeight) {
	    // Scale is relative to a 1280-pixel-high screen, so 640 gives 0.5. Until init runs, the
	    // factor is 1.
	    scaleFactor = ((float)screenHeight)/1280;
	}
	
}
