// Stand-in for Fresco (com.facebook.fresco). The real library needs native libraries and its POMs
// do not resolve as they come from Maven Central (AAR modules named without a type), so a plain
// stand-in is used: images are loaded with Picasso into an ImageView.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {

	public enum ScaleType {
		CENTER_CROP(ImageView.ScaleType.CENTER_CROP);

		private final ImageView.ScaleType imageViewScaleType;

		ScaleType(ImageView.ScaleType imageViewScaleType) {
			this.imageViewScaleType = imageViewScaleType;
		}

		public ImageView.ScaleType toImageViewScaleType() {
			return imageViewScaleType;
		}
	}
}
