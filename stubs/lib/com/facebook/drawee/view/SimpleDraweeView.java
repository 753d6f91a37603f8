// Stand-in for Fresco (com.facebook.fresco). The real library needs native libraries and its POMs
// do not resolve as they come from Maven Central (AAR modules named without a type), so a plain
// stand-in is used: images are loaded with Picasso into an ImageView.
// An ImageView that keeps a width/height aspect ratio, shows the hierarchy's placeholder and
// loads the controller's image request.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SimpleDraweeView extends ImageView {

	private float aspectRatio;
	private GenericDraweeHierarchy hierarchy;
	private PipelineDraweeController controller;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param aspectRatio 宽 / 高；高度按宽度计算 */
	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	public void setHierarchy(GenericDraweeHierarchy hierarchy) {
		this.hierarchy = hierarchy;
		if (hierarchy.getPlaceholderScaleType() != null) {
			setScaleType(hierarchy.getPlaceholderScaleType().toImageViewScaleType());
		}
		if (hierarchy.getPlaceholder() != null && controller == null) {
			setImageDrawable(hierarchy.getPlaceholder());
		}
	}

	public PipelineDraweeController getController() {
		return controller;
	}

	public void setController(PipelineDraweeController controller) {
		this.controller = controller;
		ImageRequest request = controller == null ? null : controller.getImageRequest();
		if (request == null || request.getSourceUri() == null) {
			return;
		}
		RequestCreator rc = Picasso.with(getContext()).load(request.getSourceUri());
		ResizeOptions resize = request.getResizeOptions();
		if (resize != null) {
			rc.resize(resize.width, resize.height).centerInside().onlyScaleDown();
		}
		if (hierarchy != null && hierarchy.getPlaceholder() != null) {
			rc.placeholder(hierarchy.getPlaceholder());
		}
		rc.into(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, Math.round(width / aspectRatio));
		}
	}
}
