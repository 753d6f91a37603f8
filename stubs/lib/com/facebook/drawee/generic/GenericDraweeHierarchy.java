// Stand-in for Fresco (com.facebook.fresco). The real library needs native libraries and its POMs
// do not resolve as they come from Maven Central (AAR modules named without a type), so a plain
// stand-in is used: images are loaded with Picasso into an ImageView.
// The hierarchy holds the placeholder shown until the image arrives, and how it is scaled.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

	private final Drawable placeholder;
	private final ScalingUtils.ScaleType placeholderScaleType;

	GenericDraweeHierarchy(Drawable placeholder, ScalingUtils.ScaleType placeholderScaleType) {
		this.placeholder = placeholder;
		this.placeholderScaleType = placeholderScaleType;
	}

	public Drawable getPlaceholder() {
		return placeholder;
	}

	public ScalingUtils.ScaleType getPlaceholderScaleType() {
		return placeholderScaleType;
	}
}
