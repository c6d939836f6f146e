/*
 * Shows a dialog of numbered items that the user picks by tapping a row or by typing its two-digit
 * index on an optional on-screen keyboard. Subclasses supply the items and their wrappers;
 * reinitializeConsts numbers them 01, 02 and so on into a map and loads a sorted adapter, the
 * keyboard handler narrows that adapter by index prefix, and fireItemSelectionEvent closes the
 * dialog and reports the chosen item. selectedIndex holds the digits typed so far and is shared by
 * the keyboard handler, the filter and the delayed auto-selection.
 */
package realmax.core.common.listview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import realmax.ServiceFactory;
import realmax.common.Size;
import realmax.common.ThemeProvider;
import realmax.comp.dialog.Header;
import realmax.comp.dialog.KeyBoard;
import realmax.comp.dialog.KeyBoardListner;
import realmax.comp.dialog.KeyboardEvent;

public abstract  class ListDialog<T> extends Dialog implements KeyBoardListner,ListDialogInterface {
	
	protected String selectedIndex = "";
	protected ListView constListView;
	protected Map<String,ListItemWrapper> constMap = new HashMap<String, ListItemWrapper>();
	protected Header header ;
	protected ThemeProvider themProvider;
	protected ListDialogListener listDialogListener;
	private int height;
	private boolean autoPack = false;
	
 
	public ListDialog(Context context,ListDialogListener listDialogListener,boolean with_keyboard){
		super(context);
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listDialogListener = listDialogListener;
		this.themProvider = ServiceFactory.getThemeProvider();
		setTitle("Constants");
		Size size = themProvider.getCalcWindowSize();
		// The dialog takes two thirds of the calculator window's height and five sixths of its
		// width.
		height =( size.height *  2 )/ 3;
		init(size.width * 5/6 ,height, with_keyboard);
	}

	

	private void init(int dlg_width, int dlg_height,boolean with_keyboard) {
		View v = creatView(dlg_width, dlg_height,with_keyboard);
		setContentView(v);
	}


	private View creatView(int dlg_width, int dlg_height,boolean with_keyboard) {
		RelativeLayout rl = new RelativeLayout(getContext());
		header = new Header(getContext(), getHeaderPrefix() + " __");
		// Fixed ids let the RelativeLayout BELOW rules stack header, list and keyboard.
		header.setId(1);
		constListView = new ListView(getContext());
		constListView.setId(2);
		reinitializeConsts();
		// Heights are twelfths of the dialog height: header 1.5, then list 6.5 and keyboard 4 when
		// the keyboard is shown, or list 10.5 without it, so both layouts add up to 12.
		int header_height = (int) ((dlg_height * 1.5) /12);
		int keyboard_height;
		int constListview_height ;
		if(with_keyboard){
			constListview_height = getListViewHeight();
			keyboard_height = (dlg_height * 4)/12;
		}else{
			constListview_height = (int) (((dlg_height * 10.5)/12));
			keyboard_height = 0;
		}
		RelativeLayout.LayoutParams header_params = new RelativeLayout.LayoutParams(dlg_width,header_height);
		RelativeLayout.LayoutParams constlist_params = new RelativeLayout.LayoutParams(dlg_width,constListview_height);
		RelativeLayout.LayoutParams keyboard_params = new RelativeLayout.LayoutParams(dlg_width,keyboard_height);
		
		constlist_params.addRule(RelativeLayout.BELOW, header.getId());
		keyboard_params.addRule(RelativeLayout.BELOW, constListView.getId());
		
		rl.addView(header, header_params);
		rl.addView(constListView,constlist_params);
		
		if(with_keyboard)
			rl.addView(createKeyBoard(dlg_width, keyboard_height),keyboard_params);
		
		return rl;
	}




	/**
	 * Uses the height field, which the constructor also passes to creatView as dlg_height.
	 */
	private int getListViewHeight() {
		return (int)(height * 6.5/12); 
	}




	protected void reinitializeConsts() {
		// Clearing first drops keys left over from an earlier, longer item list.
		constMap.clear();
		
		List<T> list = getAllItems();
		int idx = 1;
		for (T itemWrapper : list) {
			String index = null;
			// two-digit keys, matching the indexes shown in the list
			if(idx < 10 )
				index = "0" + idx;
			else
				index = idx + "";
			constMap.put(index, createWrapper(itemWrapper, index));
			idx++;
		}
		// The adapter gets its own wrappers from covertToWrappers, numbered the same way, rather
		// than the map's values.
		setAdapter(list);
	}

	

	private void setAdapter(List<T> list) {
		List<ListItemWrapper> wrappers = covertToWrappers(list);
		wrappers = sort(wrappers);
		ListAdapter adapter = new ListAdapter(getContext(), -1, wrappers.toArray(new ListItemWrapper[list.size()]), this);
		constListView.setAdapter(adapter);
	}

	

	/**
	 * Position i gets the label i + 1, zero-padded below 10, e.g. position 0 becomes 01 and
	 * position 9 becomes 10.
	 */
	public List<ListItemWrapper> covertToWrappers(List<T> list) {
		List<ListItemWrapper> wrappers = new ArrayList<ListItemWrapper>();
		for (int i = 0; i < list.size(); i++) {
			String pad = "";
			if(i < 9)
				pad = "0";
			wrappers.add(createWrapper(list.get(i), pad + (i + 1)));
		}
		return wrappers;
	}
	
	protected abstract ListItemWrapper createWrapper(Object obj_item,String index);


	
	
	protected abstract List<T> getAllItems();
	
	
	private View createKeyBoard(int dlg_width, int keyboard_height) {
		return new KeyBoard(getContext(), this,dlg_width,keyboard_height);
	}
	
	@Override
	public void onPressed(KeyboardEvent event) {
		String command = event.getCommand();
		// Clear forgets the typed digits and restores the full list.
		if(command.equals(KeyBoard.COMMAND_CLEAR)){
			selectedIndex = "";
			reinitializeConsts();
			header.setText(getHeaderPrefix()+" __");
		}else if(command.equals(KeyBoard.COMMAND_CLOSE)){
			hide();
		}
		else if(selectedIndex.length() < 2){
			selectedIndex += event.getCommand() ;
			resetAdptorWithIndex();
			String shownIndex = selectedIndex.length() ==  1?selectedIndex  + "_"  : selectedIndex;
			header.setText(getHeaderPrefix()+" " + shownIndex);
		}
	}
	
	
	
	
	
	/**
	 * Keeps only items whose index starts with the typed digits: typing 1 keeps 10 to 19, while 0
	 * keeps 01 to 09 because single-digit numbers are zero-padded. With no match the list is left
	 * empty.
	 */
	protected void resetAdptorWithIndex() {
		
		final List<ListItemWrapper> toBeDisplayed = new ArrayList<ListItemWrapper>();
		if(selectedIndex.length() > 0){
			Set<Entry<String, ListItemWrapper>> entries = constMap.entrySet();
			for (Entry<String,ListItemWrapper> entry : entries) {
				String index = entry.getKey();
				if(index.startsWith(selectedIndex)){
					toBeDisplayed.add(entry.getValue());
				}
			}
			final List<ListItemWrapper> sorted = sort(toBeDisplayed);
			ListAdapter adapter = new ListAdapter(getContext(), -1, sorted.toArray(new ListItemWrapper[sorted.size()]), this);
			constListView.setAdapter(adapter);
			
			// With exactly one match the item is chosen after 500 ms, e.g. typing 12 in a 15-item
			// list; typing 1 with exactly ten items matches only 10 but waits for the 0.
			if(toBeDisplayed.size() == 1){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Re-checked when the delay ends, since the dialog may have closed or the
						// input changed; only the item whose whole index was typed fires.
						if(isShowing() && selectedIndex.equals(sorted.get(0).getIndex())){
							fireItemSelectionEvent(sorted.get(0));
						}
					}
				},500);
			}
		}
	}
	
	
	
	/**
	 * Sorts in place and returns the same list; string order equals numeric order because indexes
	 * are padded to two digits, which holds for up to 99 items.
	 */
	protected List<ListItemWrapper> sort(List<ListItemWrapper> toBeDisplayed) {
		Collections.sort(toBeDisplayed,new Comparator<ListItemWrapper>() {
			
			@Override
			public int compare(ListItemWrapper o1, ListItemWrapper o2) {
				return o1.getIndex().compareTo(o2.getIndex());
			}
		});
		return toBeDisplayed;
	}



	public void fireItemSelectionEvent(ListItemWrapper listItemWrapper){
		// Dismissing before notifying means the listener runs with the dialog already closed.
		dismiss();
		if(listDialogListener != null)
			listDialogListener.onItemSelected(listItemWrapper);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
				
		// Runs on every focus change while autoPack is set, before the default handling.
		if(autoPack && constListView.getChildCount() > 0){
			// Assumes every row is as tall as the first; with no row laid out the height stays.
			int totalHeight = constListView.getChildAt(0).getHeight() * constListView.getCount();
			ViewGroup.LayoutParams params = constListView.getLayoutParams();
		    params.height = totalHeight;
		    constListView.setLayoutParams(params);
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * The flag takes effect at the next window focus change.
	 */
	public void setAutoResize(boolean autoResize){
		this.autoPack = autoResize;
	}

	
	
}
