/*
 * Collects a new shop's details from a form (name, contact phone, owner account, verification
 * code, discount ratio, description, region, map coordinates, category, storefront and shop
 * images, pay type) and posts them with the images through UploadUtil.upLoadFiles3 on a background
 * AsyncTask. The same task also requests a verification code for the owner account; the flg field
 * decides which request body is built and how the reply is handled. Sub-screens are opened with
 * startActivityForResult, and onActivityResult writes their picks back into fields: region picker
 * (9), district lookup then map picker (84), category picker (15), and image picker (12, which
 * answers with result code 18). The map lookup needs the region chosen first, because the district
 * search uses the city and town from that result.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.ChanpingSelectFenleiActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectdiquActivity;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChuangjiandianpuActivity extends Activity implements
		View.OnClickListener, LoadingDialog.DialogDismissListener,
		OnGetDistricSearchResultListener {
	private RequestQueue rq;
	private EditText edt_name;
	private EditText edt_phone;
	private TextView tv_address;
	private EditText editText11;
	private EditText edt_adderss;
	private String title;
	/**
	 * Compared against resultCode, not requestCode: the image picker signals success with this
	 * value, and onActivityResult checks it before any request code.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;// 选择图片成功
	private ImageView img01;
	/**
	 * At most one upload task is kept; startSubmit cancels the previous one before creating the
	 * next.
	 */
	private SubmitAsyncTask sat;
	/**
	 * Storefront images; only element 0 is displayed, cropped into, and uploaded as file0.
	 */
	private List<ImageItem> imgListZhuTu;
	private List<ImageItem> imgListsuoluetu;
	/**
	 * Shop images, up to 6 per picker call, uploaded as pathList4 in reverse order.
	 */
	private List<ImageItem> imgListDetail;
	private List<ImageItem> imgListdianpu;
	private TextView shop_title_tv;
	private RelativeLayout rl_dianqutupian;
	private TextView textView70;// 点击选择
	private LinearLayout ll_diqu;
	private LinearLayout ll_address;
	private LinearLayout ll_address1;
	private TextView tv_adderss2;
	private TextView tv_adderss3;
	private TextView tv_address1;
	private int sId;// 省ID
	private int cId;// 市ID
	private int townid;// 县ID
	private String town;
	private String sheng;
	private String city;
	private String address;
	private String address1;
	private double discount;
	private String remark;
	private String whname;
	private EditText edt_zhanghao;
	private String mobile;
	/**
	 * 1 makes SubmitAsyncTask send only the mobile number and treat the reply as a code request; 0
	 * sends the full shop. Both doInBackground and onPostExecute read it when they run, not when
	 * the task starts.
	 */
	private int flg = 0;
	private EditText et_yangzhengma;
	private RelativeLayout rl_yanzhengma1;
	private Button buHuoqu;
	private String fwphone;
	private String authcode;
	/**
	 * Category ids from the picker: id must be above 0 to submit and is sent as typeid2, id1 as
	 * typeid3.
	 */
	private long id;
	private TimeCount time;
	private TextView textView77;
	private long id1;
	private String name;
	private String name1;
	private double hypoint;
	private double hxpoint;
	private Button button1;
	private EditText edt_bili;
	/**
	 * Output file of the crop intent, read back when CROP_REQUEST_CODE returns.
	 */
	private Uri uritempFile;
	private final int CROP_REQUEST_CODE = 22;
	private DistrictSearch mDistrictSearch;// 要获取省市区的搜索对象
	private LoadingDialog mLoadingDialog;
	private boolean isqu;
	private int shengid;
	private String shengname;
	private int shiid;
	private int xianid;
	private String shiname;
	private String xianname;
	/**
	 * Pay type sent with the shop: 0 online, 1 offline; stays 0 unless the offline dialog is
	 * confirmed.
	 */
	private int paytype = 0;
	private Button but1;
	private Button but2;
	private NearLifeBean2 bean;
	private String poiaddress;
	/**
	 * Latitude and longitude strings from the map picker; submission requires both to be
	 * non-empty.
	 */
	private String lanString;
	private String lonString;

	/**
	 * Binds the form views and routes every clickable view to onClick; a "title" extra replaces
	 * the default heading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chuangjian_dianpu);
		title = getIntent().getStringExtra("title");
		findViewById(R.id.shop_title_back).setOnClickListener(this);// 返回
		findViewById(R.id.btn_tijian).setOnClickListener(this);// 提交
		ll_address1 = (LinearLayout) findViewById(R.id.ll_address1);
		ll_address1.setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		if (StringUtil.isNotEmpty(title)) {
			shop_title_tv.setText(title);
		}else{
			shop_title_tv.setText("添加店铺");
		}
		edt_name = (EditText) findViewById(R.id.edt_name);
		editText11 = (EditText) findViewById(R.id.editText11);
		DoubleUtil.setHintTextSize(editText11, "描述|简介|公告", 16);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		img01 = (ImageView) findViewById(R.id.img01);
		rl_dianqutupian = (RelativeLayout) findViewById(R.id.rl_dianqutupian);
		rl_dianqutupian.setOnClickListener(this);
		textView70 = (TextView) findViewById(R.id.textView70);
		ll_diqu = (LinearLayout) findViewById(R.id.ll_diqu);
		ll_diqu.setOnClickListener(this);
		tv_adderss3 = (TextView) findViewById(R.id.tv_adderss3);
		tv_address1 = (TextView) findViewById(R.id.tv_address1);
		textView77 = (TextView) findViewById(R.id.textView77);// 分类
		edt_adderss = (EditText) findViewById(R.id.edt_adderss);
		edt_zhanghao = (EditText) findViewById(R.id.edt_zhanghao);
		edt_bili = (EditText) findViewById(R.id.edt_bili);
		et_yangzhengma = (EditText) findViewById(R.id.et_yangzhengma);
		but1 = (Button) findViewById(R.id.but1);// 店铺支付
		but1.setOnClickListener(this);
		but2 = (Button) findViewById(R.id.but2);// 店铺支付
		but2.setOnClickListener(this);
		findViewById(R.id.img01).setOnClickListener(this);// 门头图片
		findViewById(R.id.pa_bu_select_fenlei).setOnClickListener(this);// 行业分类
		rl_yanzhengma1 = (RelativeLayout) findViewById(R.id.rl_yanzhengma1);
		// The verification code row is always shown on this screen.
		rl_yanzhengma1.setVisibility(View.VISIBLE);
		buHuoqu = (Button) findViewById(R.id.send_code);
		buHuoqu.setOnClickListener(this);
		buHuoqu.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks stop touching buHuoqu, and destroys the district
		// search object, after the screen is gone.
		if (time != null) {
			time.cancel();
		}
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Code request: checks only the owner account field (empty, then StringUtil.isTel), then
		// sets flg to 1 and reuses the loading dialog and startSubmit path of the full submission.
		case R.id.send_code:// 获取验证码
			mobile = edt_zhanghao.getText().toString();
			if (mobile == null) {
				ToastUtil.show(this, "请输入手机号!");
			} else {
				if (mobile.equals("")) {
					ToastUtil.show(this, "请输入手机号!");
				} else {
					if (!StringUtil.isTel(mobile)) {
						ToastUtil.show(this, "请输入正确手机号!");
					} else {
						flg = 1;
						// The loading dialog is built once and reused by every path; whichever
						// path runs first configures it.
						if (mLoadingDialog == null) {
							mLoadingDialog = new LoadingDialog(this);
							mLoadingDialog.setCanceledOnTouchOutside(false);
							mLoadingDialog
									.setOnDialogDismissListener(ChuangjiandianpuActivity.this);
							mLoadingDialog.setTitle("提交中");
						}
						mLoadingDialog.show();
						startSubmit();
					}
				}
			}
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_dianqutupian:// 店铺图片
			Intent in = new Intent();
			in.setClass(ChuangjiandianpuActivity.this,
					PublishedActivity.class);
			// Bimp is a static hand-off: the current selection is loaded into it so the picker
			// opens with it, or it is cleared when nothing was picked yet.
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			in.putExtra("action", 1);
			// Allows up to 6 images; action 1 comes back in the result and routes it to the
			// shop-image branch. Request code 12 itself is never checked on return.
			in.putExtra("total", 6);
			in.putExtra("title_name", "店铺图片");
			startActivityForResult(in, 12);
			break;
		case R.id.btn_tijian:// 提交
			// Full submission: flg is reset to 0 so the task builds the complete body even after a
			// code request.
			flg = 0;
			whname = edt_name.getText().toString();
			address = tv_address1.getText().toString();
			address1 = edt_adderss.getText().toString();
			mobile = edt_zhanghao.getText().toString();
			remark = editText11.getText().toString();// 描述
			authcode = et_yangzhengma.getText().toString();

			fwphone = edt_phone.getText().toString();
			// The discount is parsed before any other check; an empty or non-numeric value shows
			// the same toast and break leaves the switch. Example: "15" parses to 15.0 and passes
			// the later minimum, "8" is rejected.
			if (StringUtil.isNotEmpty(edt_bili.getText().toString())) {
				try {
					discount = Double.parseDouble(edt_bili.getText().toString());
				} catch (NumberFormatException e) {
					ToastUtil.show(ChuangjiandianpuActivity.this, "请输入让利比例！");
					break;
				}
			} else {
				ToastUtil.show(ChuangjiandianpuActivity.this, "请输入让利比例！");
				break;
			}

			// Checks run in a fixed order and only the first failure is toasted: account empty,
			// account not 11 characters, contact phone, code, name, discount below 10,
			// description, address, longitude, latitude, detail address, storefront images, shop
			// images, category.
			if ("".equals(mobile)) {
				ToastUtil.show(ChuangjiandianpuActivity.this, "请输入店主的邻郎账号！");
			} else {
				if (mobile.length() != 11) {
					ToastUtil.show(ChuangjiandianpuActivity.this, "请输入正确店主的邻郎账号！");
				} else {
					if ("".equals(fwphone)) {
						ToastUtil.show(ChuangjiandianpuActivity.this, "请输入店铺联系电话！");
					} else {
						if (StringUtil.isEmpty(authcode)) {
							ToastUtil.show(ChuangjiandianpuActivity.this,
									"请输入验证码！");
						} else {
							if (StringUtil.isEmpty(whname)) {
								ToastUtil.show(ChuangjiandianpuActivity.this,
										"请输入店铺名字!");
							} else {
								// The discount is entered as a percentage with a floor of 10; no
								// upper limit is checked here.
								if (discount < 10) {
									ToastUtil.show(
											ChuangjiandianpuActivity.this,
											"让利比例不能小于10%！");
								} else {
									if (StringUtil.isEmpty(remark)) {
										ToastUtil.show(
												ChuangjiandianpuActivity.this,
												"请输入描述信息！");
									} else {
										if (StringUtil.isEmpty(address)) {
											ToastUtil.show(
													ChuangjiandianpuActivity.this,
													"请选择店铺地址!");
										} else {
											if (StringUtil.isEmpty(lonString)) {
												ToastUtil.show(
														ChuangjiandianpuActivity.this,
														"请选择店铺坐标!");
											} else {
												if (StringUtil
														.isEmpty(lanString)) {
													ToastUtil
															.show(ChuangjiandianpuActivity.this,
																	"请选择店铺坐标!");
												} else {
													if (StringUtil
															.isEmpty(address1)) {
														ToastUtil
																.show(ChuangjiandianpuActivity.this,
																		"请输入详细地址!");
													} else {
														// A null list means the picker never returned a
														// selection; it gets the same toast as an empty
														// list.
														if (imgListZhuTu != null) {
															if (imgListZhuTu
																	.size() == 0) {
																ToastUtil
																		.show(ChuangjiandianpuActivity.this,
																				"请先选择门头图片!");
															} else {
																if (imgListDetail != null) {
																	if (imgListDetail
																			.size() == 0) {
																		ToastUtil
																				.show(ChuangjiandianpuActivity.this,
																						"请先选择店铺图片!");
																	} else {
																		if (id <= 0) {
																			ToastUtil
																					.show(ChuangjiandianpuActivity.this,
																							"请选择店铺分类!");
																		} else {
																			if (mLoadingDialog == null) {
																				mLoadingDialog = new LoadingDialog(
																						this);
																				mLoadingDialog
																						.setCanceledOnTouchOutside(false);
																				mLoadingDialog
																						.setOnDialogDismissListener(ChuangjiandianpuActivity.this);
																				mLoadingDialog
																						.setTitle("提交中");
																			}
																			mLoadingDialog
																					.show();
																			startSubmit();
																		}
																	}

																} else {
																	ToastUtil
																			.show(ChuangjiandianpuActivity.this,
																					"请先选择店铺图片!");
																}
															}
														} else {
															ToastUtil
																	.show(ChuangjiandianpuActivity.this,
																			"请先选择门头图片!");
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			break;
		case R.id.img01:
			Intent in3 = new Intent();
			in3.setClass(ChuangjiandianpuActivity.this,
					PublishedActivity.class);
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			// Action 2 with a total of 1 picks a single storefront image; unlike the shop-image
			// path, no "is_crop" extra is set.
			in3.putExtra("action", 2);
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "门头图片");
			startActivityForResult(in3, 12);
			break;
		case R.id.pa_bu_select_fenlei:
			Intent in10 = new Intent();
			in10.setClass(ChuangjiandianpuActivity.this,
					ChanpingSelectFenleiActivity.class);
			startActivityForResult(in10, 15);
			break;
		// Both pay-type buttons open a confirm dialog; paytype changes only if it is confirmed.
		case R.id.but1:
			showDialog1(0);
			break;
		case R.id.but2:
			showDialog1(1);
			break;
		case R.id.ll_diqu:
			Intent in1 = new Intent(this, SelectdiquActivity.class);
			// Opens the region picker with "remaking" set to 3; its reply is handled under request
			// code 9.
			in1.putExtra("remaking", 3);
			startActivityForResult(in1, 9);
			break;
		case R.id.ll_address1:
			// Needs the region text set first, since the search uses the city and town from the
			// region result. The answer arrives in onGetDistrictResult, which opens the map
			// picker.
			if (StringUtil.isEmpty(tv_adderss3.getText().toString())) {
				ToastUtil.show(ChuangjiandianpuActivity.this, "请先选择所在地区!");
			} else {
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(this);
					mLoadingDialog.setCanceledOnTouchOutside(false);
				}
				mLoadingDialog.show();
				// Any earlier search object is destroyed before a new one is created, so only one
				// listener is registered.
				if (mDistrictSearch != null) {
					mDistrictSearch.destroy();
				}
				mDistrictSearch = DistrictSearch.newInstance();
				// 设置查询区域检索监听者
				mDistrictSearch
						.setOnDistrictSearchListener(ChuangjiandianpuActivity.this);
				// 根据区域获取区信息
				mDistrictSearch
						.searchDistrict(new DistrictSearchOption().cityName(
								city).districtName(town));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * start 0 asks about online payment, 1 about offline; the cancel button leaves paytype and
	 * button colors unchanged.
	 */
	private void showDialog1(final int start) {// 选择支付 0线上 1线下
		String str = "";
		if (start == 0) {
			str = "是否维护该店铺支付方式为线上支付！";
		} else {
			str = "是否维护该店铺支付方式为线下支付！";
		}
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(str)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// On confirm, the chosen button turns blue and the other gray, so
								// the colors always show the current paytype.
								if (start == 0) {
									paytype = 0;
									but1.setTextColor(ContextCompat.getColor(
											ChuangjiandianpuActivity.this,
											R.color.blue));
									but2.setTextColor(ContextCompat.getColor(
											ChuangjiandianpuActivity.this,
											R.color.font_black_3));
								} else {
									paytype = 1;
									but1.setTextColor(ContextCompat.getColor(
											ChuangjiandianpuActivity.this,
											R.color.font_black_3));
									but2.setTextColor(ContextCompat.getColor(
											ChuangjiandianpuActivity.this,
											R.color.blue));
								}
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as "not a district"; every other error code, failures
		// included, sets isqu to true.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		} else {
			isqu = true;
		}
		Intent in = new Intent(this, SelectJingyingAddressMapActivity.class);
		if (isqu) {
			in.putExtra("city", city);
			in.putExtra("qu", town);
		} else {
			in.putExtra("city", city);
			in.putExtra("qu", town);
			// When the town was not found as a district, the map picker also gets flag 1; city and
			// town are passed in both cases.
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);
		startActivityForResult(in, 84);
		// Closes the loading dialog that the ll_address1 click opened before the search.
		mLoadingDialog.dismiss();
	}

	/**
	 * 校验完成开始上传
	 */
	private void startSubmit() {
		// Cancelling an older task with cancel(true) means, by AsyncTask rules, that it gets
		// onCancelled instead of onPostExecute, so only the newest request's reply is acted on.
		Log.e("upload_info", "数据校验完毕");
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	/**
	 * 返回键取消上传
	 */
	@Override
	public void onDialogDismissByBackKey() {
		// Back-key dismissal of the loading dialog cancels the upload; the task then reaches
		// onCancelled and no toast is shown.
		if (sat != null) {
			sat.cancel(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Image-picker replies are recognised by result code 18 whatever the request code, and
		// data is used without a null check on this path.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// A non-empty Bimp selection replaces the stored list; an empty one keeps the
				// previous list, and the label shows its count, for example "已选择3张" for three
				// images.
				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
				}
				if (imgListDetail != null) {
					int s = imgListDetail.size();
					if (s == 0) {
						textView70.setText("点击选择");
					} else {
						textView70.setText("已选择" + s + "张");
					}
				}
				break;
			case 2:
				// The storefront view shows the first chosen image loaded from its file path; the
				// background is cleared so only the loaded image shows.
				if (Bimp.selectBitmap.size() > 0) {
					imgListZhuTu = Bimp.getList();
					if (imgListZhuTu != null) {
						img01.setBackground(null);
						File file = new File(imgListZhuTu.get(0).getImagePath());
						Picasso.with(getBaseContext())
								.load(file)
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img01);
					}
				}
				break;
			default:
				break;
			}
		} else {
			// All other replies are told apart by request code, and only these reach
			// super.onActivityResult.
			if (requestCode == 84) {// 地理位置
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// poiaddress is shown now and later placed in front of the typed detail
						// address in the upload body.
						poiaddress = bundle.getString("poiaddress");// 获取选择地理地址
						tv_address1.setText(poiaddress);
						lanString = bundle.getString("lanString");// 获取选择地理纬度
						lonString = bundle.getString("lonString");// 获取选择地理地经度
					}
				}
			} else if (requestCode == 9) {// 选择地区返回
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Region reply: the ids are kept for upload, and the label joins province,
						// city and county names with no separator.
						city = bundle.getString("city");// 市
						town = bundle.getString("town");// 县
						sId = bundle.getInt("sId");
						cId = bundle.getInt("cId");
						townid = bundle.getInt("townid");
						sheng = bundle.getString("sheng");
						tv_adderss3.setText(sheng + city + town);
					}
				}
			} else if (requestCode == CROP_REQUEST_CODE) {
				// A crop reply is decoded from uritempFile; a missing file or undecodable data
				// gives a null bitmap and a retry toast.
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uritempFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (bitmap == null) {
					ToastUtil.show(this, "图片裁剪失败，请重试");
					return;
				}
				// Replaces element 0 with a copy saved by ImageUtil, so the storefront list must
				// already hold an image.
				imgListZhuTu.set(0, saveImage(bitmap));
				Picasso.with(this)
						.load(new File(imgListZhuTu.get(0).imagePath))
						.placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01).fit().centerCrop()
						.tag(this).into(img01);
			} else if (requestCode == 15) {// 行业分类
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// Category reply: id and id1 feed the id check and typeid2 and typeid3;
						// the label shows "name-name1".
						id = bundle.getLong("id");
						id1 = bundle.getLong("id1");
						name = bundle.getString("name");
						name1 = bundle.getString("name1");
						textView77.setText(name + "-" + name1);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Saves the bitmap through ImageUtil.savePicToSdcard and wraps the bitmap and the returned
	 * path in an ImageItem.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}

	private void crop(Uri uri) {
		// Requests a 1:1 crop scaled to 200 by 200 pixels and written as JPEG to small.jpg on
		// external storage; uritempFile keeps that address for the reply.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);

		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * Decodes the file at the given path. A missing file returns null, undecodable data also
	 * yields null, and the stream is closed in finally.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Countdown for the code button, started from onPostExecute with 60000 ms and 1000 ms ticks.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button's text and background return to their idle look.
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left using integer division, so 59500 ms displays as "59秒".
			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Form fields for the request; every value is a string, so numbers are joined with "".
			Map<String, String> reMap = new HashMap<String, String>();

			Log.e("upload_info", "上传子线程创建成功");
			// A code request sends only the mobile number.
			if (flg == 1) {
				reMap.put("mobile", mobile);
			} else {
				reMap.put("shengid", sId + "");
				reMap.put("shiid", cId + "");
				reMap.put("xianid", townid + "");
				reMap.put("shengname", sheng);
				// The percentage is sent as a fraction: 15 becomes 0.15.
				reMap.put("discount", discount * 0.01 + "");
				reMap.put("shiname", city);
				reMap.put("xianname", town);
				reMap.put("whname", whname);
				reMap.put("remark", remark);
				// The full address is the map address followed directly by the typed detail
				// address.
				reMap.put("address", poiaddress + address1);
				reMap.put("latitude", lanString);
				reMap.put("longitude", lonString);
				reMap.put("mobile", mobile);
				reMap.put("fwphone", fwphone);
				reMap.put("authcode", authcode);
				reMap.put("typeid3", id1 + "");
				reMap.put("typeid2", id + "");
				// The top-level category is always sent as 1.
				reMap.put("typeid1", 1 + "");
				reMap.put("paytype", paytype + "");
			}

			String url = "https://app.shop.example/servlet/zm/AddPinPaiDianServlet";

			UploadUtil up = UploadUtil.getInstance();

			// pathList1 to pathList3 stay null; only file0 and pathList4 carry images.
			List<String> pathList1 = null;

			List<String> pathList2 = null;

			List<String> pathList3 = null;

			List<String> pathList4 = null;
			if (imgListDetail != null) {
				pathList4 = new ArrayList<String>();
				int size4 = imgListDetail.size();
				// Reverses a copy of imgListDetail before the paths are read, so paths go out in
				// the opposite of the list's current order.
				List<ImageItem> detailList = new ArrayList<ImageItem>(imgListDetail);
				Collections.reverse(detailList);
				for (int i = 0; i < size4; i++) {
					pathList4.add(detailList.get(i).getImagePath());
				}

			}
			// file0 is the first storefront image, or null when none was picked.
			File file0 = null;
			if (imgListZhuTu == null) {
				file0 = null;
			} else {
				if (imgListZhuTu.size() == 0) {
					file0 = null;
				} else {
					file0 = new File(imgListZhuTu.get(0).getImagePath());
				}
			}

			// 获取验证码时不上传图片
			if (flg == 1) {
				file0 = null;
				pathList4 = null;
			}

			Log.e("upload_info", "需要传的数据准备完毕");
			// The upload runs on this background thread and returns the server's text, which
			// onPostExecute receives.
			return up.upLoadFiles3(ChuangjiandianpuActivity.this, file0,
					"reduisurl", pathList1, "", pathList2, "", pathList3, "",
					pathList4, "url", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismisses the dialog first, so it closes whether or not the request succeeded.
			mLoadingDialog.dismiss();
			Log.e("result", "" + result);
			// Any non-empty reply is shown as a toast; success is then read from ShopSP.getflat,
			// where 0 means success.
			if (result == null || "".equals(result)) {
				ToastUtil.show(ChuangjiandianpuActivity.this, "服务器返回数据为空");
			} else {
				ToastUtil.show(ChuangjiandianpuActivity.this, result);
				if (flg == 0) {
					// A successful shop submission returns RESULT_OK with "isRefresh" set on the
					// launching intent and closes the screen; any other flat value leaves the form
					// open.
					int flat = ShopSP.getflat(ChuangjiandianpuActivity.this);
					if (flat == 0) {
						Intent intent = getIntent();
						intent.putExtra("isRefresh", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					int flat = ShopSP.getflat(ChuangjiandianpuActivity.this);
					if (flat == 0) {
						// A successful code request restarts the 60-second countdown, replacing
						// any running one.
						if (time != null) {
							time.cancel();
						}
						time = new TimeCount(60000, 1000);
						time.start();
						buHuoqu.setClickable(true);
						buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
					} else if (result
							.equals("获取验证码时间间隔不能小于一分钟!")) {
						buHuoqu.setClickable(true);
						buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
						ToastUtil.show(ChuangjiandianpuActivity.this,
								"获取验证码时间间隔不能小于一分钟!");
					} else {
						buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
						buHuoqu.setClickable(true);
					}
				}
			}

		}

		/**
		 * 上传取消
		 */
		@Override
		protected void onCancelled() {
			// Only logs; a dialog dismissed by the back key is already closed, and a task replaced
			// by startSubmit leaves the dialog for the new task.
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}
	}
}
