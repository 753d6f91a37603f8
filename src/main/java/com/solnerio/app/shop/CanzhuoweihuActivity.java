/*
 * Lets a shop user enter a dining table (table number, seat count, room name for private rooms,
 * optional remark) and submits it to the server. The radio group sets tabletype and shows or hides
 * the room-name row. The submit button runs check(), which validates the fields required for that
 * type and copies them into members, then shows a loading dialog and starts SubmitAsyncTask. The
 * task turns those members into a parameter map and uploads it through UploadUtil. onPostExecute
 * dismisses the dialog, shows the reply, and may return RESULT_OK to the caller. Dismissing the
 * dialog with the back key, or destroying the activity, cancels the running task.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.LoadingDialog.DialogDismissListener;

import java.util.HashMap;
import java.util.Map;

public class CanzhuoweihuActivity extends Activity implements OnClickListener,
        DialogDismissListener {

    private TextView shop_title_tv;// 标题
    /**
     * Shop id from the launching intent's "sjdpid" extra, 0 when absent; it is sent unchanged as
     * the "sjdpid" parameter.
     */
    private int sjdpid;
    private Button pa_bu_approve;
    private LoadingDialog mLoadingDialog;
    private SubmitAsyncTask sat;
    private EditText ed_zhuohao;
    private EditText ed_zuoweishu;
    private EditText ed_fangming;
    private EditText ed_fanghao;
    private EditText ed_beizhu;
    private RadioGroup radioGroup;
    /**
     * 0 means a regular table and 1 a private room; it decides which fields check() requires and
     * which keys doInBackground sends. It starts at 0, so the room-name check is skipped until
     * radio2 is picked.
     */
    private int tabletype = 0;// 桌子的类型
    private LinearLayout ll_fangming;
    private LinearLayout ll_fanghao;
    /**
     * These are written by check() on the UI thread and read by the background task, so check()
     * must run before startSubmit().
     */
    private String tableno;
    private String roomname;
    private String roomno;
    private String remark;
    private String seatnum;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_canzhuo_weihu);
        sjdpid = getIntent().getIntExtra("sjdpid", 0);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.rl_dianqutupian).setOnClickListener(this);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("餐桌维护");
        ed_zhuohao = (EditText) findViewById(R.id.ed_zhuohao);
        ed_zuoweishu = (EditText) findViewById(R.id.ed_zuoweishu);
        ed_fangming = (EditText) findViewById(R.id.ed_fangming);
        ed_fanghao = (EditText) findViewById(R.id.ed_fanghao);
        ed_beizhu = (EditText) findViewById(R.id.ed_beizhu);
        ll_fangming = (LinearLayout) findViewById(R.id.ll_fangming);
        pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
        pa_bu_approve.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The two ids map to tabletype 0 and 1; any other checked id leaves both
                        // tabletype and the row visibility unchanged.
                        if (checkedId == R.id.radio1) {// 普通
                            tabletype = 0;
                            // Hides the room-name row for regular tables.
                            ll_fangming.setVisibility(View.GONE);
                        } else if (checkedId == R.id.radio2) {// 包房
                            // Shows the room-name row for private rooms.
                            ll_fangming.setVisibility(View.VISIBLE);
                            tabletype = 1;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shop_title_back:
            finish();
            break;
        case R.id.pa_bu_approve:
            // 点击提交数据
            check();
            break;
        }
    }

    /**
     * 判断数据是否合法(数据非空判断)
     */
    private void check() {
        Log.e("upload_info", "按钮被点击");
        // 将编辑好需要上传的数据取出来
        tableno = ed_zhuohao.getText().toString();
        seatnum = ed_zuoweishu.getText().toString();
        roomname = ed_fangming.getText().toString();
        remark = ed_beizhu.getText().toString();
        // 数据判断
        if (tabletype == 0) {// 普通
            if (StringUtil.isEmpty(tableno)) { // 餐桌号判断
                ToastUtil.show(this, "请输入桌号!");
                return;
            }
            if (StringUtil.isEmpty(seatnum)) { // 桌位数判断
                ToastUtil.show(this, "请输入桌位数!");
                return;
            }
        } else {// 包房
            if (StringUtil.isEmpty(tableno)) { // 餐桌号判断
                ToastUtil.show(this, "请输入桌号!");
                return;
            }
            if (StringUtil.isEmpty(seatnum)) { // 桌位数判断
                ToastUtil.show(this, "请输入桌位数!");
                return;
            }
            if (StringUtil.isEmpty(roomname)) { // 房间名判断
                ToastUtil.show(this, "请输入房间名!");
                return;
            }
        }
        // The dialog is built once and reused; its dismiss listener makes a back-key dismissal
        // cancel the task.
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
     * 开始提交数据到网络
     */
    private void startSubmit() {
        Log.e("upload_info", "数据校验完毕");
        // Any earlier task is cancelled so only one submission is in flight, and a new instance is
        // needed because an AsyncTask can execute only once.
        if (sat != null) {
            sat.cancel(true);
        }
        sat = new SubmitAsyncTask();
        sat.execute();
    }

    @Override
    public void onDialogDismissByBackKey() {
        if (sat != null) {
            sat.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (sat != null) {
            sat.cancel(true);
        }
        super.onDestroy();
    }

    private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> reMap = new HashMap<String, String>();
            Log.e("upload_info", "上传子线程创建成功");
            // Sent as "0" or "1"; the same tableno and seatnum keys go out for both types, and
            // roomname is added only for private rooms.
            reMap.put("tabletype", String.valueOf(tabletype));
            if (tabletype == 0) {// 普通
                reMap.put("tableno", tableno);
                reMap.put("seatnum", seatnum);
            } else {
                // 包房
                reMap.put("tableno", tableno);
                reMap.put("seatnum", seatnum);
                reMap.put("roomname", roomname);
            }
            // 备注
            if (StringUtil.isNotEmpty(remark)) {
                reMap.put("remark", remark);
            }
            reMap.put("sjdpid", String.valueOf(sjdpid));
            String url = "http://app.shop-service.example/servlet/ms/AddTableServlet";
            UploadUtil up = UploadUtil.getInstance();
            Log.e("upload_info", "需要传的数据准备完毕");
            // Runs on the worker thread; whatever string comes back, including null, is handed to
            // onPostExecute.
            String result = up.upLoadFiles3(CanzhuoweihuActivity.this, null, "",
                    null, "", null, "", null, "", null, "",
                    url, reMap);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            Log.e("result", String.valueOf(result));
            // A null or empty reply is treated as a network failure and the screen stays open so
            // the user can resubmit.
            if (result == null || "".equals(result)) {
                ToastUtil.show(CanzhuoweihuActivity.this, "网络开小车了,请重试!");
            } else {
                ToastUtil.show(CanzhuoweihuActivity.this, result);
                // The reply text is always shown; only when the value from ShopSP.getflat is 0
                // does the activity return RESULT_OK with isRefresh=true added to its launching
                // intent, then finish.
                int flat = ShopSP.getflat(CanzhuoweihuActivity.this);
                if (flat == 0) {
                    Intent intent = getIntent();
                    intent.putExtra("isRefresh", true);
                    CanzhuoweihuActivity.this.setResult(RESULT_OK,
                            intent);
                    CanzhuoweihuActivity.this.finish();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // After cancel(true) this runs in place of onPostExecute, so no toast or result is
            // produced.
            super.onCancelled();
            Log.e("upload_info", "上传线程结束");
        }
    }
}
