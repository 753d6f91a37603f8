/*
 * Shows up to six pictures in a fixed row of ImageViews, choosing the source from the "flag" extra
 * passed in the launching Intent. With flag 1 it prefers bitmaps already held in the Bimp picker
 * state and falls back to the comma-separated "imgurl" extra; with flag 2 it always uses that URL
 * list. URL entries are fetched asynchronously through Picasso, while local entries are assigned
 * directly as bitmaps. All display work happens once in onCreate, and the only later interaction
 * is the back button, which closes the screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The activity is its own click listener, so onClick must dispatch on the view id; adding more
 * clickable views means adding cases there.
 */
public class LookPictureActivity extends Activity implements View.OnClickListener {

	/**
	 * Comma-separated list of picture addresses from the "imgurl" extra; stays null when the
	 * Intent carries no extras at all.
	 */
	private String imgurl;
	private LizhangWeihuiXinxiBean bean;
	/**
	 * Six slots in display order; slot n shows entry n of whichever list is chosen, so no more
	 * than six pictures can ever appear.
	 */
	private ImageView img, img1, img2, img3, img4, img5;
	/**
	 * Source selector: 1 means local bitmaps first, then URLs; 2 means URLs only. It is 0 when
	 * there are no extras and -1 when the bundle lacks the key, and in both cases nothing is
	 * loaded.
	 */
	private int flag;
	/**
	 * Snapshot of the shared picker list; only its size is used here, while the bitmaps themselves
	 * are read from Bimp.selectBitmap.
	 */
	private List<ImageItem> imgListDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window's features are locked once content is
		// set and a later request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_look_picture);
		// Extras are read before any view lookup so that flag is fixed by the time the branches
		// below choose a source.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			imgurl = bundle.getString("imgurl");
			flag = bundle.getInt("flag", -1);
		}
		// Read on every onCreate, so a recreated activity picks up whatever the picker state holds
		// at that moment, not what it held at first launch.
		imgListDetail = Bimp.getList();
		// The back control is wired here and resolved in onClick by its id.
		findViewById(R.id.paab_bu_back).setOnClickListener(this);
		img = (ImageView) findViewById(R.id.img);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);

		// No default branch follows: any flag other than 1 or 2 leaves every slot exactly as the
		// layout inflated it.
		if (flag == 1) {
			// Locally selected bitmaps take precedence over the URL list
			if (imgListDetail.size() > 0) {
				// The count comes from imgListDetail, but the bitmaps come from Bimp.selectBitmap,
				// so selectBitmap must hold at least this many entries or get() throws
				// IndexOutOfBoundsException.
				int size = imgListDetail.size();
				if (size == 1) {
					// In this local path visibility is never touched, so slots beyond the count
					// keep their layout defaults rather than being set to INVISIBLE as in the URL
					// path.
					img.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
				}
				if (size == 2) {
					img.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
					img1.setImageBitmap(Bimp.selectBitmap.get(1).getBitmap());
				}
				if (size == 3) {
					img.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
					img1.setImageBitmap(Bimp.selectBitmap.get(1).getBitmap());
					img2.setImageBitmap(Bimp.selectBitmap.get(2).getBitmap());
				}
				if (size == 4) {
					img.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
					img1.setImageBitmap(Bimp.selectBitmap.get(1).getBitmap());
					img2.setImageBitmap(Bimp.selectBitmap.get(2).getBitmap());
					img3.setImageBitmap(Bimp.selectBitmap.get(3).getBitmap());

				}
				if (size == 5) {
					img.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
					img1.setImageBitmap(Bimp.selectBitmap.get(1).getBitmap());
					img2.setImageBitmap(Bimp.selectBitmap.get(2).getBitmap());
					img3.setImageBitmap(Bimp.selectBitmap.get(3).getBitmap());
					img4.setImageBitmap(Bimp.selectBitmap.get(4).getBitmap());
				}
				// Six is the largest handled count; with seven or more picked items none of these
				// blocks match and no slot receives a bitmap.
				if (size == 6) {
					img.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
					img1.setImageBitmap(Bimp.selectBitmap.get(1).getBitmap());
					img2.setImageBitmap(Bimp.selectBitmap.get(2).getBitmap());
					img3.setImageBitmap(Bimp.selectBitmap.get(3).getBitmap());
					img4.setImageBitmap(Bimp.selectBitmap.get(4).getBitmap());
					img5.setImageBitmap(Bimp.selectBitmap.get(5).getBitmap());

				}
			} else {
				// String.split drops trailing empty strings, so "a,b," yields two entries, while
				// "a,,b" yields three with an empty middle entry that the check below sees.
				String[] strArray = imgurl.split(",");
				// The number of entries picks exactly one branch; a count above six matches none,
				// so no picture is loaded at all.
				int size = strArray.length;
				if (size == 1) {
					// The slot is shown first and then hidden below if its entry fails the check,
					// so each used slot ends either VISIBLE with a load started or GONE.
					img.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[0])) {
						img.setVisibility(View.VISIBLE);

						// Picasso loads off the main thread; the placeholder shows until the image
						// arrives and the same drawable replaces it on failure. fit() waits for
						// the view to be measured and scales to its bounds, centerCrop fills those
						// bounds by cropping, and tag(this) groups the request under this
						// activity.
						Picasso.with(this)
								.load(strArray[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img);
					} else {
						// GONE removes the slot from layout, so the following slots shift to fill
						// its space, unlike the INVISIBLE slots below.
						img.setVisibility(View.GONE);
					}
					// Unused slots are INVISIBLE rather than GONE, so they still occupy their
					// space and the used slots keep their positions.
					img1.setVisibility(View.INVISIBLE);
					img2.setVisibility(View.INVISIBLE);
					img3.setVisibility(View.INVISIBLE);
					img4.setVisibility(View.INVISIBLE);
					img5.setVisibility(View.INVISIBLE);
				} else if (size == 2) {
					img.setVisibility(View.VISIBLE);

					if (StringUtil.isNotEmpty(strArray[0])) {
						img.setVisibility(View.VISIBLE);

						Picasso.with(this)
								.load(strArray[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img);
					} else {
						img.setVisibility(View.GONE);
					}

					// Same check-and-load step as slot 0, applied to the second entry.
					img1.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[1])) {
						img1.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img1);
					} else {
						img1.setVisibility(View.GONE);
					}

					img2.setVisibility(View.INVISIBLE);
					img3.setVisibility(View.INVISIBLE);
					img4.setVisibility(View.INVISIBLE);
					img5.setVisibility(View.INVISIBLE);
				} else if (size == 3) {
					img.setVisibility(View.VISIBLE);

					if (StringUtil.isNotEmpty(strArray[0])) {
						img.setVisibility(View.VISIBLE);

						Picasso.with(this)
								.load(strArray[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img);
					} else {
						img.setVisibility(View.GONE);
					}

					img1.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[1])) {
						img1.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img1);
					} else {
						img1.setVisibility(View.GONE);
					}

					img2.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[2])) {
						img2.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[2])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img2);
					} else {
						img2.setVisibility(View.GONE);
					}

					img3.setVisibility(View.INVISIBLE);
					img4.setVisibility(View.INVISIBLE);
					img5.setVisibility(View.INVISIBLE);
				} else if (size == 4) {
					img.setVisibility(View.VISIBLE);

					if (StringUtil.isNotEmpty(strArray[0])) {
						img.setVisibility(View.VISIBLE);

						Picasso.with(this)
								.load(strArray[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img);
					} else {
						img.setVisibility(View.GONE);
					}

					img1.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[1])) {
						img1.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img1);
					} else {
						img1.setVisibility(View.GONE);
					}

					img2.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[2])) {
						img2.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[2])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img2);
					} else {
						img2.setVisibility(View.GONE);
					}

					img3.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[3])) {
						img3.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[3])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img3);
					} else {
						img3.setVisibility(View.GONE);
					}
					img4.setVisibility(View.INVISIBLE);

					img5.setVisibility(View.INVISIBLE);
				} else if (size == 5) {
					img.setVisibility(View.VISIBLE);

					if (StringUtil.isNotEmpty(strArray[0])) {
						img.setVisibility(View.VISIBLE);

						Picasso.with(this)
								.load(strArray[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img);
					} else {
						img.setVisibility(View.GONE);
					}

					img1.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[1])) {
						img1.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img1);
					} else {
						img1.setVisibility(View.GONE);
					}

					img2.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[2])) {
						img2.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[2])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img2);
					} else {
						img2.setVisibility(View.GONE);
					}

					img3.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[3])) {
						img3.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[3])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img3);
					} else {
						img3.setVisibility(View.GONE);
					}
					img4.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[4])) {
						img4.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[4])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img4);
					} else {
						img4.setVisibility(View.GONE);
					}

					img5.setVisibility(View.INVISIBLE);
				} else if (size == 6) {
					img.setVisibility(View.VISIBLE);

					if (StringUtil.isNotEmpty(strArray[0])) {
						img.setVisibility(View.VISIBLE);

						Picasso.with(this)
								.load(strArray[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img);
					} else {
						img.setVisibility(View.GONE);
					}

					img1.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[1])) {
						img1.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img1);
					} else {
						img1.setVisibility(View.GONE);
					}

					img2.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[2])) {
						img2.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[2])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img2);
					} else {
						img2.setVisibility(View.GONE);
					}

					img3.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[3])) {
						img3.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[3])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img3);
					} else {
						img3.setVisibility(View.GONE);
					}
					img4.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[4])) {
						img4.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[4])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img4);
					} else {
						img4.setVisibility(View.GONE);
					}

					img5.setVisibility(View.VISIBLE);
					if (StringUtil.isNotEmpty(strArray[5])) {
						img5.setVisibility(View.VISIBLE);
						Picasso.with(this)
								.load(strArray[5])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img5);
					} else {
						img5.setVisibility(View.GONE);
					}

				}

			}

		} else if (flag == 2) {
			// Flag 2 ignores the picker list entirely and always goes through the URL entries,
			// with the same per-count layout rules as the fallback above.
			String[] strArray = imgurl.split(",");
			int size = strArray.length;
			// A single entry fills slot 0; the other five slots stay INVISIBLE so the first
			// picture keeps its position.
			if (size == 1) {
				img.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[0])) {
					img.setVisibility(View.VISIBLE);

					Picasso.with(this).load(strArray[0])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img);
				} else {
					// An entry the check rejects hides its slot with GONE, so a list such as
					// "a,,b" leaves a collapsed middle slot.
					img.setVisibility(View.GONE);
				}

				img1.setVisibility(View.INVISIBLE);
				img2.setVisibility(View.INVISIBLE);
				img3.setVisibility(View.INVISIBLE);
				img4.setVisibility(View.INVISIBLE);
				img5.setVisibility(View.INVISIBLE);
			} else if (size == 2) {
				img.setVisibility(View.VISIBLE);

				if (StringUtil.isNotEmpty(strArray[0])) {
					img.setVisibility(View.VISIBLE);

					Picasso.with(this).load(strArray[0])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img);
				} else {
					img.setVisibility(View.GONE);
				}

				img1.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[1])) {
					img1.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[1])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img1);
				} else {
					img1.setVisibility(View.GONE);
				}
				img2.setVisibility(View.INVISIBLE);
				img3.setVisibility(View.INVISIBLE);
				img4.setVisibility(View.INVISIBLE);
				img5.setVisibility(View.INVISIBLE);
			} else if (size == 3) {
				img.setVisibility(View.VISIBLE);

				if (StringUtil.isNotEmpty(strArray[0])) {
					img.setVisibility(View.VISIBLE);

					Picasso.with(this).load(strArray[0])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img);
				} else {
					img.setVisibility(View.GONE);
				}

				img1.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[1])) {
					img1.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[1])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img1);
				} else {
					img1.setVisibility(View.GONE);
				}
				img2.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[2])) {
					img2.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[2])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img2);
				} else {
					img2.setVisibility(View.GONE);
				}
				img3.setVisibility(View.INVISIBLE);
				img4.setVisibility(View.INVISIBLE);
				img5.setVisibility(View.INVISIBLE);
			} else if (size == 4) {
				img.setVisibility(View.VISIBLE);

				if (StringUtil.isNotEmpty(strArray[0])) {
					img.setVisibility(View.VISIBLE);

					Picasso.with(this).load(strArray[0])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img);
				} else {
					img.setVisibility(View.GONE);
				}

				img1.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[1])) {
					img1.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[1])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img1);
				} else {
					img1.setVisibility(View.GONE);
				}
				img2.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[2])) {
					img2.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[2])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img2);
				} else {
					img2.setVisibility(View.GONE);
				}
				img3.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[3])) {
					img3.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[3])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img3);
				} else {
					img3.setVisibility(View.GONE);
				}
				img4.setVisibility(View.INVISIBLE);
				img5.setVisibility(View.INVISIBLE);
			} else if (size == 5) {
				img.setVisibility(View.VISIBLE);

				if (StringUtil.isNotEmpty(strArray[0])) {
					img.setVisibility(View.VISIBLE);

					Picasso.with(this).load(strArray[0])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img);
				} else {
					img.setVisibility(View.GONE);
				}

				img1.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[1])) {
					img1.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[1])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img1);
				} else {
					img1.setVisibility(View.GONE);
				}
				img2.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[2])) {
					img2.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[2])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img2);
				} else {
					img2.setVisibility(View.GONE);
				}
				img3.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[3])) {
					img3.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[3])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img3);
				} else {
					img3.setVisibility(View.GONE);
				}
				img4.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[4])) {
					img4.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[4])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img4);
				} else {
					img4.setVisibility(View.GONE);
				}
				img5.setVisibility(View.INVISIBLE);
			} else if (size == 6) {
				img.setVisibility(View.VISIBLE);

				if (StringUtil.isNotEmpty(strArray[0])) {
					img.setVisibility(View.VISIBLE);

					Picasso.with(this).load(strArray[0])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img);
				} else {
					img.setVisibility(View.GONE);
				}

				img1.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[1])) {
					img1.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[1])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img1);
				} else {
					img1.setVisibility(View.GONE);
				}
				img2.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[2])) {
					img2.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[2])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img2);
				} else {
					img2.setVisibility(View.GONE);
				}
				img3.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[3])) {
					img3.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[3])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img3);
				} else {
					img3.setVisibility(View.GONE);
				}
				img4.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[4])) {
					img4.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[4])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img4);
				} else {
					img4.setVisibility(View.GONE);
				}
				img5.setVisibility(View.VISIBLE);
				if (StringUtil.isNotEmpty(strArray[5])) {
					img5.setVisibility(View.VISIBLE);
					Picasso.with(this).load(strArray[5])
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(img5);
				} else {
					img5.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Only the back control is handled; any other id falls to the default case and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paab_bu_back:
			// finish() closes this screen and returns to the previous one in the task.
			finish();
			break;
		default:
			break;
		}
	}
}
