/*
 * LCD view model for scientific mode. It creates a clipboard helper bound to the same expression
 * the LCD shows, and picks the answer format from the expression's function mode.
 */
package realmax.core.sci;

import android.content.Context;

import realmax.calc.settings.SettingService;
import realmax.core.common.expression.Expression;
import realmax.core.common.v2.lcd.LCDViewModel;

public class SciLcdViewModel extends LCDViewModel {
	
	private SciClipBoard sciClipBoard;

	public SciLcdViewModel(Context context,Expression expression) {
		super(expression,context);
		sciClipBoard = new SciClipBoard(expression, context);
	}
	
	@Override
	protected String getAnswerFormat() {
		// Complex mode uses the complex answer format setting and NONE uses the number format.
		// Every other mode, such as EQN, GRAPH or MATRIX, gets an empty format string.
		if (expression.getFunctionMode().equals(FUNCTION_MODE.COMPLEX.getLCDVisibleName())) {
			return SettingService.getComplexAnswerFormat().toString();
		} else if(expression.getFunctionMode().equals(FUNCTION_MODE.NONE.getLCDVisibleName())){
			return SettingService.getNumberAnswerFormat().toString();
		}
		return "";
	}
}
