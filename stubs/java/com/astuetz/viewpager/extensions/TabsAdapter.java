// Stand-in for the tab strip library's TabsAdapter used by this app: gives the tab view of a page.
package com.astuetz.viewpager.extensions;

import android.view.View;

public interface TabsAdapter {

	View getView(int position);
}
