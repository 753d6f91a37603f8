/*
 * Collects a shop's qualification data (credit code, company name, an optional brand name, an
 * optional licence date and picked photos) and uploads it as one request. An image slot loads its
 * current selection into the shared Bimp holder and opens PublishedActivity. The picker's result
 * comes back through onActivityResult, where the returned "action" and "flg" extras decide which
 * list field, path string and preview receive Bimp's list. Submit validates the fields in a fixed
 * order, shows a LoadingDialog and starts SubmitAsyncTask, which turns the lists into path lists
 * and calls UploadUtil.upLoadFiles4 off the main thread. The returned text is toasted and, when
 * ShopSP's flag is 0, the activity finishes with an isRefresh result; backing out of the loading
 * dialog cancels the task.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传资质的Activity
 */
public class ShangchuanZizhiActivity extends Activity implements View.OnClickListener,LoadingDialog.DialogDismissListener {
    private TextView shop_title_tv;
    private TextView tv_address,tv_address1,tv_adderss2,textView70,textView11;
    private ImageView img01,img02,img03,img04,img05,img06,img07,img08;
    private LinearLayout ll_address, ll_address1, ll_diqu;
    private EditText edt_zhanghao, edt_qiyename, edt_pinpainame, edt_name, edt_adderss,editText11;
    private RelativeLayout rl_endtime, rl_dianqutupian;
    private RequestQueue rq;
    private NearLifeBean2 bean;
    /**
     * Path of the first picked image per slot, set in onActivityResult only when the picker kept a
     * selection; submit checks str1 and str8, so a slot counts as filled once its path is stored
     * here.
     */
    private String str1,str2,str3,str4,str5,str6,str7,str8;

    private DistrictSearch mDistrictSearch;
    private boolean isqu;
    private List<ImageItem> imgListzhizhao; //营业执照图片
    private List<ImageItem> imgListimg1; //品牌授权照片
    private List<ImageItem> imgListimg2; //法人身份证照片（正面）
    private List<ImageItem> imgListimg3;//法人身份证照片（反面）
    private List<ImageItem> imgListimg4; //法人手持身份证照片
    private List<ImageItem> imgListimg5; //会员与店铺门楣的合照
    private List<ImageItem> imgListimg6; //其他相关照片
    private List<ImageItem> imgListimg7; //签订协议
    private List<ImageItem> imgListimg8; //会员与店铺门楣的合照
    private List<ImageItem> imgListDetail; //详情
    private List<ImageItem> imgListZhuTu; //主图
    private List<ImageItem> imgListsuoluetu; //缩略图
    private List<ImageItem> imgListdianpu; //门店照片
    /**
     * Result code a picker result must carry; onActivityResult hands any other code to the
     * superclass and leaves every list untouched.
     */
    private final int RESULT_CODE_PICK_IMGS = 0x12;
    /**
     * Read from the text fields on submit and read again by SubmitAsyncTask on its worker thread;
     * begintime stays null until a date is picked.
     */
    private String companyname, uscc, brandname,begintime;
    /**
     * Built lazily on the first valid submit and reused afterwards, with this activity as its
     * dismiss listener.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * The upload task in flight, if any; startSubmit cancels it before starting a new one.
     */
    private SubmitAsyncTask sat;
    /**
     * Id shared by showDialog and onCreateDialog to build the date picker.
     */
    final int DATE_DIALOG = 1;
    /**
     * whid comes from the launching intent and is sent as the id form field.
     */
    private long whid,cId,townid,sId;
    private String sheng, shiname, xianname, town, shengname, whname, city;
    private int shiid, xianid, shengid;
    private String mobile, remark, yyzzdate, address, address1, poiaddress, lonString, lanString;
    /**
     * Date the picker opens on: today at start, then the last date chosen; mMonth is zero-based as
     * Calendar and DatePicker use it.
     */
    int mYear;
    int mMonth;
    int mDay;

    /**
     * Binds the views, routes their clicks to onClick and seeds the picker date with today.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.fuwuzhan_shangchuan_zizhi);
        // A missing extra yields 0, and that 0 is what the upload sends as id.
        whid = getIntent().getLongExtra("whid", 0);

        //返回
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        //提交
        findViewById(R.id.btn_tijian).setOnClickListener(this);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("上传资质");
        img01 = (ImageView) findViewById(R.id.img01);
        img02 = (ImageView) findViewById(R.id.img02);
        img07 = (ImageView) findViewById(R.id.img07);
        img08 = (ImageView) findViewById(R.id.img08);
        textView70 = (TextView) findViewById(R.id.textView70);
        textView11 = (TextView) findViewById(R.id.textView11);

        edt_zhanghao = (EditText) findViewById(R.id.edt_zhanghao);
        edt_qiyename = (EditText) findViewById(R.id.edt_qiyename);
        edt_pinpainame = (EditText) findViewById(R.id.edt_pinpainame);
        // The listener is the activity itself, so the one switch in onClick handles all these
        // controls.
        findViewById(R.id.img01).setOnClickListener(this);
        findViewById(R.id.img02).setOnClickListener(this);
        findViewById(R.id.img07).setOnClickListener(this);
        findViewById(R.id.img08).setOnClickListener(this);
        findViewById(R.id.rl_qitatupian).setOnClickListener(this);

        // Seeds the date picker with the current date so it opens on today until a date is chosen.
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        rl_endtime = (RelativeLayout) findViewById(R.id.rl_endtime);
        rl_endtime.setOnClickListener(this);
    }

    /**
     * Dispatches by view id: back finishes, submit validates and uploads, an image slot opens the
     * picker and the end-time row opens the date dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                this.finish();
                break;
            case R.id.btn_tijian:
                // Spaces are stripped from the credit code, so a code typed as "AB 12" is checked
                // and sent as "AB12".
                uscc = edt_zhanghao.getText().toString().replace(" ", "");
                companyname = edt_qiyename.getText().toString();
                brandname = edt_pinpainame.getText().toString();

                // Checks run top to bottom and only the first failure is toasted; the licence
                // photo is checked through its list, the member photo through str8.
                if (StringUtil.isEmpty(uscc)) {
                    ToastUtil.show(this, "请输入统一社会信用码!");
                } else if (StringUtil.isEmpty(companyname)) {
                    ToastUtil.show(this, "请输入企业名称!");
                } else if (imgListzhizhao == null || imgListzhizhao.size() == 0) {
                    ToastUtil.show(this, "请选择营业执照照片!");
                } else if (brandname.length() > 4) {
                    ToastUtil.show(this, "授权品牌名称不能超过4个字!");
                } else if (StringUtil.isNotEmpty(brandname) && StringUtil.isEmpty(str1)) {
                    ToastUtil.show(this, "请选择品牌授权照片!");
                } else if (StringUtil.isNotEmpty(str1) && StringUtil.isEmpty(brandname)) {
                    ToastUtil.show(this, "请选择品牌名称!");
                } else if (StringUtil.isEmpty(str8)) {
                    ToastUtil.show(this, "请选择会员与店铺门楣的合照!");
                } else {
                    // The dialog is built once; later submits only show it again.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(this);
                        mLoadingDialog.setCanceledOnTouchOutside(false);
                        mLoadingDialog.setOnDialogDismissListener(this);
                        mLoadingDialog.setTitle("提交中");
                    }
                    mLoadingDialog.show();
                    // The upload starts right after the dialog is shown; onPostExecute dismisses
                    // it when the task ends normally.
                    startSubmit();
                }
                break;
            // Bimp is a shared holder the picker reads and writes: loading the slot's current list
            // shows the earlier selection, and clearing it keeps another slot's images out of this
            // one.
            case R.id.img01:
                Intent in3 = new Intent();
                in3.setClass(ShangchuanZizhiActivity.this, PublishedActivity.class);
                if (imgListzhizhao != null) {
                    Bimp.setList(imgListzhizhao);
                } else {
                    Bimp.clear();
                }
                // action 2 marks the licence slot; onActivityResult reads action and flg back from
                // the returned extras to choose which field gets the selection.
                in3.putExtra("action", 2);
                in3.putExtra("total", 1);
                in3.putExtra("title_name", "营业执照的照片");
                // Every slot uses request code 12, so slots are told apart by the returned action
                // and flg, not by the request code.
                startActivityForResult(in3, 12);
                break;
            case R.id.img02:
                Intent in1 = new Intent();
                in1.setClass(ShangchuanZizhiActivity.this, PublishedActivity.class);
                if (imgListimg1 != null) {
                    Bimp.setList(imgListimg1);
                } else {
                    Bimp.clear();
                }
                in1.putExtra("is_crop", true);
                in1.putExtra("action", 1);
                // flg picks the target in onActivityResult: 1 is the brand photo (imgListimg1 and
                // str1), 2 to 5, 7 and 8 fill the matching lists, and 6 is the other-photos row.
                in1.putExtra("flg", 1);
                in1.putExtra("total", 1);
                in1.putExtra("title_name", "品牌授权照片");
                startActivityForResult(in1, 12);
                break;
            case R.id.img03:
                Intent in = new Intent();
                in.setClass(ShangchuanZizhiActivity.this, PublishedActivity.class);
                if (imgListimg2 != null) {
                    Bimp.setList(imgListimg2);
                } else {
                    Bimp.clear();
                }
                in.putExtra("is_crop", true);
                in.putExtra("action", 1);
                in.putExtra("total", 1);
                in.putExtra("flg", 2);
                in.putExtra("title_name", "法人身份证照片(正面)");
                startActivityForResult(in, 12);
                break;
            case R.id.img04:
                Intent in2 = new Intent();
                in2.setClass(ShangchuanZizhiActivity.this, PublishedActivity.class);
                if (imgListimg3 != null) {
                    Bimp.setList(imgListimg3);
                } else {
                    Bimp.clear();
                }
                in2.putExtra("is_crop", true);
                in2.putExtra("action", 1);
                in2.putExtra("total", 1);
                in2.putExtra("flg", 3);
                in2.putExtra("title_name", "法人身份证照片(反面)");
                startActivityForResult(in2, 12);
                break;
            case R.id.img05:
                Intent in4 = new Intent();
                in4.setClass(ShangchuanZizhiActivity.this, PublishedActivity.class);
                if (imgListimg4 != null) {
                    Bimp.setList(imgListimg4);
                } else {
                    Bimp.clear();
                }
                in4.putExtra("is_crop", true);
                in4.putExtra("action", 1);
                in4.putExtra("total", 1);
                in4.putExtra("flg", 4);
                in4.putExtra("title_name", "法人手持身份证照片");
                startActivityForResult(in4, 12);
                break;
            case R.id.img06:
                Intent in5 = new Intent();
                in5.setClass(ShangchuanZizhiActivity.this, PublishedActivity.class);
                if (imgListimg5 != null) {
                    Bimp.setList(imgListimg5);
                } else {
                    Bimp.clear();
                }
                in5.putExtra("is_crop", true);
                in5.putExtra("action", 1);
                in5.putExtra("total", 1);
                in5.putExtra("flg", 5);
                in5.putExtra("title_name", "会员与店铺门楣的合照");
                startActivityForResult(in5, 12);
                break;
            // Opens the managed date dialog built in onCreateDialog.
            case R.id.rl_endtime:
                showDialog(DATE_DIALOG);
                break;
            case R.id.img07:
                Intent in7 = new Intent();
                in7.setClass(ShangchuanZizhiActivity.this, PublishedActivity.class);
                if (imgListimg7 != null) {
                    Bimp.setList(imgListimg7);
                } else {
                    Bimp.clear();
                }
                in7.putExtra("is_crop", true);
                in7.putExtra("action", 1);
                in7.putExtra("total", 1);
                in7.putExtra("flg", 7);
                in7.putExtra("title_name", "与店铺签订的协议图片");
                startActivityForResult(in7, 12);
                break;
            case R.id.img08:
                Intent in8 = new Intent();
                in8.setClass(ShangchuanZizhiActivity.this, PublishedActivity.class);
                if (imgListimg8 != null) {
                    Bimp.setList(imgListimg8);
                } else {
                    Bimp.clear();
                }
                in8.putExtra("is_crop", true);
                in8.putExtra("action", 1);
                in8.putExtra("total", 1);
                in8.putExtra("flg", 8);
                in8.putExtra("title_name", "会员与店铺门楣的合照");
                startActivityForResult(in8, 12);
                break;
            // The other-photos row passes total 3, and its result only updates a count label
            // instead of a preview.
            case R.id.rl_qitatupian:
                Intent in6s = new Intent();
                in6s.setClass(ShangchuanZizhiActivity.this, PublishedActivity.class);
                if (imgListimg6 != null) {
                    Bimp.setList(imgListimg6);
                } else {
                    Bimp.clear();
                }
                in6s.putExtra("is_crop", true);
                in6s.putExtra("action", 1);
                in6s.putExtra("total", 3);
                in6s.putExtra("flg", 6);
                in6s.putExtra("title_name", "其他相关照片");
                startActivityForResult(in6s, 12);
                break;
            default:
                break;
        }
    }

    // 日历控件变化时的动作
    private DatePickerDialog.OnDateSetListener mdateListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker dialog, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Stores the picked date so the next dialog opens on it, then formats it as
                    // year-month-day with a two-digit month and day.
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    String Month = "";
                    String Day = "";
                    // monthOfYear is zero-based, so indexes below 9 become "01" to "09" after
                    // adding 1; for example month index 2 and day 5 give "-03-05", while month
                    // index 10 and day 21 give "-11-21".
                    if (mMonth < 9) {
                        Month = String.valueOf("0" + (mMonth + 1));
                    } else {
                        Month = String.valueOf(mMonth + 1);
                    }
                    if (mDay < 10) {
                        Day = String.valueOf("0" + (mDay));
                    } else {
                        Day = String.valueOf(mDay);
                    }
                    // begintime is what the upload sends as yyyzzdate; without a pick the task
                    // sends a fixed long-term text instead.
                    begintime = String.valueOf(mYear) + "-" + Month + "-" + Day;
                    textView11.setText(begintime);
                }
            };

    /**
     * Called through showDialog; builds a DatePickerDialog on the stored date for DATE_DIALOG and
     * returns null for any other id. The framework keeps a managed dialog after its first
     * creation, so the start date is applied when it is first built.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                dialog = new DatePickerDialog(ShangchuanZizhiActivity.this, mdateListener, mYear,
                        mMonth, mDay);
                break;
        }
        return dialog;
    }

    /**
     * 开始提交
     */
    private void startSubmit() {
        // Cancelling an earlier task first means only the newest task reaches onPostExecute;
        // cancel(true) may also interrupt that task's worker thread.
        Log.e("upload_info", "数据校验完毕");
        if (sat != null) {
            sat.cancel(true);
        }
        sat = new SubmitAsyncTask();
        sat.execute();
    }

    /**
     * 上传资质信息的异步任务
     */
    private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs on a worker thread: builds the form fields and per-slot path lists, then makes the
         * blocking upload call, whose returned String is handed to onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> reMap;
            reMap = new HashMap<String, String>();

            Log.e("upload_info", "上传子线程创建成功");
            // Form fields: id, the credit code, the company name, the chosen licence date or a
            // fixed long-term text, and brandname only when one was typed.
            reMap.put("id", String.valueOf( whid));

            reMap.put("uscc", uscc);
            reMap.put("companyname", companyname);
            if (StringUtil.isNotEmpty(begintime)) {
                reMap.put("yyzzdate", begintime);
            } else {
                reMap.put("yyzzdate", "长期有效");
            }
            if (StringUtil.isNotEmpty(brandname)) {
                reMap.put("brandname", brandname);
            }

            String url = "https://app.lang360.cn/servlet/zm/EditPinPaiDianServlet";
            UploadUtil up = UploadUtil.getInstance();


            // The lists passed to the upload start out empty, so a slot with nothing picked goes
            // to upLoadFiles4 as an empty list rather than null.
            List<String> pathList1 = new ArrayList<String>();
            List<String> pathList2;
            List<String> pathList3 = new ArrayList<String>();
            List<String> pathList4;
            List<String> pathList5 = new ArrayList<String>();
            List<String> pathList6 = new ArrayList<String>();
            List<String> pathList7 = new ArrayList<String>();
            List<String> pathList8 = new ArrayList<String>();
            List<String> pathList9 = new ArrayList<String>();
            int size;
            if (imgListimg1 != null) {
                pathList1 = new ArrayList<String>();
                size = imgListimg1.size();
                // Paths are copied last to first, so a selection [a, b, c] is passed as [c, b, a];
                // all the copy loops below use the same reversed order.
                for (int i = size - 1; i >= 0; i--) {
                    pathList1.add(imgListimg1.get(i).getImagePath());
                }
            }
            if (imgListimg2 != null) {
                pathList2 = new ArrayList<String>();
                size = imgListimg2.size();
                for (int i = size - 1; i >= 0; i--) {
                    pathList2.add(imgListimg2.get(i).getImagePath());
                }
            }
            if (imgListimg3 != null) {
                pathList4 = new ArrayList<String>();
                size = imgListimg3.size();
                for (int i = size - 1; i >= 0; i--) {
                    pathList4.add(imgListimg3.get(i).getImagePath());
                }
            }
            if (imgListimg4 != null) {
                pathList5 = new ArrayList<String>();
                size = imgListimg4.size();
                for (int i = size - 1; i >= 0; i--) {
                    pathList5.add(imgListimg4.get(i).getImagePath());
                }
            }
            if (imgListimg5 != null) {
                pathList6 = new ArrayList<String>();
                size = imgListimg5.size();
                for (int i = size - 1; i >= 0; i--) {
                    pathList6.add(imgListimg5.get(i).getImagePath());
                }
            }

            if (imgListimg8 != null) {
                pathList9 = new ArrayList<String>();
                size = imgListimg8.size();
                for (int i = size - 1; i >= 0; i--) {
                    pathList9.add(imgListimg8.get(i).getImagePath());
                }
            }
            if (imgListzhizhao != null) {
                pathList3 = new ArrayList<String>();
                size = imgListzhizhao.size();
                for (int i = size - 1; i >= 0; i--) {

                    pathList3.add(imgListzhizhao.get(i).getImagePath());
                }
            }
            if (imgListimg6 != null) {
                pathList7 = new ArrayList<String>();
                size = imgListimg6.size();
                for (int i = size - 1; i >= 0; i--) {
                    pathList7.add(imgListimg6.get(i).getImagePath());
                }
            }

            Log.e("upload_info", "需要传的数据准备完毕");
            // In the argument list each path list is followed by a name: the brand photo by
            // authorurl, the licence by yyzzurl, the member photo (imgListimg8) by owerimgurl6 and
            // the other photos by imgurl1, with the form map and endpoint last.
            return up.upLoadFiles4(ShangchuanZizhiActivity.this, null, "", pathList1, "authorurl", pathList8, "",
                    pathList3, "yyzzurl", pathList9, "owerimgurl6", pathList5, "", pathList6, "", pathList7, "imgurl1", url, reMap);

        }

        /**
         * Runs on the UI thread only if the task was not cancelled: a non-empty reply is toasted
         * as is and, when ShopSP's flag is 0, the screen closes with a result; otherwise the form
         * stays open.
         */
        @Override
        protected void onPostExecute(String resutl) {
            super.onPostExecute(resutl);
            // Dismissed before any branching, so both outcomes leave the screen usable.
            mLoadingDialog.dismiss();
            Log.e("result", String.valueOf(resutl));
            if (resutl != null && !"".equals(resutl)) {
            ToastUtil.show(ShangchuanZizhiActivity.this, resutl);
            int flat = ShopSP.getflat(ShangchuanZizhiActivity.this);
            if (flat == 0) {
                // The launching intent is reused as result data, so the caller gets its own extras
                // back plus isRefresh true.
                Intent intent = getIntent();
                intent.putExtra("isRefresh",true);
                setResult(RESULT_OK, intent);
                finish();
            }
            } else {
                // A null or empty reply shows a fixed message and keeps the form filled for
                // another try.
                ToastUtil.show(ShangchuanZizhiActivity.this, "服务器返回数据为空");
            }
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute once the task is cancelled; it only logs.
            super.onCancelled();
            Log.e("upload_info", "上传线程结束");
        }
    }

    /**
     * 如果点击返回键，则取消线程
     */
    @Override
    public void onDialogDismissByBackKey() {
        // Called by LoadingDialog when the back key closes it; after cancelling, onPostExecute
        // will not run, so no toast appears and the screen stays open.
        if (sat != null) {
            sat.cancel(true);
        }
    }

    /**
     * 获得选择图片的回调
     *
     * @param requestCode：请求码
     * @param resultCode：返回码
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes, including RESULT_CANCELED, go to the superclass, so a cancelled pick
        // keeps the previous selection.
        if (resultCode != RESULT_CODE_PICK_IMGS) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Bundle b = data.getExtras();
        // A missing extra reads as 0, which matches no action case and no flg branch, so nothing
        // changes.
        int action = b.getInt("action");
        int flg = b.getInt("flg");
        File file;
        switch (action) {
            case 1:
                if (flg == 1) {
                    // A non-empty Bimp.selectBitmap means the picker kept a selection; only then
                    // is the list taken and its first path stored, otherwise str1 keeps its
                    // previous value.
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListimg1 = Bimp.getList();
                        str1 = imgListimg1.get(0).getImagePath();
                        // #00000000 is fully transparent, so the slot's placeholder background is
                        // cleared before the photo is drawn.
                        img02.setBackgroundColor(Color.parseColor("#00000000"));
                        file = new File(str1);
                        // Picasso loads the local file scaled to fit the view and center-cropped,
                        // showing the project icon while loading or if the file fails to load; the
                        // tag groups the request under this activity.
                        Picasso.with(getBaseContext())
                                .load(file)
                                .placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit()
                                .centerCrop()
                                .tag(this)
                                .into(img02);
                    }
                } else if (flg == 2) {
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListimg2 = Bimp.getList();
                        str2 = imgListimg2.get(0).getImagePath();
                        img03.setBackgroundColor(Color.parseColor("#00000000"));
                        file = new File(str2);
                        Picasso.with(getBaseContext())
                                .load(file)
                                .placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit()
                                .centerCrop()
                                .tag(this)
                                .into(img03);
                    }
                } else if (flg == 3) {
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListimg3 = Bimp.getList();
                        str3 = imgListimg3.get(0).getImagePath();
                        img04.setBackgroundColor(Color.parseColor("#00000000"));
                        file = new File(str3);
                        Picasso.with(getBaseContext())
                                .load(file)
                                .placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit()
                                .centerCrop()
                                .tag(this)
                                .into(img04);
                    }
                } else if (flg == 4) {
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListimg4 = Bimp.getList();
                        str4 = imgListimg4.get(0).getImagePath();
                        img05.setBackgroundColor(Color.parseColor("#00000000"));
                        file = new File(str4);
                        Picasso.with(getBaseContext())
                                .load(file)
                                .placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit()
                                .centerCrop()
                                .tag(this)
                                .into(img05);
                    }
                } else if (flg == 5) {
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListimg5 = Bimp.getList();
                        str5 = imgListimg5.get(0).getImagePath();
                        img06.setBackgroundColor(Color.parseColor("#00000000"));
                        file = new File(str5);
                        Picasso.with(getBaseContext())
                                .load(file)
                                .placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit()
                                .centerCrop()
                                .tag(this)
                                .into(img06);
                    }
                } else if (flg == 7) {
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListimg7 = Bimp.getList();
                        str7 = imgListimg7.get(0).getImagePath();
                        img07.setBackgroundColor(Color.parseColor("#00000000"));
                        file = new File(str7);
                        Picasso.with(getBaseContext())
                                .load(file)
                                .placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit()
                                .centerCrop()
                                .tag(this)
                                .into(img07);
                    }
                } else if (flg == 8) {
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListimg8 = Bimp.getList();
                        // str8 is the path the submit check requires, so a member photo counts as
                        // chosen only after this branch runs.
                        str8 = imgListimg8.get(0).getImagePath();
                        img08.setBackgroundColor(Color.parseColor("#00000000"));
                        file = new File(str8);
                        Picasso.with(getBaseContext())
                                .load(file)
                                .placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit()
                                .centerCrop()
                                .tag(this)
                                .into(img08);
                    }
                } else if (flg == 6) {
                    // This slot shows no preview, only how many images were picked; a selection of
                    // 3 shows a label ending in "3张".
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListimg6 = Bimp.getList();
                        textView70.setText("已选择" + String.valueOf(imgListimg6.size()+ "张"));
                    }
                }
                break;
            case 2:
                // Unlike action 1, the preview is redrawn whenever a licence list exists, so an
                // empty pick redraws the earlier licence photo.
                if (Bimp.selectBitmap.size() > 0) {
                    imgListzhizhao = Bimp.getList();
                }
                if (imgListzhizhao != null) {
                    img01.setBackgroundColor(Color.parseColor("#00000000"));
                    file = new File(imgListzhizhao.get(0).getImagePath());
                    Picasso.with(getBaseContext())
                            .load(file)
                            .placeholder(R.drawable.projecticon_01)
                            .error(R.drawable.projecticon_01)
                            .fit()
                            .centerCrop()
                            .tag(this)
                            .into(img01);
                }
                break;
        }
    }

    /**
     * Decodes the image file at the given path into a Bitmap; it returns null when the file is
     * missing or BitmapFactory cannot decode it.
     */
    public static Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // fis is null when opening failed, so only an opened stream is closed; a failure while
            // closing is only printed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
