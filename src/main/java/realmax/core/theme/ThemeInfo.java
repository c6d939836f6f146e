/*
 * Holds a theme name and a map from string keys to ThemeColor values, both marked @Expose for Gson
 * and serializable as a whole.
 */
package realmax.core.theme;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ThemeInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Expose
	private String name = "Test";
	
	@Expose
	private Map<String, ThemeColor> colors = new HashMap<>();
	
	/**
	 * The key must already be set, because the color is read from the stored entry.
	 */
	public int getColor(String key) {
		return colors.get(key).getColor();
	}
	
	public void setColor(String key, ThemeColor color) {
		colors.put(key, color);
	}
}
