package realmax.core.theme;

import android.graphics.Color;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One colour of a theme, written in the theme file as {"color": "#AARRGGBB"}.
 */
public class ThemeColor implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	private String color;

	public int getColor() {
		return Color.parseColor(color);
	}
}
