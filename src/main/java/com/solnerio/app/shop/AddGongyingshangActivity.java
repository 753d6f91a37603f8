/*
 * Registers a supplier from a name, an 11-character mobile number, one thumbnail image and a type
 * chosen by a checkbox, uploading them with UploadUtil from a background task. The image comes
 * from PublishedActivity through the shared Bimp list. The number can be picked from
 * PhoneListActivity, and that result is stripped of the +86 prefix, spaces and dashes before it
 * fills the phone field. check validates the fields, shows a loading dialog and starts
 * SubmitAsyncTask, and a back press on that dialog cancels the task. The toast shows the server's
 * reply, and the screen closes with RESULT_OK only when the flag read from ShopSP is 0.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import phonelist.PhoneListActivity;

public class AddGongyingshangActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener {
    private TextView shop_title_tv;

    private EditText textView87;
    private CheckBox checkBox2;
    /**
     * Request code for the contact picker; its result fills et_phone_num.
     */
    private final int PHONE_LIST = 20;
    private Button btn_select_phone;

    private LinearLayout ll_address, ll_phone;

    private String name;
    private String phone;

    private Button btn_tijian;
    private LoadingDialog mLoadingDialog;

    private EditText et_phone_num;
    private ImageView img;

    private TextView tv_name;

    /**
     * Read from the launching intent, defaulting to 0 when absent.
     */
    private long whid;

    private RequestQueue rq;

    private TextView tv_address;

    private String cityname;

    private String townname;//镇街名称

    private String provincename;//省份名称

    private long provinceid;//省份id

    private long cityid;//市id

    private long townid;//镇街道id

    /**
     * Holds the running upload so that a new submission or a back press on the dialog can cancel
     * it.
     */
    private SubmitAsyncTask sat;

    /**
     * Copied from the name field in check and read by the background task.
     */
    private String appliername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_add_gongyingshang_xinxi);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.btn_select_phone).setOnClickListener(this);
        findViewById(R.id.btn_tijian).setOnClickListener(this);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("添加供应商");

        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(this);


        textView87 = (EditText) findViewById(R.id.textView87);

        DoubleUtil.setHintTextSize(textView87, "请输入供应商名称", 16);

        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);

        checkBox2.setOnClickListener(this);

        et_phone_num = (EditText) findViewById(R.id.et_phone_num);

        Intent in = getIntent();
        whid = in.getLongExtra("whid", 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_phone:

                Intent in1 = new Intent(this, PhoneListActivity.class);
                startActivityForResult(in1, PHONE_LIST);

                break;
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.checkBox2:

                // An unchecked box gives type 1 and a checked one type 0. The field starts at 1,
                // the same value as unchecked.
                if (!checkBox2.isChecked()) {
                    type = 1;
                } else {
                    type = 0;
                }

                break;
            case R.id.btn_tijian:
                check();
                break;
            case R.id.img://图片缩略图的点击事件

                Intent in11 = new Intent();
                in11.setClass(this, PublishedActivity.class);
                // Bimp holds the picker's shared selection, so it is seeded with the current
                // image, or cleared, before the picker opens. The action value 5 comes back in the
                // result and routes the pick to the thumbnail.
                if (imgListsuoluetu != null) {
                    Bimp.setList(imgListsuoluetu);
                } else {
                    Bimp.clear();
                }
                in11.putExtra("action", 5);
                in11.putExtra("total", 1);
                in11.putExtra("title_name", "缩略图");
                startActivityForResult(in11, 12);

                break;
            default:
                break;
        }
    }

    private int type = 1;//类型

    private final int RESULT_CODE_PICK_IMGS = 18;
    private List<ImageItem> imgListsuoluetu;//用户选中的图片集合

    /***
     * 数据校验
     **/
    private void check() {


        appliername = textView87.getText().toString();
        phone = et_phone_num.getText().toString();

        // Checks run in order and stop at the first failure: image, then name, then a non-empty
        // phone of exactly 11 characters. Only the length is checked, not the characters.
        if (imgListsuoluetu == null || imgListsuoluetu.size() == 0) {
            ToastUtil.show(AddGongyingshangActivity.this, "请选择图片!");
            return;
        } else if (StringUtil.isEmpty(appliername)) {
            ToastUtil.show(AddGongyingshangActivity.this, "请输入供应商名称");
            return;
        } else if ("".equals(phone)) {
            ToastUtil.show(AddGongyingshangActivity.this, "请输入手机号");
            return;
        } else if (phone.length() != 11) {
            ToastUtil.show(AddGongyingshangActivity.this, "请输入正确手机号");
            return;
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(AddGongyingshangActivity.this);
            // Outside touches don't close the dialog; the dismiss listener lets a back press
            // cancel the upload.
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();

        startSubmit();

    }

    private void startSubmit() {

        Log.e("upload_info", "数据校验完毕");

        // Asks any earlier upload to stop before starting a new one, so sat always refers to the
        // latest task.
        if (sat != null) {
            sat.cancel(true);
        }

        sat = new SubmitAsyncTask();
        sat.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 returns a province, a city and a town with their ids. The label joins the
        // three names with a fixed suffix.
        if (requestCode == 9) {
            if (data != null) {
                Bundle bundle = data.getExtras();

                if (bundle != null) {
                    cityname = bundle.getString("city");
                    townname = bundle.getString("town");
                    provincename = bundle.getString("sheng");
                    provinceid = bundle.getLong("sId");
                    cityid = bundle.getLong("cId");
                    townid = bundle.getLong("townid");


                    tv_address.setText(provincename + cityname + townname + "展位");
                }
            }
        } else if (requestCode == PHONE_LIST) {
            if (data != null) {
                phone = data.getStringExtra("phone");


                if (phone != null) {
                    // Normalises a picked contact number. For example, "+86 139 1234-5678" loses
                    // the prefix, the spaces and the dash to become "13912345678", which passes
                    // the 11-character check.
                    if (phone.startsWith("+86")) {
                        phone = phone.substring(3, phone.length());
                    }

                    // 去掉空格
                    if (phone.contains(" ")) {
                        phone = phone.replace(" ", "");
                    }
                    // 去掉"-"
                    if (phone.contains("-")) {
                        phone = phone.replace("-", "");
                    }

                    if (phone.contains("—")) {
                        phone = phone.replace("—", "");
                    }

                    // A number that strips down to nothing leaves the phone field unchanged.
                    if (phone.length() > 0) {
                        et_phone_num.setText(phone);
                    }
                }
            }
        } else if (resultCode == RESULT_CODE_PICK_IMGS) {
            int action = data.getExtras().getInt("action");

            switch (action) {
                case 5://缩略图
                    // Only a non-empty selection replaces the list, so an empty return keeps the
                    // previously chosen image.
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListsuoluetu = Bimp.getList();
                    }
                    if (imgListsuoluetu != null && imgListsuoluetu.size() > 0) {
                        // Shows the first chosen image from its file path, cropped to fit the
                        // thumbnail, with one drawable as both placeholder and error image. The
                        // activity tag groups the load with this screen.
                        Picasso.with(AddGongyingshangActivity.this).load(new File(imgListsuoluetu.get(0).imagePath)).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(AddGongyingshangActivity.this).into(img);
                    }
                    break;

                default:
                    break;
            }


        }
    }


    @Override
    public void onDialogDismissByBackKey() {

        // Cancelling routes the task to onCancelled, so onPostExecute never runs for it.
        if (sat != null) {
            sat.cancel(true);
        }

    }

    /**
     * Runs the multipart upload off the main thread and handles its text reply on the main thread.
     */
    private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> reMap = new HashMap<String, String>();
            File file0 = null;
            List<String> pathList1 = null;
            List<String> pathList2 = null;
            List<String> pathList3 = null;
            List<String> pathList4 = null;

            Log.e("upload_info", "上传子线程创建成功");

            // Reads the type, phone and appliername that check set before execute. The type is
            // sent as text because the form map holds strings.
            reMap.put("type", String.valueOf(type));
            reMap.put("mobile", phone);
            reMap.put("appliername", appliername);

            String uriAPI = "https://app.supplier.example/servlet/zm/AddApplierServlet";


            UploadUtil uploadUtil = UploadUtil.getInstance();

            if (imgListsuoluetu != null && imgListsuoluetu.size() != 0) {
                // Only the first selected image is sent.
                file0 = new File(imgListsuoluetu.get(0).getImagePath());
            }

            Log.e("upload_info", "需要传的数据准备完毕");

            // Besides the single file, the four path lists passed with the other field names are
            // all null.
            return uploadUtil.upLoadFiles3(AddGongyingshangActivity.this, file0, "reduisurl", pathList1, "xkzhengurl", pathList2, "yyzzurl", pathList3, "honorurl", pathList4, "sjdpurl", uriAPI, reMap);

        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only reached when the task was not cancelled; a cancelled task ends in onCancelled
            // instead.
            mLoadingDialog.dismiss();


            Log.e("result", String.valueOf(result));
            if (result != null && !"".equals(result)) {
                ToastUtil.show(AddGongyingshangActivity.this, result);

                // Success is read from ShopSP rather than from result. When the flag is 0, the
                // launching screen gets RESULT_OK with isRefresh set; otherwise the form stays
                // open after the toast.
                int flat = ShopSP.getflat(AddGongyingshangActivity.this);
                if (flat == 0) {

                    Intent intent = getIntent();
                    intent.putExtra("isRefresh", true);

                    setResult(RESULT_OK, intent);
                    AddGongyingshangActivity.this.finish();
                }
            } else {
                // Covers both a null reply and an empty one.
                ToastUtil.show(AddGongyingshangActivity.this, "服务器返回数据为空");
            }
        }

        protected void onCancelled() {
            super.onCancelled();
            Log.e("upload_info", "上传线程结束");
        }


    }
}
