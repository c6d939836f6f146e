/*
 * Pairs a mode with the index string it is listed under. ModeDialog.createWrapper creates these.
 */
package realmax.core.mode;

import realmax.core.common.listview.ListItemWrapper;

public class ModeItemWrapper implements ListItemWrapper {
    
    private String index;
    private Mode value;

    public ModeItemWrapper(String index, Mode value){
	this.index = index;
	this.value = value;
    }

    @Override
    public String getIndex() {
	return index;
    }

    @Override
    public Object getValue() {
	//this needs to return calculator mode
	return value;
    }

}
