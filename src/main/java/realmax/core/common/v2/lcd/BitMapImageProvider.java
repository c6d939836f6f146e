package realmax.core.common.v2.lcd;

import android.net.Uri;

import java.io.IOException;

/**
 * Implementations supply the Uri of a bitmap file and may throw IOException while producing it.
 */
public interface BitMapImageProvider {

	/**
	 * Return a valid uri for  file path.
	 * For example, file path is : /storage/emulated/0/Pictures/RealMaxV2/1424369614162.bmp
	 * @return the uri return should be 'file:///storage/emulated/0/Pictures/RealMaxV2/1424369614162.bmp'
	 * @throws IOException
	 */
	public Uri getBmpUri() throws IOException;
	
}
