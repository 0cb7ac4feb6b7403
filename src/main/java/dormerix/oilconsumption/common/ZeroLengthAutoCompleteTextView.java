/*
 * AutoCompleteTextView whose suggestion filtering runs even on an empty field. It also has a
 * method that opens the drop-down straight away.
 */
package dormerix.oilconsumption.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class ZeroLengthAutoCompleteTextView extends AutoCompleteTextView {
	public ZeroLengthAutoCompleteTextView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZeroLengthAutoCompleteTextView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public ZeroLengthAutoCompleteTextView(Context context) {
		super(context);
	}

	// Always allow filtering, even when no text has been typed.
	@Override
	public boolean enoughToFilter() {
		return true;
	}
	
	
	/**
	 * Opens the suggestion list at once through the base showDropDown, for example to offer all
	 * suggestions before anything is typed.
	 */
	public void myShowDropDown(String originalText){
		super.showDropDown();
	}
}
