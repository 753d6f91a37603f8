/*
 * Identity verification screen. The user enters a name and an ID number and picks two images, one
 * per slot, through PublishedActivity, then all are uploaded together in the background. Images
 * pass through Bimp's static list: before the picker opens, Bimp is seeded with that slot's
 * current list or cleared. On return, an "action" extra tells which slot (0 or 1) reads Bimp's
 * list back. Submitting validates the input, shows a loading dialog and runs UpLoadAsyncTask. When
 * ShopSP reports flat 0, the screen saves the auth flag and closes.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuiYuanAuthActitity extends Activity implements View.OnClickListener {

    /**
     * A result code, not a request code: onActivityResult matches on it, while both picker
     * launches use request code 12.
     */
    private final int RESULT_CODE_PICK_IMGS = 18;

    private Button authBtn;

    private ImageView imgAuth;

    private ImageView imgBgAuth;

    private EditText editName;

    private EditText editPersonId;

    private LoadingDialog mLoadingDialog;

    /* 表态图片 */
    private List<ImageItem> imgList01;

    /* 反态图片 */
    private List<ImageItem> imgList02;

    private String name, personId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        Button back = (Button) findViewById(R.id.main_back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.main_title_tv);
        tvTitle.setText(R.string.perinfo_title_auth);

        //隐藏右上角
        findViewById(R.id.main_topright_btn).setVisibility(View.GONE);

        authBtn = (Button) findViewById(R.id.btn_auth);
        authBtn.setOnClickListener(this);

        imgAuth = (ImageView) findViewById(R.id.img_auth);
        imgAuth.setOnClickListener(this);
        imgBgAuth = (ImageView) findViewById(R.id.img_auth_bg);
        imgBgAuth.setOnClickListener(this);

        editName = (EditText) findViewById(R.id.aa_edit_person_name);
        editPersonId = (EditText) findViewById(R.id.aa_edit_person_id);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CODE_PICK_IMGS) {
            // "action" is the value passed in when the picker was opened, so 0 refills the front
            // slot and 1 the back slot. The preview updates only when exactly one image came back.
            int action = data.getExtras().getInt("action");
            switch (action) {
                case 0:
                    imgList01 = Bimp.getList();
                    if (imgList01.size() == 1) {
                        imgAuth.setImageBitmap(imgList01.get(0).getBitmap());
                    }
                    break;
                case 1:
                    imgList02 = Bimp.getList();
                    if (imgList02.size() == 1) {
                        imgBgAuth.setImageBitmap(imgList02.get(0).getBitmap());
                    }
                    break;
                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_back_btn) {
            finish();
        }

        if (id == R.id.img_auth) {
            Intent in = new Intent();
            in.setClass(HuiYuanAuthActitity.this, PublishedActivity.class);
            // Seeding Bimp with this slot's earlier images, or clearing it, keeps the other slot's
            // images out of the picker.
            if (imgList01 != null) {
                Bimp.setList(imgList01);
            } else {
                Bimp.clear();
            }
            // action 0 comes back in onActivityResult and selects the front slot; the back-image
            // branch below uses 1.
            in.putExtra("action", 0);
            in.putExtra("total", 1);
            in.putExtra("title_name", "第一张认证图片");
            startActivityForResult(in, 12);
        }

        if (id == R.id.img_auth_bg) {
            Intent in = new Intent();
            in.setClass(HuiYuanAuthActitity.this, PublishedActivity.class);
            if (imgList02 != null) {
                Bimp.setList(imgList02);
            } else {
                Bimp.clear();
            }
            in.putExtra("action", 1);
            in.putExtra("total", 1);
            in.putExtra("title_name", "第二张认证图片");

            startActivityForResult(in, 12);
        }
        if (id == R.id.btn_auth) {
            changeOk();
        }
    }

    /**
     * 认证
     */
    private void changeOk() {
        name = editName.getText().toString();
        // The checks run in order (name, ID number, then both images), and the first failure shows
        // a toast and stops. Only an empty string is rejected, so whitespace alone passes.
        if (name == null || name.equals("")) {
            ToastUtil.show(HuiYuanAuthActitity.this, "请输入姓名");
            return;
        }
        personId = editPersonId.getText().toString();
        if (personId == null || personId.equals("")) {
            ToastUtil.show(HuiYuanAuthActitity.this, "请输入身份证号码");
            return;
        }
        // A slot counts as chosen once the picker has returned for it, even with an empty list.
        // doInBackground then leaves that file out.
        if (imgList01 == null || imgList02 == null) {
            ToastUtil.show(HuiYuanAuthActitity.this, "请选择图片");
            return;
        }

        // One dialog is created on the first submit and reused on later submits.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(HuiYuanAuthActitity.this);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();

        UpLoadAsyncTask upLoadAsyncTask = new UpLoadAsyncTask();
        upLoadAsyncTask.execute();
    }

    private class UpLoadAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Files are sent under "Image" and "Image1" and text under cId, card and cardName. All
            // are read from fields set before execute, and the multipart call blocks this
            // background thread.
            Map<String, File> reMap = new HashMap<String, File>();
            Map<String, String> reMap2 = new HashMap<String, String>();
            if (imgList01 != null && imgList01.size() != 0) {
                File file1 = new File(imgList01.get(0).getImagePath());
                reMap.put("Image", file1);
            }
            if (imgList02 != null && imgList02.size() != 0) {
                File file2 = new File(imgList02.get(0).getImagePath());
                reMap.put("Image1", file2);
            }
            reMap2.put("cId", String.valueOf(CommonUtil.getVipId(HuiYuanAuthActitity.this)));
            reMap2.put("card", personId);
            reMap2.put("cardName", name);
            UploadUtil muUploadUtil = UploadUtil.getInstance();
            return muUploadUtil.uploadFiles(HuiYuanAuthActitity.this, reMap2, "https://app.example/servlet/AuthCardServlet", reMap);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The server's result string is shown as it is. Success is judged from the flat value
            // read through ShopSP, not from this string.
            ToastUtil.show(HuiYuanAuthActitity.this, result);
            mLoadingDialog.dismiss();
            int flat = ShopSP.getflat(HuiYuanAuthActitity.this);
            // Only flat 0 saves the auth flag as 1 and closes the screen; any other value keeps
            // the form open for another try.
            if (flat == 0) {
                HuiYuanAuthActitity.this.finish();
                CommonUtil.saveIsAuth(HuiYuanAuthActitity.this, 1);
            }
        }

    }
}
