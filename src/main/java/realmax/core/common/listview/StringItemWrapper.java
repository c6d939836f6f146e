/*
 * Pairs a string value with its index and an active flag; DefaultViewItem draws inactive values in
 * gray.
 */
package realmax.core.common.listview;

public class StringItemWrapper implements ListItemWrapper {

	private String value;
	private String index;
	/**
	 * True unless the three-argument constructor passes false.
	 */
	private boolean active = true;

	public StringItemWrapper(String index,String value) {
		this.index = index;
		this.value = value;
	}
	public StringItemWrapper(String index,String value,boolean active) {
		this.index = index;
		this.value = value;
		this.active =active;
	}

	public String getIndex() {
		return index;
	}

	public Object getValue() {
		return this.value;
	}
	
	public boolean isActive(){
		return active;
	}
	

}
