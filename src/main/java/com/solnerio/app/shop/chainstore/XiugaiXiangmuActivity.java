/*
 * Edits an existing project by pre-filling name, content and type from Intent extras, then lets
 * the user pick a listed or custom type, choose up to six pictures and submit everything as a
 * multipart upload. Type choice returns on request 16. Picture selection comes back with result
 * code 18 and exchanges lists through the static Bimp holder, and an optional crop returns on
 * request 22. Submitting runs chatData's checks, apply shows a loading dialog, and commet starts
 * SubmitAsyncTask, which builds the form and file lists in the background and closes the page when
 * the stored flat value is 0.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.jimai.SelectLeixingActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改项目页
 */
public class XiugaiXiangmuActivity extends Activity implements View.OnClickListener {

    /**
     * xiangmu holds the chosen project pictures from picker action 1; touxiang1 holds the action 2
     * pick, whose first entry is replaced by the cropped image and uploaded as the single file.
     */
    private List<ImageItem> xiangmu, touxiang1;

    /**
     * Starts at 1 and decides whether the upload sends typename or typeid.
     */
    private int flag;// 0 自定义类型，1 选择的类型

    /**
     * Captured by chatData just before submitting and read later on the background thread, as is
     * mingcheng.
     */
    private String neirong;

    private RequestQueue rq;

    private Button mxiangmu;

    private Button mxiangmucheck;

    private TextView leixing;

    private EditText name, mleixing, mneirong;

    private String mingcheng;

    /**
     * A typeid of -1 means the custom entry was chosen from the type list.
     */
    private long projectid, typeid;

    private String mImageUrl;


    /**
     * Starts as the pre-filled label, is replaced when a listed type is chosen, and comes from the
     * custom field when typeid is -1.
     */
    private String hangye;

    /**
     * Current upload task; commet cancels any earlier one before starting another.
     */
    private SubmitAsyncTask sat;

    private LoadingDialog mLoadingDialog;

    private String mName;

    private String mProjectname;

    private String mProjecttext;

    private LinearLayout itemleixing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xiugaixiangmu);
        rq = VolleyHttp.getAppRequestQueue(this);
        Intent intent = getIntent();
        mName = intent.getStringExtra("mName");
        mProjectname = intent.getStringExtra("mProjectname");
        mProjecttext = intent.getStringExtra("mProjecttext");
        projectid = intent.getLongExtra("id", 0l);
        typeid = intent.getLongExtra("typeid", 0l);//类型的id
        // When non-empty this satisfies the picture check in chatData and is what the check button
        // opens.
        mImageUrl=intent.getStringExtra("picturedescription");
        findAndSetOn();
    }

    private void findAndSetOn() {
        ((TextView) findViewById(R.id.shop_title_tv)).setText("修改项目");
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.tv_leixing).setOnClickListener(this);
        itemleixing=(LinearLayout) findViewById(R.id.item_leixing);
        name = (EditText) findViewById(R.id.et_mingcheng);
        name.setText(mProjectname);
        mneirong = (EditText) findViewById(R.id.et_neirong);
        mneirong.setText(mProjecttext);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        leixing = (TextView) findViewById(R.id.tv_leixing);
        leixing.setText(mName);
        mleixing = (EditText) findViewById(R.id.ed_leixing);
        // Custom-type input stays hidden until the custom entry is picked.
        mleixing.setVisibility(View.GONE);
        mxiangmu = (Button) findViewById(R.id.btn_xiangmu);
        mxiangmu.setOnClickListener(this);
        mxiangmucheck = (Button) findViewById(R.id.btn_xiangmu_check);
        mxiangmucheck.setOnClickListener(this);
        // The pre-filled type counts as a chosen type, so the Intent's typeid is sent unless the
        // user switches to custom.
        flag = 1;
         hangye=leixing.getText().toString();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_agree:
                chatData();
                break;
            case R.id.tv_leixing:
                // 公司行业选项
                Intent in = new Intent(this, SelectLeixingActivity.class);
                startActivityForResult(in, 16);
                break;
            case R.id.btn_xiangmu:
                Intent in1 = new Intent();
                in1.setClass(this, PublishedActivity.class);
                // Seeds Bimp with the earlier selection so the picker reopens with it, or empties
                // it for a first pick.
                if (xiangmu != null) {
                    Bimp.setList(xiangmu);
                } else {
                    Bimp.clear();
                }
                // Action 1 tags the result so onActivityResult stores it in xiangmu; total caps
                // the picker at 6.
                in1.putExtra("action", 1);
                in1.putExtra("is_crop", true);
                in1.putExtra("total", 6);
                in1.putExtra("title_name", "项目1图片");
                startActivityForResult(in1, 12);
                break;
            case R.id.btn_xiangmu_check:
                if (StringUtil.isEmpty(mImageUrl)) {
                    ToastUtil.show(this, "您还没有上传图片！");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ImageBrowseActivity.class);
                    intent.putExtra("image_urls", mImageUrl);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    // 结果处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Example: the custom entry returns id -1, so flag becomes 0, the label reads custom and
        // the text field appears. Any other id sets flag 1 and uses the returned name, and a
        // missing id reads as 0 and counts as a listed type.
        if (requestCode == 16 && data != null) {// 类型选择结果
            typeid = data.getLongExtra("id", 0L);
            if (typeid == -1) {
                flag = 0;
                itemleixing.setVisibility(View.VISIBLE);
                leixing.setText("自定义");
                mleixing.setVisibility(View.VISIBLE);
            } else {
                flag = 1;
                itemleixing.setVisibility(View.GONE);
                hangye = data.getStringExtra("name");
                leixing.setText(hangye);
            }
        }

        // Code 18 is matched against resultCode, not requestCode, and the returned action picks
        // which list is filled.
        if (resultCode == RESULT_CODE_PICK_IMGS) {
            int action = data.getExtras().getInt("action");
            switch (action) {
                case 1:
                    // The list is replaced only when Bimp holds a selection, so an empty pick
                    // keeps the previous list.
                    if (Bimp.selectBitmap.size() > 0) {
                        xiangmu = Bimp.getList();
                    }
                    // 相册照片选择确定后回调 项目封面
                    if (xiangmu != null) {
                        if (xiangmu.size() == 0) {
                            mxiangmu.setText("点击选择");
                        } else {
                            // Example: three pictures make the button show a count of 3, while an
                            // empty list restores the prompt text.
                            mxiangmu.setText("已选择" + xiangmu.size() + "张");
                        }
                    }
                    break;
                // 相册照片选择确定后回调 封面
                case 2:
                    // Only the first picked image is sent to the crop screen.
                    if (Bimp.selectBitmap.size() > 0) {
                        touxiang1 = Bimp.getList();

                        String path = touxiang1.get(0).getImagePath();
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        crop(uri);
                    }
                    break;

                default:
                    break;
            }
        } else {
            // 裁剪结果
            if (requestCode == CROP_REQUEST_CODE) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                    if (bitmap == null) {
                        ToastUtil.show(this, "图片裁剪失败，请重试");
                        return;
                    }
                    touxiang1.set(0, saveImage(bitmap));
                }
            }
            // Super is called only on this path, not after a picker result.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the system crop action; its bitmap arrives in onActivityResult under
     * CROP_REQUEST_CODE.
     */
    private void crop(Uri uri) {

        final Intent intent = new Intent("com.android.camera.action.CROP");// 裁剪
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY ; 宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY ; 裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);// 是否返回bitmap对象
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * 18 is compared with the picker's result code and 22 with the crop request code.
     */
    private final int RESULT_CODE_PICK_IMGS = 18, CROP_REQUEST_CODE = 22;

    /**
     * Wraps the bitmap and the path returned by ImageUtil, so the upload task can read
     * getImagePath for the file to send.
     */
    private ImageItem saveImage(Bitmap bitmap) {
        // 保存bitmap到内存卡，并包装为ImageItem
        String imagePath = ImageUtil.savePicToSdcard(bitmap);
        ImageItem item = new ImageItem();
        item.setBitmap(bitmap);
        item.setImagePath(imagePath);
        return item;
    }

    private void commet() {

        // Re-reads the custom text so the task sends the latest input.
        if (typeid == -1) {
            hangye = mleixing.getText().toString();
        }

        Log.e("upload_info", "数据校验完毕");

        // cancel(true) may interrupt the old task's thread, and a cancelled task gets onCancelled
        // instead of onPostExecute.
        if (sat != null) {
            sat.cancel(true);
        }
        sat = new SubmitAsyncTask();
        sat.execute();
    }

    private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs off the main thread. It builds string fields for projectid, name, content and flag,
         * then adds either typename for a custom type or typeid for a listed one; state is always
         * sent as "0".
         */
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> reMap = new HashMap<String, String>();
            reMap.put("projectid", String.valueOf(projectid));
            reMap.put("projectname", mingcheng);
            reMap.put("projecttext", neirong);
            reMap.put("flag", String.valueOf(flag));
            if (flag == 0) {
                reMap.put("typename", hangye);
            } else {
                reMap.put("typeid", String.valueOf(typeid));
            }
            reMap.put("state", "0");
            UploadUtil up = UploadUtil.getInstance();
            // Stays null when no new pictures were picked, so only the fields and any cropped file
            // are sent.
            List<String> serviceshot = null;
            if (xiangmu != null) {
                serviceshot = new ArrayList<String>();
                int size = xiangmu.size();
                for (int i = 0; i < size; i++) {
                    serviceshot.add((xiangmu.get(i)).getImagePath());
                }
            }
            File toux = null;
            if (touxiang1 != null && touxiang1.size() != 0) {
                toux = new File(touxiang1.get(0).getImagePath());
            }

            Log.e("upload_info", "需要传的数据准备完毕");
            String actionUrl = "http://app.shop.example/servlet/AddTExpertinformationProjectServlet";

            // upLoadFiles receives the cropped file, the picture paths under the "honor" name, the
            // endpoint and the fields; its returned string becomes the toast.
            return up.upLoadFiles(XiugaiXiangmuActivity.this, null, null, toux, null, serviceshot, "honor", actionUrl, reMap);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            ToastUtil.show(XiugaiXiangmuActivity.this, result);
            // Success is read from the flat value kept in ShopSP rather than from result; 0 closes
            // the page so the detail page reloads on resume.
            int flat = ShopSP.getflat(XiugaiXiangmuActivity.this);
            if (flat == 0) {
                finish();
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Checks in order: name required, then a picture either as an existing URL or a new selection,
     * then a type name only for custom types, then content. The first failure shows a toast and
     * stops the submit.
     */
    private void chatData() {

        mingcheng = name.getText().toString();
        neirong = mneirong.getText().toString();
        if (StringUtil.isEmpty(mingcheng)) {
            ToastUtil.show(this, "项目名称不能为空");
            return;
        }
        // Example: no existing URL and no new pictures blocks the submit, while an existing URL
        // alone passes.
        if ((StringUtil.isEmpty(mImageUrl)) && (xiangmu == null || xiangmu.size() == 0)) {
            ToastUtil.show(this, "项目图片不能为空！");
            return;
        }
        if (typeid == -1) {
            hangye = mleixing.getText().toString();
        }
        else {
            hangye=leixing.getText().toString();
        }
        if (flag == 0 && StringUtil.isEmpty(hangye)) {
            ToastUtil.show(this, "行业类型不能为空");
            return;
        }
        if (StringUtil.isEmpty(neirong)) {
            ToastUtil.show(this, "项目内容不能为空");
            return;
        }

        apply();
    }

    /**
     * 提交申请
     */
    private void apply() {

        // The dialog is created once and reused for later submissions, and onPostExecute dismisses
        // it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交申请");
        }
        mLoadingDialog.show();

        commet();
    }

}
