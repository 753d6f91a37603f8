// Stand-in for Fresco (com.facebook.fresco). The real library needs native libraries and its POMs
// do not resolve as they come from Maven Central (AAR modules named without a type), so a plain
// stand-in is used: images are loaded with Picasso into an ImageView.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

	private ImageRequest imageRequest;

	PipelineDraweeControllerBuilder() {
	}

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
		this.imageRequest = imageRequest;
		return this;
	}

	/** 旧的 controller 不需要复用 */
	public PipelineDraweeControllerBuilder setOldController(PipelineDraweeController oldController) {
		return this;
	}

	public PipelineDraweeController build() {
		return new PipelineDraweeController(imageRequest);
	}
}
