/*
 * Hosts one camera view: a background image, a progress bar and a SurfaceView laid out on top of
 * each other. startVideo creates a GetTSAsyncTask, which connects to the camera by serial number
 * and receives its callbacks. Connection and authentication are turned into handler messages 2 and
 * 3, which update the progress text on the thread that built the layout. Video data goes to
 * ImageSurfaceView, whose message 4 reveals the surface after the first decoded frame. Audio data
 * is decoded into an AudioTrack while sound is on, microphone data is sent to the camera while the
 * mic is on, and destroy stops the decoder before the connection.
 */
package com.fenvoVel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.vigocam.MobileClientLib.AudioRecorder;
import com.vigocam.MobileClientLib.CameraInfo;
import com.vigocam.MobileClientLib.DevConInfo;
import com.vigocam.MobileClientLib.DevConSuccInfo;
import com.vigocam.MobileClientLib.DevModule;
import com.vigocam.MobileClientLib.MediaDataInfo;
import com.vigocam.MobileClientLib.VGParamer;
import com.vigocam.MobileClientLib.VGSetup;
import com.vigocam.MobileClientLib.VGSink;
import com.vigocam.MobileClientLib.VGView;
import com.vigocam.lib.AudioCodec;

import java.util.ArrayList;

public class VideoLayout extends ViewGroup {
	 final String TEST_NAME = "testSetStereoVolumeMax";
  final int TEST_SR = 8000;
  final int TEST_CONF = AudioFormat.CHANNEL_CONFIGURATION_MONO;
  final int TEST_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
  final int TEST_MODE = AudioTrack.MODE_STREAM;
  final int TEST_STREAM_TYPE = AudioManager.STREAM_MUSIC;

  /**
   * Minimum AudioTrack buffer for 8000 Hz mono 16-bit PCM, used as the track's buffer size in
   * play.
   */
  int minBuffSize = AudioTrack.getMinBufferSize(TEST_SR,
              TEST_CONF,
              TEST_FORMAT);



	private final String WATT_FOR = "\u7b49\u5f85\u8fde\u63a5\u4e2d";

	/**
	 * Reused output buffer for each decoded audio packet; the whole buffer is written to the track
	 * every time.
	 */
	byte[] audioData = new byte[960];

	private Context mContext = null;
	private ImageView videoBackground = null;
	private TextProgressBar progressBar = null;
	private SurfaceView mImageView = null;
	private SurfaceHolder mImageHolder = null;
	private GetTSAsyncTask getTSTask = null;
	private AudioTrack mAudioTrack = null;

	private CameraInfo mCamera = null;
	private VGView requestData = null;
	private VGSetup vgSetup = null;

	private static final int TAG_IMAGE_VIEW = 1;
	private static final int TAG_VIDEO_BG = 2;
	private static final int TAG_PROGRESS_VIEW = 3;
	private static final int MARGIN = 1;

	private String WATT_FOR_MEDIA = "\u83b7\u53d6\u89c6\u9891";
	private String WATT_FOR_YAN = "\u6821\u9a8c\u4e2d";





	private int downX,downY;

	private ImageSurfaceView mSV = null;
	private int mWidth = 0;
	private int mHeight = 0;

	
	private boolean isSelected = false;

	private boolean isVideoOn = false; 
	private boolean hasNextFrame = false; 
	private boolean isSoundOn = false;
	private boolean  defaultIsSoundOn;
	
	private AudioCodec audio = new AudioCodec();
	private AudioRecorder mAudioRecorder = AudioRecorder.getInstance();
	private boolean isMicroOn = false; 
	
	private Handler handler = null;
	
	 public  VideoLayout(Context context,Handler handler)
	{

		super(context);
	
		// Created on the constructing thread, so its messages run on that thread's looper and may
		// safely touch the child views.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent by OnConnect: the camera is connected and authentication is under way.
				case 2:
					progressBar.setMessage(WATT_FOR_YAN + "["
							+ getShowName(mCamera) + "]\u00b7\u00b7\u00b7");
					progressBar.show();
					break;
				// Sent by OnAuthenticate. If sound was requested through setIsOpenAudio, audio is
				// switched on here, because vgSetup and the track now exist.
				case 3:
					progressBar.setMessage(WATT_FOR_MEDIA + "["
							+ getShowName(mCamera) + "]\u00b7\u00b7\u00b7");
					progressBar.show();
					if (defaultIsSoundOn) {
						openAudio();
					}
					break;
				// Sent by ImageSurfaceView after the first decoded frame; the surface is shown
				// only if video has not been stopped in the meantime.
				case 4:
					hasNextFrame = true;
					if (isVideoOn) {
						mImageView.setVisibility(View.VISIBLE);
						if (progressBar != null) {
							progressBar.dismiss();
						}
					}
					break;
				default:
					break;
				}
			}
		};
		mContext = context;
		
		initViewGroup();
	}

	 private String getShowName(CameraInfo camera)
	 {
		return camera.CameraNameSolneRio == null ? camera.CameraName
					 : camera.CameraNameSolneRio;
		
	 }
	 
	 
	     /**
	      * Only records the press point and logs the drag offset; the event is always passed on,
	      * so the children still receive it.
	      */
	     @Override  
	     public boolean dispatchTouchEvent(MotionEvent ev) {  
	         switch(ev.getAction())  
	         {  
	            case MotionEvent.ACTION_DOWN:  
	           	 	downX = (int)ev.getX();
	            	
	           	 	downY = (int)ev.getY();
	             
	                break;  
	            case MotionEvent.ACTION_MOVE:
	            	Log.e("x", ev.getX()-downX+"");
	            	Log.e("Y", ev.getY()-downY+"");
	                break;  
	              
	            case MotionEvent.ACTION_UP:  
	                break;  
	    
	         }  
	         return super.dispatchTouchEvent(ev);  
	
	     }

	
	
 	/**
 	 * Child order sets drawing order: background first, then the progress bar, then the video
 	 * surface on top.
 	 */
 	private void initViewGroup() {

		videoBackground = (ImageView) LayoutInflater.from(mContext).inflate(
				R.layout.videobackground, null);
		videoBackground.setTag(Integer.valueOf(TAG_VIDEO_BG));

		progressBar = new TextProgressBar(mContext);
		progressBar.setTag(Integer.valueOf(TAG_PROGRESS_VIEW));
		

		mImageView = (SurfaceView) LayoutInflater.from(mContext).inflate(
				R.layout.videoimage, null);
		mImageHolder = mImageView.getHolder();
		mImageView.setTag(Integer.valueOf(TAG_IMAGE_VIEW));


		addView(videoBackground);
		addView(progressBar);

		addView(mImageView);
		mSV = new ImageSurfaceView(mContext, mImageHolder);

	}


	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	

	 	measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			
			View child = getChildAt(i);
			// Every child must carry an Integer tag, or this cast fails.
			switch (((Integer) child.getTag()).intValue()) {
			case TAG_IMAGE_VIEW:
			case TAG_VIDEO_BG:
			case TAG_PROGRESS_VIEW:
				
				// All three children fill the layout minus a 1 px margin; e.g. l=0, t=0, r=200,
				// b=150 gives a child rectangle of (1, 1, 199, 149).
				child.layout(MARGIN, MARGIN, r - l - MARGIN,
						b - t - MARGIN);
				break;
			default:
				break;
			}
		}
	}

	public boolean isSelectedVideo() {

		return isSelected;
							
	}

	public CameraInfo getCamera()
	{
		return mCamera;
	}

	public void setCamera(CameraInfo amera)
	{
		mCamera = amera;
	}

	/**
	 * Any previous session is torn down before a new one starts, decoder first and then its
	 * connection, so no stale frames or callbacks reach the new camera.
	 */
	public void startVideo(CameraInfo camera)
	{
		mCamera=camera;
	
		GetTSAsyncTask previous = getTSTask;
		if (previous != null) {
			mSV.stopRun();
			previous.stop();
		}
		// The constructor connects at once, so callbacks may arrive before getTSTask is assigned.
		getTSTask = new GetTSAsyncTask();
		// Re-registers the new task with the recorder so the microphone carries over to the new
		// session.
		if (isMicroOn) {
			switchMicro(true);
		}
			
		mSV.startRun();
		isVideoOn = true;
	}

	/**
	 * Only clears the flags; the connection and decoder keep running until startVideo or destroy.
	 */
	public void stopVideo() {
		isVideoOn = false;
		isSoundOn = false;
	}

	public boolean isVideoOn() { 
		return isVideoOn;
	}

	public boolean isSoundOn() { 	
		return isVideoOn ? isSoundOn : false;
	}

	public Bitmap getBitmap() { 
		// Null until message 4 has arrived; after that it copies the decoder's latest ARGB pixels
		// at their decoded width and height.
		return !hasNextFrame ? null
				: Bitmap.createBitmap(mSV.getpicture(), mSV.getAVIwidth(), mSV
						.getAVIheight(), Bitmap.Config.ARGB_8888);
	}

	public String getCameraName() {
		return mCamera.CameraName;
	}



	public void rotateCamera(int command) {
		
		if (vgSetup != null) {
			// Each command is followed at once by CMD_STOP; nothing is sent before a session has
			// created vgSetup.
			vgSetup.PTZControl(command);
			vgSetup.PTZControl(VGParamer.CMD_STOP);
		}
	}

	/**
	 * Returns 0 without effect until play has created the track and setup. isSoundOn is set last,
	 * so OnAudioData only writes once the track is playing.
	 */
	public int openAudio() {
		int result = 0;
		if (audio == null||mAudioTrack == null||vgSetup==null) {
			return result;
		}
		result = vgSetup.SwitchAudio(1);
		audio.open();
		mAudioTrack.play();
		isSoundOn = true;

		return result;
	}

	public void setIsOpenAudio(boolean value)	
	{
		defaultIsSoundOn=value;
		
	}

	public void closeAudio() {
		if (audio == null||mAudioTrack == null||vgSetup==null) { 
			return;
		}

		// The flag is cleared before the track is stopped, so OnAudioData stops writing first.
		isSoundOn = false;
		audio.close();
		mAudioTrack.stop();
		vgSetup.SwitchAudio(0);

	}

	/**
	 * One camera session: it owns the connection, the setup channel and the audio track, and it
	 * receives the connection, data and microphone callbacks.
	 */
	private class GetTSAsyncTask implements VGSink.IVGViewSink, VGSink.IVGSetupSink,
			AudioRecorder.GsmCoderCallback {
		public GetTSAsyncTask() {

			Log.d("VideoLayout", "GetTSAsyncTask.onPreExecute");
			progressBar.setMessage(WATT_FOR);
			progressBar.show();
			play();
		}

		public void play() {

			// Opens the connection with the application's user and requests the current camera by
			// serial number; vgSetup is built on top of that connection.
			requestData = new VGView(SolnerioApplication.mUser, this);

			requestData.ViewCamera(mCamera.CameraSerialNO, 0, 0, 0);

			mAudioTrack = new AudioTrack(3,8000, 2, 2, minBuffSize,AudioTrack.MODE_STREAM);
			        // Sound stays off until openAudio plays the track, so OnAudioData never
			        // writes to a track that is not playing.
			        isSoundOn = false;
		 

			vgSetup = new VGSetup(requestData, this);
			
			
		}

		/**
		 * Unregisters the microphone, releases the track and nulls it, so openAudio and closeAudio
		 * become no-ops, then destroys the connection.
		 */
		public void stop() {
			if (mAudioRecorder != null) {
				mAudioRecorder.deleteCallback(this);
			}
			isSoundOn = false;
			if (mAudioTrack != null) {
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}

			requestData.destroy();
		}

		@Override
		public int OnConnectInfo(VGView view, DevConInfo tCameraCon,
				DevConInfo tRelayCon) {
			Log.i("sample_video", "\u6b63\u5728\u8fde\u63a5-----");
			return 0;
		}

		@Override
		public int OnConnect(VGView view, DevConSuccInfo tDevConSuccInfo) {
			Log.i("sample_video", "\u8fde\u63a5\u6210\u529f\u6b63\u5728\u8ba4\u8bc1-----");
			Message mes = new Message();
			mes.what = 2;
			handler.sendMessage(mes);
			return 0;
		}

		@Override
		public int OnAuthenticate(VGView view) { 
			System.out.println("\u8ba4\u8bc1\u6210\u529f-----------");
			mSV.sethand(handler);
			Message mes = new Message();
			mes.what = 3;
			handler.sendMessage(mes);
			return 0;
		}

		@Override
		public int OnVideoData(VGView view, MediaDataInfo mdVideo) {
			// The surface size is read for every frame, so the overlay follows any resize.
			mWidth = mImageView.getWidth();
			mHeight = mImageView.getHeight();
			int fps= 5;
			Log.i("sample_video", mdVideo.nMediaFormat+"");
			mSV.updateImageItem(mdVideo, fps, getShowName(mCamera), mWidth,
						mHeight);
	
			return 0;
		}

		@Override
		public int OnAudioData(VGView view, MediaDataInfo mdAudio) {
			Log.i("sample_video", "\u83b7\u53d6\u5230\u97f3\u9891\u6570\u636e");
            Log.i("sample_video","FlipType:"+mdAudio.nFlipType+"\u957f\u5ea6\uff1a"+mdAudio.nRawLen+"\u6570\u636e:"+mdAudio.pRawData);
			// Audio from any connection other than the current requestData, such as a replaced
			// session, is discarded.
			if (view != requestData) {
				Log.v("VideoLayout", "OnAudioData: drop audio!");
				
			} else {  
				if (isSoundOn) {
			        // Decodes the packet into audioData, then writes the full buffer.
			        audio.gsmDecode(mdAudio.pRawData, audioData,3);
					mAudioTrack.write(audioData, 0, audioData.length); 
				
				}
				
			}

			return 0;
		}

		@Override
		public int OnPlaybackFinished(VGView view) { 
			return 0;
		}

		@Override
		public int OnViewError(VGView view, int nErrNo) {
		 

			Log.i("sample_video", "nErrNo:" + nErrNo);
			return 0;
		}

		@Override
		public int OnGetCameraModule(VGView setup, DevModule tDevModule) {
			return 0;
		}

		@Override
		public int OnGetQuality(VGSetup setup, byte cFps, byte cRes, int wBps) {
			 
			return 0;
		}

		@Override
		public int OnGetDayInfo(VGSetup setup, ArrayList<Integer> tDays) {
			 
			return 0;
		}

		@Override
		public int OnGetHourInfo(VGSetup setup, int dwDay, ArrayList<Byte> tHours) {
			 
			return 0;
		}

		@Override
		public int OnGetMinuteInfo(VGSetup setup, int dwDay, int nHour,
				ArrayList<Byte> tMinutes) {
		 
			return 0;
		}

		@Override
		public int OnSetupError(VGSetup setup, int nErrNo) {
			Log.e("nErrNo", "\u6444\u50cf\u673asetup" + nErrNo);
			return 0;
		}

		@Override
		public void audioRecord(byte[] coderData) {
		 
			try { 
				// Encoded microphone data is forwarded only while the mic is switched on; send
				// errors are printed and swallowed.
				if (isMicroOn) { 
					vgSetup.SendAudioData(coderData, coderData.length);
				}
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		}
 
	}

	/**
	 * The flag is stored even when no session exists yet; startVideo then applies it to the new
	 * task.
	 */
	public void switchMicro(boolean isMicroOn) { 
		this.isMicroOn = isMicroOn;
			
		
		if (isMicroOn) {
			if (vgSetup != null && mAudioRecorder != null) {
				vgSetup.SwitchVoice(1);
				mAudioRecorder.addCallback(getTSTask);
			}
		} else { 
			if (vgSetup != null && mAudioRecorder != null) {
				vgSetup.SwitchVoice(0);
				mAudioRecorder.deleteCallback(getTSTask);
			}
		}
	}

	/**
	 * Stops decoding before closing the connection, and nulls the task so a second call skips it.
	 */
	public void destroy() {
		if (mSV != null) {
			mSV.stopRun();
		} 
		if (getTSTask != null) {
			
		 getTSTask.stop();
		 getTSTask = null;
		}
	}	
	
	
}
