/*
 * Shows a remote image in a full-screen popup that closes on any tap. The constructor stores the
 * context, Volley RequestQueue and URL, then inti inflates the layout, starts the image request
 * and builds the PopupWindow. The image may therefore already be loading or cached before show is
 * called. show only opens the window and does nothing if it is already open.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;

public class ImagePop {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private RequestQueue rq;
	private String url;
	
	public ImagePop(Context context, RequestQueue rq,String url){
		this.mContext = context;
		this.rq = rq;
		this.url = url;
		
		inti();
	}
	
	
	private void inti(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.pop_see_about_img, null);
		
		// Volley's ImageLoader uses the cache from VolleyHttp, so an image fetched earlier can be
		// served without a new network request.
		ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		ImageView img = (ImageView) rootView.findViewById(R.id.imageView1);
		// The listener puts default_loading on the view while loading and ic_error if the request
		// fails.
		ImageListener listener = ImageLoader.getImageListener(img, R.drawable.default_loading, R.drawable.ic_error); 
		imageLoader.get(url, listener);
		
		mPopupWindow = new PopupWindow(rootView, 
				LayoutParams.MATCH_PARENT,  
				LayoutParams.MATCH_PARENT);
		 
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor)); 
		mPopupWindow.setFocusable(true);  
		mPopupWindow.setOutsideTouchable(true);
		
		
		// Tapping either the background or the image dismisses the window, so there is no separate
		// close button.
		rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				
			}
		});

		
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				
			}
		});
		
	}
	
	/**
	 * Unlike a toggle, a second call while the window is open leaves it showing.
	 */
	public void show(View v){
		if(!mPopupWindow.isShowing()){
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
}
