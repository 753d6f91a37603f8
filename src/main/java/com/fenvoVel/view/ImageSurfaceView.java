/*
 * Decodes and displays a live stream of encoded video frames on a SurfaceView. The network side
 * calls updateImageItem, which adds each frame to a bounded queue guarded by a lock and condition
 * and records the overlay text and surface size. The thread started by startRun takes frames from
 * the head of the queue and passes them to VideoCodec. Decoded pixels return through onBmpColors
 * and are drawn scaled to the surface, with the camera time and name on top. sethand must be
 * called before the first decoded frame arrives, because onBmpColors posts message 4 to that
 * handler once per startRun; stopRun closes the codec under mCodecLock so closing never overlaps a
 * decode.
 */
package com.fenvoVel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.vigocam.MobileClientLib.MediaDataInfo;
import com.vigocam.lib.VideoCodec;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImageSurfaceView implements SurfaceHolder.Callback, Runnable,
		VideoCodec.VideoCodecCallback {
	/**
	 * FIFO of encoded frames waiting for the decoder thread; producers and the consumer only touch
	 * it while holding mLock.
	 */
	public LinkedList<MediaDataInfo> videoList = new LinkedList<MediaDataInfo>();
	Handler myhand = null;
	Message mes = null;
	private SurfaceHolder mHolder = null;
	private int[] mBmpColors = null;
	private String mTime = null;
	private String mName = null;
	private int mSVWidth = 0;
	private int mSVHeight = 0;
	private int mBMWidth = 0;
	private int mBMHeight = 0;
	/**
	 * When false, incoming frames are dropped until a frame with nSubSeq 0 starts a new sequence,
	 * so the decoder never resumes in the middle of one.
	 */
	private boolean misAdd = true;

	private Canvas mCanvas = null;
	private Matrix mMatrix = null;
	private Paint mPaint = null;
	private int mTextSize = 0;
	private boolean isRunning = false;
	private Lock mLock = null;
	private Condition mConditon = null;
	private VideoCodec videoCodec = new VideoCodec();
	/**
	 * Serialises decode in run with close in stopRun.
	 */
	private final Object mCodecLock = new Object();
 
	/**
	 * Armed by startRun so that only the first decoded frame afterwards notifies the handler.
	 */
	private boolean mSendMessage = false;

	public ImageSurfaceView(Context context, SurfaceHolder holder) {
		mHolder = holder;
		mHolder.addCallback(this);
		mMatrix = new Matrix();
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setShadowLayer(0.5f, 1, 1, Color.BLACK);
		mLock = new ReentrantLock();
		mConditon = mLock.newCondition();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		Log.d("ImageSurfaceView", "surfaceChanged");
		System.out.println("surfacechanged\u88ab\u6539\u53d8");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("ImageSurfaceView", "surfaceCreated");
		System.out.println("surfaceView\u88ab\u521b\u5efa");
		// Redraws the last decoded frame when the surface is recreated, so it does not stay blank
		// until the next frame arrives.
		if (mBmpColors != null) {
			DrawImage();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("ImageSurfaceView", "surfaceDestroyed");
		System.out.println("\u9500\u6bc1surfaceView");

	}

	public void sethand(Handler hand)
	{

		myhand = hand;
	
	}
	

	private void DrawImage() {
		mCanvas = mHolder.lockCanvas();
		if (mCanvas != null) {
			try {
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				mCanvas.save();
				// CENTER keeps the aspect ratio. For example, a 640x480 frame on a 1280x600
				// surface scales by min(2, 1.25) = 1.25 to 800x600 and is offset 240 px
				// horizontally.
				mMatrix.setRectToRect(new RectF(0, 0, mBMWidth, mBMHeight),
						new RectF(0, 0, mSVWidth, mSVHeight),
						Matrix.ScaleToFit.CENTER);
				mCanvas.setMatrix(mMatrix);
				mCanvas.drawBitmap(mBmpColors, 0, mBMWidth, 0, 0, mBMWidth,
						mBMHeight, false, null);
				// Restoring drops the scaling matrix, so the overlay text below is placed in
				// surface pixels.
				mCanvas.restore();

				// Text height is 4% of the surface width, e.g. 1280 * 0.04 = 51.2, rounded to 51.
				// The time is drawn with its baseline at that height, top-left, and the name is
				// centred 8 px above the bottom.
				mTextSize = (int) Math.round(0.04 * mSVWidth);
				mPaint.setTextSize(mTextSize);

				mPaint.setTextAlign(Paint.Align.LEFT);
				mCanvas.drawText(mTime, 5, mTextSize, mPaint);

				mPaint.setTextAlign(Paint.Align.CENTER);
				mCanvas.drawText(mName, mSVWidth / 2, mSVHeight - 8, mPaint);


			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					mHolder.unlockCanvasAndPost(mCanvas);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}
	
	public void updateImageItem(MediaDataInfo mdVideo, int fps, String name,
			int mWidth, int mHeight) {
		mLock.lock();
		
		// start queuing again at the beginning of a new sequence
		if (mdVideo.nSubSeq == 0)
			misAdd = true;
		try {
			// A frame is added only while size is 24 or less, so at most 25 frames are queued;
			// once one is refused, misAdd stays false until the next nSubSeq 0 frame.
			if ((videoList.size() <= 24) && misAdd && isRunning) {
				videoList.add(mdVideo);
			} else {

				misAdd = false;
			}

			String mBMPTime = "";
			// tCameraTime is in seconds and is multiplied by 1000L to get milliseconds, then
			// formatted in UTC; e.g. 86400 gives "1970-01-02 00:00:00", and 0 gives an empty
			// caption.
			if (mdVideo.tCameraTime != 0) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				mBMPTime = sdf.format(new Date(mdVideo.tCameraTime * 1000L));

			} else {
				mBMPTime = "";
			}
			mTime = mBMPTime;
			mName = name;
			mSVWidth = mWidth;
			mSVHeight = mHeight;

			// Wakes the decoder thread if it is waiting on an empty queue.
			mConditon.signal();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mLock.unlock();
		}

	}

	@Override
	public void run() {
		System.out.println("\u89e3\u7801\u7ebf\u7a0b\u5f00\u59cb\u3002\u3002\u3002\u3002\u3002\u3002");

		while (isRunning) {
			mLock.lock();
			MediaDataInfo video = null;
			try {
				// Loops so that a wakeup with nothing queued waits again; stopRun's signal ends
				// the wait once isRunning is false.
				while (videoList.isEmpty() && isRunning) {
					mConditon.await();
				}

				if (!videoList.isEmpty() && isRunning) {

					video = videoList.get(0);

					videoList.remove(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mLock.unlock();
			}
			
			// Decoding happens after mLock is released, so producers can keep queuing during a
			// long decode; isRunning is checked again inside mCodecLock so no frame is decoded
			// after stopRun closed the codec.
			if (video != null && isRunning) {
				synchronized (mCodecLock) {
					if (isRunning) {
						videoCodec.decode(video.pRawData, video.nRawLen,
								video.nFlipType);
					}
				}
			}

		}
		System.out.println("\u89e3\u7801\u7ebf\u7a0b\u7ed3\u675f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
	}

	public int getAVIwidth() {
		return mBMWidth;
	}

	public int getAVIheight() {
		return mBMHeight;
	}

	public int[] getpicture() {
		int[] picture = mBmpColors;
		return picture;
	}

	public void startRun() {
		isRunning = true;
		mSendMessage = true;
		videoCodec.open(this);
		new Thread(this).start();
	}

	/**
	 * isRunning is cleared first so the decoder loop and onBmpColors stop. Clearing the queue and
	 * signalling then wake a waiting decoder thread so it can exit.
	 */
	public void stopRun() {
		isRunning = false;
		synchronized (mCodecLock) {
			videoCodec.close();
		}
		mBmpColors = null;
		mLock.lock();
		try {
			videoList.clear();
			mConditon.signal();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		
			mLock.unlock();
		}

	}

	@Override
	public void onBmpColors(int[] colors, int width, int height) {
		if (isRunning) {
			mBmpColors = colors;
			mBMWidth = width;
			mBMHeight = height;
			// Message 4 tells the owner that real pixels exist, so it can reveal the surface and
			// allow snapshots.
			if (mSendMessage) {
				Message mes = new Message();
				mes.what = 4;
				myhand.sendMessage(mes);
				mSendMessage = false;
			}
			DrawImage();
		}

	}
}
