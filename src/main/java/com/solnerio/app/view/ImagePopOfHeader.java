/*
 * Shows a tapped avatar in a full-screen popup with a reset button. The constructor inflates the
 * layout, makes button1 visible and wires the handlers. Callers fill the image afterwards with
 * setBitmap or setBitmapByURL and open it with show, which toggles. The reset button closes the
 * window and reports an empty string to the ButtonOkClickedListener. Tapping the image or
 * background only closes the window.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.loadImage.ImageLoad;

/**
 * 头像点击时弹出
 *
 */
public class ImagePopOfHeader {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private ImageView img;
	private Button buReset;
	private ButtonOkClickedListener l;
	
	public ImagePopOfHeader(Context context,ButtonOkClickedListener l){
		this.mContext = context;
		this.l = l;
		
		inti();
	}
	
	
	private void inti(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.pop_see_about_img, null);
		
		img = (ImageView) rootView.findViewById(R.id.imageView1);
		buReset = (Button) rootView.findViewById(R.id.button1);
		// The shared layout's button1 is made visible here to serve as the reset control.
		buReset.setVisibility(View.VISIBLE);
		
		mPopupWindow = new PopupWindow(rootView, 
				LayoutParams.MATCH_PARENT,  
				LayoutParams.MATCH_PARENT);
		 
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor)); 
		mPopupWindow.setFocusable(true);  
		mPopupWindow.setOutsideTouchable(true);
		
		buReset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing, so the window also stays open.
				// Otherwise it is dismissed before the callback receives "".
				if(null != l){
					mPopupWindow.dismiss();
					l.onButtonOkClicked("");
				}
				
			}
		});
		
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
	 * A call while the window is open closes it, so show alternates between opening and closing.
	 */
	public void show(View v){
		if(!mPopupWindow.isShowing()){
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}else{
			mPopupWindow.dismiss();
		}
	}
	
	public void setBitmap(Bitmap bitmap){
		// A null bitmap leaves whatever image the view already shows.
		if(null != bitmap){
			img.setImageBitmap(bitmap);
		}
		
	}

	public void setBitmapByURL(String url, ImageLoad mimageLoader){
		// The URL is trimmed before the empty check, so "  " counts as blank and shows applogo
		// instead of calling the loader. The third argument passed to DisplayImage is false.
		if (null != url && !"".equals(url.trim())) {
			mimageLoader.DisplayImage(url,img,false);
		}else{
			img.setImageResource(R.drawable.applogo);
		}
		
	}
	
	/**
	 * This replaces the listener given to the constructor; passing null disables the reset
	 * button's action.
	 */
	public void setOnResetHeaderImage(ButtonOkClickedListener l){
		this.l =l;
	}
}
