/*
 * Shows live video from one camera in a grid of VideoLayout cells held in a TableLayout, and lets
 * the user switch cameras and toggle audio and microphone. onCreate reads the camera list from the
 * application, builds a 1x1 grid, then videoStopThenPlay picks a cell and starts the camera at
 * currentIndex. mSelectedVideo is the shared target: the audio and micro buttons act on it, and
 * picking another camera in the popup destroys it and plays again. The grid must exist before a
 * camera is played, because getVideoChannelToPlay reads mSelectedVideo without a null check.
 */
package com.solnerio.app.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvoVel.view.VideoLayout;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.view.PopSelect.OnPopItemSelected;
import com.solnerio.app.view.PopSelectCamera;
import com.vigocam.MobileClientLib.CameraInfo;
import com.vigocam.MobileClientLib.VGParamer;

import java.util.ArrayList;
import java.util.List;

/*
 * 视频显示界面
 */
public class VideoViewActivity extends Activity implements OnClickListener,
		OnPopItemSelected {

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public VideoLayout mSelectedVideo = null;
	/**
	 * Assigned in onCreate to the most recently created instance.
	 */
	public static VideoViewActivity theVideoViewActivityInstance = null;
	SolnerioApplication app = null;
	TableLayout videoTableLayout = null;
	private Handler mHandler = null;
	private Context mContext = null;
	/**
	 * Row count of the grid and also cells per row, so the grid holds its square; it changes only
	 * at the end of changeVideoChannels.
	 */
	private int mSideLengthOfVideoChannels = 0;
	/**
	 * These two flags mirror the button images and are not reset when another camera is chosen.
	 */
	private boolean isPlaySong = false;
	private boolean isMicroOn = false;
	private ArrayList<CameraInfo> cameraInfoList;
	private Button buSwitchSong, btnSwitchMicro;
	private TextView tvTitle;
	/**
	 * Index into cameraInfoList of the camera shown; taken from the intent, 0 if absent.
	 */
	private int currentIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoview_activity);
		mContext = this;
		theVideoViewActivityInstance = this;
		videoTableLayout = (TableLayout) findViewById(R.id.videoTableLayout);

		// for app data
		app = (SolnerioApplication) this.getApplication();
		// get cameras data
		cameraInfoList = app.getMyCamList();
		// An empty list closes the screen at once; a null list passes, and videoStopThenPlay then
		// plays nothing.
		if (cameraInfoList != null && cameraInfoList.size() == 0) {
			finish();
			return;
		}
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		// Must run before videoStopThenPlay, which needs the grid, mSelectedVideo and tvTitle
		// built here.
		initializeComponents();
		videoStopThenPlay();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initializeComponents() {
		initVideoChannel();
		iniView();
		View v = findViewById(R.id.shop_title_back);
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VideoViewActivity.this.finish();
			}
		});

	}

	private void iniView() {
		findViewById(R.id.button2).setVisibility(View.GONE);
		findViewById(R.id.button1).setVisibility(View.GONE);
		findViewById(R.id.button3).setVisibility(View.GONE);
		findViewById(R.id.Button01).setVisibility(View.GONE);
		findViewById(R.id.relativeLayout1).setOnClickListener(this);
		buSwitchSong = (Button) findViewById(R.id.video_voice);
		btnSwitchMicro = (Button) findViewById(R.id.video_micro);
		tvTitle = (TextView) findViewById(R.id.textView1);
		buSwitchSong.setOnClickListener(this);
		btnSwitchMicro.setOnClickListener(this);
		// Returning false lets the table's own touch handling go on; selection is done by each
		// cell's listener.
		videoTableLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// initVideoChannel builds a single cell, so the selected one is the only stream to
		// release.
		if (mSelectedVideo != null) {
			mSelectedVideo.destroy();
		}
	}

	/**
	 * Stopping the old stream is left to callers: onPopItemSelected destroys the selected cell
	 * before calling this. currentIndex must be a valid list index, or get throws.
	 */
	private void videoStopThenPlay() {
		if (cameraInfoList != null) {
			CameraInfo camera = cameraInfoList.get(currentIndex);
			if (camera != null) {
				// The Solnerio name takes priority and the camera's own name is the fallback.
				if (camera.CameraNameSolneRio == null) {
					tvTitle.setText(camera.CameraName);
				} else {
					tvTitle.setText(camera.CameraNameSolneRio);
				}
				VideoLayout video = (getVideoChannelToPlay(camera));
				setSelectedVideo(video);
				startVideo(camera);
			}
		}
	}

	private void startVideo(CameraInfo camera) {
		mSelectedVideo.startVideo(camera);
	}

	/**
	 * Starts from the selected cell if it is idle, then scans cells row by row: a running cell
	 * already showing this camera wins at once, otherwise the first idle cell seen is kept.
	 * Example: in the 1x1 grid with cell 0 playing camera B and camera A asked for, no cell
	 * qualifies, so the selected cell 0 is returned and reused.
	 */
	private VideoLayout getVideoChannelToPlay(CameraInfo camera) {
		VideoLayout videoChannel;
		VideoLayout videoTmp = null;
		if (!mSelectedVideo.isVideoOn()) {
			videoTmp = mSelectedVideo;
		}
		loop: for (int index = 0; index < mSideLengthOfVideoChannels
				* mSideLengthOfVideoChannels; index++) {
			videoChannel = getVideoChannel(index);
			if (videoChannel.isVideoOn()) {
				if (camera.equals(videoChannel.getCamera())) {
					videoTmp = videoChannel;
					break loop;
				}
			} else {
				if (!videoChannel.isVideoOn()) {
					if (videoTmp == null) {
						videoTmp = videoChannel;
					}
					if (camera.equals(videoChannel.getCamera())) {
						continue loop;
					}
				}
			}
		}
		if (videoTmp != null) {
			videoChannel = videoTmp;
		} else {
			videoChannel = mSelectedVideo;
		}
		return videoChannel;
	}

	private void initVideoChannel() {
		// Resetting to 0 makes changeVideoChannels treat this as growth from an empty table,
		// creating 1*1-0 = 1 cell and one row.
		mSideLengthOfVideoChannels = 0;
		mSideLengthOfVideoChannels = changeVideoChannels(1);
		setSelectedVideo(getVideoChannel(0, 0));
	}

	/**
	 * Splits current cells into playing and idle, adds new cells when growing, then refills rows
	 * in row order with playing cells first. Example: growing 2 to 3 makes 9-4 = 5 new cells, so 4
	 * old plus 5 new fill all 9 slots exactly.
	 */
	private int changeVideoChannels(int toSideLength) {
		// Restores weight 1 to the selected cell and its row before relayout; it returns early
		// while the grid has at most one row.
		setVideoZoom(false);
		List<VideoLayout> allVideos = getAllVideoChannels();
		List<VideoLayout> onVideos = new ArrayList<VideoLayout>();
		List<VideoLayout> offVideos = new ArrayList<VideoLayout>();
		for (VideoLayout video : allVideos) {
			if (video.isVideoOn()) {
				onVideos.add(video);
			} else {
				offVideos.add(video);
			}
		}
		// From here the cells are held only by the onVideos and offVideos lists.
		allVideos.clear();

		int dif = toSideLength - mSideLengthOfVideoChannels;
		if (dif != 0) {
			if (dif > 0) {
				int x;
				for (int i = 0; i < toSideLength * toSideLength
						- mSideLengthOfVideoChannels
						* mSideLengthOfVideoChannels; i++) {
					VideoLayout video = new VideoLayout(mContext, mHandler);
					video.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							setSelectedVideo((VideoLayout) v);
							return false;
						}
					});
					offVideos.add(video);
				}
				TableRow trow;
				for (x = 0; x < toSideLength; x++) {
					trow = (TableRow) videoTableLayout.getChildAt(x);
					if (trow == null) {
						trow = new TableRow(mContext);
						videoTableLayout.addView(trow,
								new TableLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT, 1));
					}
					// Every cell is detached from its row first, because Android throws
					// IllegalStateException when adding a view that still has a parent.
					trow.removeAllViews();
				}
				for (x = 0; x < toSideLength; x++) {
					trow = (TableRow) videoTableLayout.getChildAt(x);
					for (int y = 0; y < toSideLength; y++) {
						VideoLayout video = null;
						if (onVideos.size() > 0) {
							video = onVideos.get(0);
							onVideos.remove(0);
						} else {
							if (offVideos.size() > 0) {
								video = offVideos.get(0);
								offVideos.remove(0);
							}
						}
						trow.addView(video, new TableRow.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1));
					}
				}
			} else {
				int x;
				TableRow trow;
				// Shrinking: rows at or past the new size are dropped, and cells that do not fit
				// stay in the lists. Example: 3 to 2 keeps 4 of 9 cells.
				if (dif < 0) {
					for (x = mSideLengthOfVideoChannels - 1; x >= 0; x--) {
						trow = (TableRow) videoTableLayout.getChildAt(x);
						trow.removeAllViews();
						if (x >= toSideLength) {
							videoTableLayout.removeView(trow);
						}
					}
					for (x = 0; x < toSideLength; x++) {
						trow = (TableRow) videoTableLayout.getChildAt(x);
						for (int y = 0; y < toSideLength; y++) {
							VideoLayout video = null;
							if (onVideos.size() > 0) {
								video = onVideos.get(0);
								onVideos.remove(0);
							} else {
								if (offVideos.size() > 0) {
									video = offVideos.get(0);
									offVideos.remove(0);
								}
							}
							trow.addView(video, new TableRow.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT, 1));
						}
					}
				}
			}
		}
		// Cells left in the lists are no longer in the table; if the selected one is among them,
		// selection moves to the top-left cell.
		for (VideoLayout video : onVideos) {
			if (video == mSelectedVideo) {
				setSelectedVideo(getVideoChannel(0, 0));
			}
		}
		onVideos.clear();
		for (VideoLayout video : offVideos) {
			if (video == mSelectedVideo) {
				setSelectedVideo(getVideoChannel(0, 0));
			}
		}
		offVideos.clear();
		// Set last, so the bounds checks above used the old size during the rebuild.
		mSideLengthOfVideoChannels = toSideLength;
		return mSideLengthOfVideoChannels;
	}

	/**
	 * x is the row and y the column; out-of-range values return null, negatives are not checked.
	 */
	private VideoLayout getVideoChannel(int x, int y) {
		VideoLayout channel;
		if ((x >= mSideLengthOfVideoChannels)
				|| (y >= mSideLengthOfVideoChannels)) {
			channel = null;
		} else {
			TableRow tableRow = (TableRow) videoTableLayout.getChildAt(x);
			channel = (VideoLayout) tableRow.getChildAt(y);
		}
		return channel;
	}

	/**
	 * Row-major mapping: with side 3, index 5 gives row 1, column 2. With side 0 any non-negative
	 * index returns null before the division.
	 */
	private VideoLayout getVideoChannel(int index) {
		if (index >= mSideLengthOfVideoChannels * mSideLengthOfVideoChannels) {
			return null;
		}
		int x = index / mSideLengthOfVideoChannels;
		int y = index % mSideLengthOfVideoChannels;
		return getVideoChannel(x, y);
	}

	private List<VideoLayout> getAllVideoChannels() {
		List<VideoLayout> videos = new ArrayList<VideoLayout>();
		for (int x = 0; x < mSideLengthOfVideoChannels; x++) {
			for (int y = 0; y < mSideLengthOfVideoChannels; y++) {
				videos.add(getVideoChannel(x, y));
			}
		}
		return videos;
	}

	/**
	 * true gives the selected cell and its row weight 0, false restores weight 1.
	 */
	private void setVideoZoom(boolean zoomOut) {
		if (mSideLengthOfVideoChannels <= 1) {
			return;
		}
		float weight;
		if (zoomOut) {
			weight = 0;
		} else {
			weight = 1;
		}
		mSelectedVideo.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
		((TableRow) mSelectedVideo.getParent())
				.setLayoutParams(new TableLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						weight));
	}

	/**
	 * Null is ignored, so once set the selection never returns to null; the current selection is
	 * returned.
	 */
	private VideoLayout setSelectedVideo(VideoLayout video) {
		if ((mSelectedVideo != video) && (video != null)) {
			mSelectedVideo = video;
		}
		return mSelectedVideo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			// tilt++
			mSelectedVideo.rotateCamera(VGParamer.CMD_TILT_UP);
			break;
		case R.id.button1:
			// tilt--
			mSelectedVideo.rotateCamera(VGParamer.CMD_TILT_DOWN);
			break;
		case R.id.button3:
			// pan--
			mSelectedVideo.rotateCamera(VGParamer.CMD_PAN_LEFT);
			break;
		case R.id.Button01:
			// pan++
			mSelectedVideo.rotateCamera(VGParamer.CMD_PAN_RIGHT);
			break;
			
		case R.id.relativeLayout1:
			// Built on first use with the list read in onCreate, then reused.
			if (mPopSelectCamera == null) {
				mPopSelectCamera = new PopSelectCamera(this, cameraInfoList,
						this);
			}
			mPopSelectCamera.show(tvTitle);
			break;
		case R.id.video_micro:
			// Flag and button image flip together before the new state is passed to the selected
			// cell.
			if (!isMicroOn) {
				btnSwitchMicro.setBackgroundResource(R.drawable.micro_on);
				isMicroOn = true;
			} else {
				btnSwitchMicro.setBackgroundResource(R.drawable.micro_off);
				isMicroOn = false;
			}
			mSelectedVideo.switchMicro(isMicroOn);
			break;
		case R.id.video_voice:
			// 声音播放暂停
			if (!isPlaySong) {
				mSelectedVideo.openAudio();
				buSwitchSong.setBackgroundResource(R.drawable.voice_on);
				isPlaySong = true;
			} else {
				mSelectedVideo.closeAudio();
				buSwitchSong.setBackgroundResource(R.drawable.voice_off);
				isPlaySong = false;
			}
			break;

		}
	}

	private PopSelectCamera mPopSelectCamera;

	/**
	 * id is used as an index into cameraInfoList, like currentIndex. Choosing the camera already
	 * shown does nothing; otherwise the selected stream is destroyed and the chosen camera is
	 * played, possibly in the same cell.
	 */
	@Override
	public void onPopItemSelected(int id) {
		if (id != currentIndex) {
			currentIndex = id;
			if (mSelectedVideo != null) {
				mSelectedVideo.destroy();
			}
			videoStopThenPlay();
		}
	}
}
