/*
 * Collects a new warehouse entry (name, an address chosen on a map screen, several photos and one
 * thumbnail) and uploads it to AddWareHouseServlet as one multipart request. Photo lists come back
 * from PublishedActivity through the shared Bimp selection. The address comes either from
 * ZhongxincangAddressDetileActivity's result extras (request 82) or from values left in ShopSP,
 * which onResume reads. The submit button runs check, which shows a LoadingDialog and starts
 * SubmitAsyncTask; its result closes the dialog and may finish with RESULT_OK. A running task is
 * cancelled on a new submit, in onDestroy, and when the dialog is dismissed by the back key.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.district.DistrictSearch;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.chainstore.ZhongxincangAddressDetileActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddzhongxincangActivity extends Activity implements
        View.OnClickListener, LoadingDialog.DialogDismissListener {

    /**
     * onActivityResult compares the result code, not the request code, with this value, so any
     * screen that returns 18 is handled as a picker result even though both pickers are started
     * with request code 12.
     */
    private final int RESULT_CODE_PICK_IMGS = 18;
    private SubmitAsyncTask submitTask;
    private LoadingDialog mLoadingDialog;
    /**
     * Only read by the log line in onCancelled; nothing shown changes it from 0.
     */
    private int count = 0;
    private String name;
    private EditText et_name;
    /**
     * The region ids and names are set only by the request-82 result. When the address comes from
     * ShopSP instead, the ids are sent as "0" and the names stay null.
     */
    private int shengid;
    private int shiid;
    private int xianid;
    private String shengname;
    private String shiname;
    private String xianname;
    /**
     * Filled either in onResume from ShopSP or from the request-82 extras; sent as the "address"
     * form field.
     */
    private String poiaddress;
    /**
     * check refuses to submit unless both coordinate strings are non-empty, so an address must
     * have arrived by one of the two paths.
     */
    private String latitude;
    private String longitude;
    private TextView tv_address;
    private DistrictSearch mDistrictSearch;
    private String whname;
    private boolean isqu;
    private TextView textView70;
    private TextView textView1;
    private TextView shop_title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_add_cangku_xinxi);
        findViewById(R.id.pa_bu_select_suoluetu).setOnClickListener(this);
        findViewById(R.id.rl_dianqutupian).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.btn_tijian).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        textView70 = (TextView) findViewById(R.id.textView70);
        textView1 = (TextView) findViewById(R.id.textView1);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_name = (EditText) findViewById(R.id.et_name);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("添加中心仓信息");
    }

    @Override
    protected void onResume() {
        // Reads the three ShopSP location values only when the stored longitude is non-empty after
        // trimming. Otherwise the fields keep whatever an earlier resume or the request-82 result
        // put there.
        if (ShopSP.getLonString(AddzhongxincangActivity.this).trim() != null
                && !"".equals(ShopSP.getLonString(AddzhongxincangActivity.this)
                .trim())) {
            longitude = ShopSP.getLonString(AddzhongxincangActivity.this);
            latitude = ShopSP.getLanString(AddzhongxincangActivity.this);
            if (ShopSP.getPoiAddress(AddzhongxincangActivity.this).trim() != null) {
                tv_address.setText(ShopSP.getPoiAddress(AddzhongxincangActivity.this));
                poiaddress = ShopSP.getPoiAddress(AddzhongxincangActivity.this)
                        .trim();
            } else {
                poiaddress = "";
            }
            tv_address.setText(poiaddress);
        }
        // The stored location is cleared on every resume, so a value written to ShopSP is applied
        // at most once. Later resumes, such as a return from the photo picker, leave the fields
        // alone unless new values have been stored.
        ShopSP.setLonString(AddzhongxincangActivity.this, "");
        ShopSP.setLanString(AddzhongxincangActivity.this, "");
        ShopSP.setPoiAddress(AddzhongxincangActivity.this, "");
        super.onResume();
    }

    /**
     * Warehouse photos, up to 4 as set by the picker's "total" extra. Both image lists stay null
     * until a picker returns with at least one selected bitmap in Bimp.
     */
    private List<ImageItem> imgListdianpu;
    /**
     * Thumbnail selection; the picker is limited to 1 image and only its first entry is uploaded.
     */
    private List<ImageItem> imgListsuoluetu;
    private long whid;
    private String cityname;
    private long cityid;
    private String provincename;
    private long townid;
    private long provinceid;
    private String townname;
    private int type;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.ll_address:
                // The empty bundle adds no extras. The chosen address comes back as extras under
                // request code 82.
                Intent mProductManageIntent = new Intent(this,
                        ZhongxincangAddressDetileActivity.class);
                Bundle b3 = new Bundle();
                mProductManageIntent.putExtras(b3);
                startActivityForResult(mProductManageIntent, 82);
                break;
            case R.id.rl_dianqutupian:

                android.content.Intent intent0_0 = new android.content.Intent();
                intent0_0.setClass(this, PublishedActivity.class);
                // Bimp holds the selection shared with PublishedActivity. Seeding it with this
                // list reopens the picker on the current photos, and clearing it stops the
                // thumbnail selection from showing up here. Both pickers use request code 12, so
                // the "action" extra (4 here, 5 for the thumbnail) is what onActivityResult uses
                // to tell them apart.
                if (imgListdianpu != null) {
                    Bimp.setList(imgListdianpu);
                } else {
                    Bimp.clear();
                }

                intent0_0.putExtra("action", 4);
                intent0_0.putExtra("total", 4);
                intent0_0.putExtra("title_name", "仓库图片");
                startActivityForResult(intent0_0, 12);
                break;
            case R.id.btn_tijian:
                check();

                break;
            case R.id.pa_bu_select_suoluetu:

                Intent intent0 = new Intent();
                intent0.setClass(this, PublishedActivity.class);
                if (imgListsuoluetu != null) {
                    Bimp.setList(imgListsuoluetu);
                } else {
                    Bimp.clear();
                }

                intent0.putExtra("action", 5);
                intent0.putExtra("total", 1);
                intent0.putExtra("title_name", "缩略图");
                startActivityForResult(intent0, 12);
                break;
        }
    }

    /**
     * Checks run in order: photos, thumbnail, name, longitude, latitude. The first one that fails
     * shows a toast and returns without submitting. The dialog is built once and reused, with this
     * activity as its dismiss listener so that the back key can cancel the upload.
     */
    private void check() {
        Log.e("upload_info", "按钮被点击");
        whname = et_name.getText().toString();
        if (imgListdianpu == null || imgListdianpu.size() == 0) {
            ToastUtil.show(this, "请选择更多仓库图片!");
            return;
        }
        if (imgListsuoluetu == null || imgListsuoluetu.size() == 0) {
            ToastUtil.show(this, "请选择缩略图!");
            return;
        }
        if (StringUtil.isEmpty(whname)) {
            ToastUtil.show(this, "请输入仓库名字!");
            return;
        }
        if (StringUtil.isEmpty(longitude)) {
            ToastUtil.show(this, "请选择仓库地址!");
            return;
        }
        if (StringUtil.isEmpty(latitude)) {
            ToastUtil.show(this, "请选择仓库地址!");
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();
        startSubmit();

    }

    /**
     * 提交异步线程
     */
    private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Runs off the UI thread and builds the text form fields from the activity's fields as
         * they are at this moment. It returns upLoadFiles3's reply string unchanged for
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> reMap = new HashMap<String, String>();
            Log.e("upload_info", "上传子线程创建成功");
            reMap.put("shengid", String.valueOf(shengid));
            reMap.put("shiid", String.valueOf(shiid));
            reMap.put("xianid", String.valueOf(xianid));
            reMap.put("shengname", shengname);
            reMap.put("shiname", shiname);
            reMap.put("xianname", xianname);
            reMap.put("whname", whname);
            reMap.put("address", poiaddress);
            reMap.put("latitude", latitude);
            reMap.put("longitude", longitude);
            // Every submission from this screen sends type "0".
            reMap.put("type", String.valueOf(0));
            String url = "http://app.example/servlet/zm/AddWareHouseServlet";
            UploadUtil uploadUtil = UploadUtil.getInstance();
            // Only file0 (under "reduisurl") and pathList4 (under "url") carry files. The other
            // three path lists are passed as null with empty field names.
            List<String> pathList1 = null;
            List<String> pathList2 = null;
            List<String> pathList3 = null;
            List<String> pathList4 = null;
            if (imgListdianpu != null) {
                pathList4 = new ArrayList<String>();
                int size = imgListdianpu.size();
                // This reverses a copy, so the order held by the field, and handed back to the
                // picker, stays the same across submits.
                List<ImageItem> orderedList = new ArrayList<ImageItem>(imgListdianpu);
                Collections.reverse(orderedList);
                for (int i = 0; i < size; i++) {
                    pathList4.add(orderedList.get(i).getImagePath());
                }
            }


            File file0 = null;
            if (imgListsuoluetu != null && imgListsuoluetu.size() != 0) {
                // Only the first thumbnail is sent, which matches the picker's limit of 1.
                file0 = new File(imgListsuoluetu.get(0).getImagePath());
            }
            Log.e("upload_info", "需要传的数据准备完毕");
            String result = uploadUtil.upLoadFiles3(AddzhongxincangActivity.this, file0, "reduisurl", pathList1,
                    "", pathList2, "", pathList3, "", pathList4, "url", url,
                    reMap);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            Log.e("result", String.valueOf(result));
            if (result != null && !"".equals(result)) {
                ToastUtil.show(AddzhongxincangActivity.this, result);
                int flat = ShopSP.getflat(AddzhongxincangActivity.this);
                if (flat == 0) {
                    // Returns the launching intent with isRefresh set to true, so the caller can
                    // reload its list.
                    Intent mIntent = getIntent();
                    mIntent.putExtra("isRefresh", true);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();

                }

            } else {
                ToastUtil.show(AddzhongxincangActivity.this, "服务器返回数据为空");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e("upload_info", "上传线程结束" + count);
        }
    }

    private void startSubmit() {
        Log.e("upload_info", "数据校验完毕");
        // Cancelling the previous task first means that at most one task's onPostExecute runs for
        // the latest submission.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        submitTask = new SubmitAsyncTask();
        submitTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps onPostExecute from touching the dialog or calling finish on an
        // activity that is already destroyed.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDialogDismissByBackKey() {
        // The user backed out of the progress dialog, so the pending upload is cancelled and its
        // result is never applied.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases assume data and its extras are present whenever the picker returns code 18.
        // Case 1 fills the photo list just as action 4 does.
        if (resultCode == RESULT_CODE_PICK_IMGS) {
            Bundle bundle = data.getExtras();
            int action = bundle.getInt("action");
            switch (action) {
                case 1:
                case 4:
                    // The list is replaced only when Bimp holds at least one selected bitmap, so
                    // an empty selection keeps the previous list. The label shows the count, for
                    // example three photos give a label with 3 in it. The size-0 branch applies
                    // only when the held list itself is empty.
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListdianpu = Bimp.getList();
                    }
                    if (imgListdianpu != null) {
                        if (imgListdianpu.size() == 0) {
                            textView70.setText("点击选择");
                        } else {
                            textView70.setText("已选择" + imgListdianpu.size() + "张");
                        }
                    }
                    break;
                case 5:
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListsuoluetu = Bimp.getList();
                    }
                    if (imgListsuoluetu != null) {
                        if (imgListsuoluetu.size() == 0) {
                            textView1.setText("点击选择");
                        } else {
                            textView1.setText("已选择" + imgListsuoluetu.size() + "张");
                        }

                    }
                    break;


            }
        } else if (requestCode == 82 && data != null) {

            Bundle bundle = data.getExtras();
            if (bundle != null) {
                poiaddress = bundle.getString("poiaddress");
                latitude = bundle.getString("latitude");
                longitude = bundle.getString("longitude");
                shengname = bundle.getString("shengname");
                shiname = bundle.getString("shiname");
                xianname = bundle.getString("xianname");
                xianid = bundle.getInt("xianid");
                shengid = bundle.getInt("shengid");
                shiid = bundle.getInt("shiid");
                tv_address.setText(poiaddress);

            }
            // The superclass handler is called only for this request code.
            super.onActivityResult(requestCode, resultCode, data);

        }
    }


}
