/* Stand-in for AndBase's AbNetworkImageView: an ImageView. */
package com.ab.view.sample;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AbNetworkImageView extends ImageView {

	public AbNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
