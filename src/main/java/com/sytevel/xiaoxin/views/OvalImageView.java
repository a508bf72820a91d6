/*
 * Adds nothing to RoundImageView except its name, so it clips the same way: to the oval of its
 * bounds.
 */
package com.sytevel.xiaoxin.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A system message's cover, clipped to an oval.
 */
public class OvalImageView extends RoundImageView {
	public OvalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
