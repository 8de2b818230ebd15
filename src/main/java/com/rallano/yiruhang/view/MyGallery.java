/*
 * A Gallery subclass that only passes the layout constructor through to Gallery.
 */
package com.rallano.yiruhang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 浏览图片用的 Gallery
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
