/*
 * Settings screen that opens image and message settings, clears cached data and checks for a newer
 * app version. Clearing asks for confirmation, shows a loading dialog and runs
 * FileUtils.delAllData on an AsyncTask; onPostExecute dismisses the dialog and reports success or
 * failure. The version check sends marking 1 and edition "3.2.0" by GET. A "flat" of 0 means the
 * app is current, and a "flat" of 1 carries an obj whose url is offered in a dialog that opens it
 * with ACTION_VIEW.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.FileUtils;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoSettingActivity extends Activity implements View.OnClickListener{
    /**
     * Shared between the confirm handler, which creates it on first use, and DelectDataAsync,
     * which dismisses it; it is always assigned before the task starts.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info_setting);
		findViewAndSetOn();
	}

	private void findViewAndSetOn() {
        View back = findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText(R.string.setting);
		
		findViewById(R.id.shop_info_setting_img).setOnClickListener(this);
		findViewById(R.id.shop_info_setting_message).setOnClickListener(this);
        findViewById(R.id.shop_info_setting_del).setOnClickListener(this);
        findViewById(R.id.shop_info_setting_update).setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.textView3);
        // This hard-coded label has to stay in step with the edition string sent by
        // checkCurrentVersion, or the screen and the server check will disagree.
        tv.setText("当前版本号：3.2.0");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.shop_title_back:// 返回
                finish();
                break;
			case R.id.shop_info_setting_img://图片设置
                // Declared inside this case but reused by the next one, since all cases of a
                // switch share one scope.
                Intent in = new Intent();
                in.setClass(ShopInfoSettingActivity.this, ShopSettingActivity.class);
				startActivity(in);
				break;

            case R.id.shop_info_setting_message://消息设置
                in = new Intent();
                in.setClass(ShopInfoSettingActivity.this, ShopSettingMessageActivity.class);
                startActivity(in);
                break;
            case R.id.shop_info_setting_del:
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确定清除缓存？")
                        .setNegativeButton("取消",new  DialogInterface.OnClickListener(){
                            // Empty on purpose: the AlertDialog button dismisses the dialog, and
                            // nothing is deleted.
                            public  void  onClick(DialogInterface dialog,  int  which){
                            }
                        })
                        .setPositiveButton("确定", new  DialogInterface.OnClickListener()  {
                            public  void  onClick(DialogInterface dialog,  int  which)  {
                                // Created once and reused, so repeated clears share the same
                                // dialog.
                                if (mLoadingDialog == null) {
                                    mLoadingDialog = new LoadingDialog(ShopInfoSettingActivity.this);
                                }
                                mLoadingDialog.setTitle("删除中");
                                mLoadingDialog.show();
                                // Deletion runs off the main thread so file work does not block
                                // the UI while the dialog is shown.
                                new DelectDataAsync().execute();
                            }
                        })
                        .create();
                dialog.show();
                break;

            case R.id.shop_info_setting_update://检测更新

                checkCurrentVersion();
                break;
		}
	}
    /**
     * 版本检测
     */
    private void checkCurrentVersion() {
        Map<String, Object> reMap = new HashMap();
        // Both values go to the server as given; the edition must match the version shown on
        // screen.
        reMap.put("marking", 1);
        reMap.put("edition", "3.2.0");

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
                "TEditionrecordServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "flat", or any value other than 0 or 1, ends here with no message.
                    if (jsonObject != null && jsonObject.has("flat")) {
                        int flat = jsonObject.getInt("flat");

                        switch (flat) {
                            case 0:
                                ToastUtil.show(ShopInfoSettingActivity.this, "已是最新版本！");
                                break;
                            case 1:
                                // "obj" arrives as a string holding JSON, so it is parsed a second
                                // time before "url" is read.
                                JSONObject newVersion = new JSONObject(jsonObject.getString("obj"));
                                String message = newVersion.getString("url");

                                showDialog(message);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, null);
        // Fetched on each check instead of cached in a field; VolleyHttp supplies the
        // application-wide queue.
        RequestQueue rq = VolleyHttp.getAppRequestQueue(ShopInfoSettingActivity.this);
        rq.add(request);
    }

    private void showDialog(final String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("发现新版本，是否更新？")
                .setNegativeButton("暂不更新",new  DialogInterface.OnClickListener(){
                    public  void  onClick(DialogInterface dialog,  int  which){
                    }
                })
                .setPositiveButton("立即更新", new  DialogInterface.OnClickListener()  {
                    public  void  onClick(DialogInterface dialog,  int  which)  {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The server URL is passed as-is; ACTION_VIEW lets the system choose the
                        // app that handles it, such as a browser for an http link.
                        Uri content_url = Uri.parse(message);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                })
                .create();
        dialog.show();
    }



    /**
     * The params are unused; the result is 1 when delAllData returns normally and 0 when it
     * throws.
     */
    private class DelectDataAsync extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                FileUtils.delAllData();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the UI thread, which is why it can dismiss the dialog and show the toast.
            mLoadingDialog.dismiss();
            ToastUtil.show(ShopInfoSettingActivity.this, result == 1 ? "清除成功" : "清除失败");
        }
    }

}
