/*
 * Base-mode LCD view that keeps its model and labels the mode as "BASE" plus the current base's UI
 * text from the setting service.
 */
package realmax.core.base;

import android.content.Context;

import realmax.ServiceFactory;
import realmax.core.common.v2.lcd.LCDViewV2;

public class BaseLcdView extends LCDViewV2 {

	private BaseLcdViewModel model;
	
	public BaseLcdView(Context context, BaseLcdViewModel aModel) {
		super(context, aModel);
		this.model = aModel;
	}

	public String getModeText(){
		return "BASE   " + ServiceFactory.getService(BaseSettingService.class).getBaseMode().getUiText();
	}
}
