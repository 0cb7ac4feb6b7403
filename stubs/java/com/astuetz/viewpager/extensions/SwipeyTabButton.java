// Stand-in for the tab strip library's SwipeyTabButton used by this app: a plain Button, the root
// of layout tab_swipey.
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SwipeyTabButton extends Button {

	public SwipeyTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
