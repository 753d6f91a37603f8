/*
 * Shows a remote image in a full-screen popup with the layout's button hidden. The constructor
 * stores the context, Volley RequestQueue and URL, then inti starts the request through a Volley
 * ImageLoader backed by VolleyHttp's cache and builds the PopupWindow. Any tap on the image or
 * background dismisses it. show opens the window only when it is not already showing.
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

public class Imageview {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private RequestQueue rq;
	private String url;
	private int flat;
	public Imageview(Context context, RequestQueue rq,String url){
		this.mContext = context;
		this.rq = rq;
		this.url = url;
		
		
		inti();
	}
	
	
	private void inti(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.pop_see_about_img, null);
		
		ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		ImageView img = (ImageView) rootView.findViewById(R.id.imageView1);
		// GONE hides the layout's button and also removes its space, leaving only the image.
		rootView.findViewById(R.id.button1).setVisibility(View.GONE);
		ImageListener listener = ImageLoader.getImageListener(img, R.drawable.default_loading, R.drawable.ic_error); 
		// The request starts during construction. The view shows default_loading until the image
		// arrives, or ic_error if it fails.
		imageLoader.get(url, listener);
		
		mPopupWindow = new PopupWindow(rootView, 
				LayoutParams.MATCH_PARENT,  
				LayoutParams.MATCH_PARENT);
		 
		// The background drawable, together with focusable and outside-touchable, lets the back
		// key or an outside touch close the window.
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor)); 
		mPopupWindow.setFocusable(true);  
		mPopupWindow.setOutsideTouchable(true);
		
		
		// The background and the image share the same dismiss behaviour, so a tap anywhere closes
		// the popup.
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
	 * A repeat call while the window is open has no effect rather than closing it.
	 */
	public void show(View v){
		if(!mPopupWindow.isShowing()){
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
}
