/*
 * Adds no behaviour of its own to RoundImageView. Only the attribute-set constructor is declared,
 * so it is meant to be created from XML.
 */
package com.sytevel.xiaoxin.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar of the profile screen.
 */
public class CircleImageView extends RoundImageView {
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
