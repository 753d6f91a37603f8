// Stand-in for Fresco (com.facebook.fresco). The real library needs native libraries and its POMs
// do not resolve as they come from Maven Central (AAR modules named without a type), so a plain
// stand-in is used: images are loaded with Picasso into an ImageView.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchyBuilder {

	private Drawable placeholder;
	private ScalingUtils.ScaleType placeholderScaleType;

	public GenericDraweeHierarchyBuilder(Resources resources) {
	}

	public GenericDraweeHierarchyBuilder setPlaceholderImage(Drawable placeholder, ScalingUtils.ScaleType scaleType) {
		this.placeholder = placeholder;
		this.placeholderScaleType = scaleType;
		return this;
	}

	public GenericDraweeHierarchy build() {
		return new GenericDraweeHierarchy(placeholder, placeholderScaleType);
	}
}
