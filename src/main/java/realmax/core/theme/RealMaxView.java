/*
 * Gives callers one call that asks a view to refresh its theme.
 */
package realmax.core.theme;

public interface RealMaxView {
	void refreshTheme();
}
