// Stand-in for Fresco (com.facebook.fresco). The real library needs native libraries and its POMs
// do not resolve as they come from Maven Central (AAR modules named without a type), so a plain
// stand-in is used: images are loaded with Picasso into an ImageView.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

	public static void initialize(Context context) {
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
