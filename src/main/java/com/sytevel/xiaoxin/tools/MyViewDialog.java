/*
 * Dialog that shows a caller-supplied view at full width and wrapped height, themed with
 * R.style.Dialog unless a theme is passed.
 */
package com.sytevel.xiaoxin.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sytevel.xiaoxin.R;

public class MyViewDialog extends Dialog {
	
	public MyViewDialog(Context context,View view) {	
		super(context, R.style.Dialog);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		super.addContentView(view, new LinearLayout.LayoutParams(-1,-2));
	}
	
	public MyViewDialog(Context context, int theme, View view) {
		super(context, theme);
		super.addContentView(view, new LinearLayout.LayoutParams(-1,-2));
	}

}
