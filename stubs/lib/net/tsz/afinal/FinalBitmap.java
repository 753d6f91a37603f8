// Stand-in for the afinal library's FinalBitmap (afinal is not served by Maven Central).
// display() loads an image (local path, file:/content: uri or http(s) url) into an ImageView
// through Picasso, which decodes off the main thread, scales to the view and caches.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class FinalBitmap {

	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx);
	}

	public void display(ImageView imageView, String uri) {
		if (uri == null || uri.length() == 0) {
			return;
		}
		Picasso picasso = Picasso.with(context);
		if (uri.startsWith("/")) {
			picasso.load(new File(uri)).fit().centerInside().into(imageView);
		} else {
			picasso.load(uri).fit().centerInside().into(imageView);
		}
	}
}
