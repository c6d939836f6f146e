/*
 * HashMap-backed ButtonActionProvider. Registering under an existing tag replaces the earlier
 * ButtonData, and looking up an unknown tag returns null.
 */
package realmax.common.impl;

import java.util.HashMap;
import java.util.Map;

import realmax.common.ButtonActionProvider;
import realmax.common.ButtonData;

public class ButtonActionProviderImpl  implements ButtonActionProvider {

    private Map<String, ButtonData> actionMap = new HashMap<String, ButtonData>();

	@Override
	public void registerAction(String tag, ButtonData buttonData) {
		actionMap.put(tag, buttonData);
	}

	@Override
	public ButtonData getAction(String tag) {
		return actionMap.get(tag);
	}

	
}
