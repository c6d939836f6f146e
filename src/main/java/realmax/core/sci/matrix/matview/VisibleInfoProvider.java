/*
 * Supplies padding and show-or-hide choices that V2MatrixView reads on every layout.
 */
package realmax.core.sci.matrix.matview;

public interface VisibleInfoProvider {
	int getTopPadding();
	int getLeftPadding();
	int getRightPadding();
	int getBottomPadding();
	
	boolean shouldMatNameShow();
	boolean shouldMatShow();
}
