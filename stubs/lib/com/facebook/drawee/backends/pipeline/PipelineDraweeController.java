// Stand-in for Fresco (com.facebook.fresco). The real library needs native libraries and its POMs
// do not resolve as they come from Maven Central (AAR modules named without a type), so a plain
// stand-in is used: images are loaded with Picasso into an ImageView.
// The controller names the image a SimpleDraweeView shows.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController {

	private final ImageRequest imageRequest;

	PipelineDraweeController(ImageRequest imageRequest) {
		this.imageRequest = imageRequest;
	}

	public ImageRequest getImageRequest() {
		return imageRequest;
	}
}
