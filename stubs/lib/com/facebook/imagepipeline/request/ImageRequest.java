// Stand-in for Fresco (com.facebook.fresco). The real library needs native libraries and its POMs
// do not resolve as they come from Maven Central (AAR modules named without a type), so a plain
// stand-in is used: images are loaded with Picasso into an ImageView.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {

	private final Uri sourceUri;
	private final ResizeOptions resizeOptions;

	ImageRequest(Uri sourceUri, ResizeOptions resizeOptions) {
		this.sourceUri = sourceUri;
		this.resizeOptions = resizeOptions;
	}

	public Uri getSourceUri() {
		return sourceUri;
	}

	public ResizeOptions getResizeOptions() {
		return resizeOptions;
	}
}
