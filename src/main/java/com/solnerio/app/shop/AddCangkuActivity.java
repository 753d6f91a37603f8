/*
 * Collects a new warehouse's details and uploads them as one multipart request. Region ids and
 * names, whid and type arrive as Intent extras. The user picks warehouse images and a thumbnail
 * through PublishedActivity, enters a name, and picks an address on a map screen. Before the map
 * opens, a Baidu district search decides whether to open it at district or city level. The chosen
 * address comes back through onActivityResult, or through ShopSP values read in onResume. check
 * validates the form and then starts SubmitAsyncTask. If the "flat" that ShopSP reports afterwards
 * is 0, the activity returns RESULT_OK with isRefresh.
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

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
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

public class AddCangkuActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener, OnGetDistricSearchResultListener {

    private EditText et_name;
    private List<ImageItem> imgListdianpu;
    private String poiaddress;
    private String lonString;
    private String lanString;
    private TextView tv_address;
    /**
     * This is a result code, not a request code: PublishedActivity answers with it, and
     * onActivityResult branches on it before looking at the request code.
     */
    private final int RESULT_CODE_PICK_IMGS = 18;
    private List<ImageItem> imgListsuoluetu;
    private TextView textView70;
    private TextView textView1;
    /**
     * count is never incremented and only appears in the cancellation log.
     */
    private int count = 0;
    private LoadingDialog mLoadingDialog;
    private long provinceid;
    private long cityid;
    private long townid;
    private String provincename;
    private String cityname;
    private String townname;
    private String name;
    private long whid;
    private TextView shop_title_tv;
    private int type;
    private String whname;
    /**
     * The running submit task is kept so a new submit or a back-key dismissal can cancel it.
     */
    private SubmitAsyncTask sat;
    private DistrictSearch mDistrictSearch;
    /**
     * True when the district search found the town inside the city.
     */
    private boolean isqu;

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
        shop_title_tv.setText("添加仓库信息");
        // Missing extras default to 0 for ids and type and to null for names, and these values are
        // sent unchanged in the upload.
        provinceid = getIntent().getLongExtra("provinceid", 0);
        cityid = getIntent().getLongExtra("cityid", 0);
        townid = getIntent().getLongExtra("townid", 0);
        whid = getIntent().getLongExtra("whid", 0);
        type = getIntent().getIntExtra("type", 0);
        provincename = getIntent().getStringExtra("provincename");
        cityname = getIntent().getStringExtra("cityname");
        townname = getIntent().getStringExtra("townname");
        name = getIntent().getStringExtra("name");
    }

    @Override
    protected void onResume() {
        // When ShopSP holds a non-blank longitude, that longitude, its latitude and the POI
        // address replace the form's location.
        if (ShopSP.getLonString(this).trim() != null && !"".equals(ShopSP.getLonString(this).trim())) {
            lonString = ShopSP.getLonString(this);
            lanString = ShopSP.getLanString(this);
            if (ShopSP.getPoiAddress(this).trim() != null) {
                tv_address.setText(ShopSP.getPoiAddress(this));
                poiaddress = ShopSP.getPoiAddress(this).trim();
            } else {
                poiaddress = "";
            }
            tv_address.setText(poiaddress);
        }
        // Clearing the values right after reading means a later resume will not reapply the same
        // pick.
        ShopSP.setLonString(this, "");
        ShopSP.setLanString(this, "");
        ShopSP.setPoiAddress(this, "");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The search instance is released to avoid leaking it past the activity.
        if (mDistrictSearch != null) {
            mDistrictSearch.destroy();
            mDistrictSearch = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                AddCangkuActivity.this.finish();
                break;
            // Bimp is a shared selection store, so it is seeded with this list, or cleared, so the
            // other picker's images do not show up here.
            case R.id.rl_dianqutupian://仓库图片
                Intent in9 = new Intent();
                in9.setClass(AddCangkuActivity.this, PublishedActivity.class);
                if (imgListdianpu != null) {
                    Bimp.setList(imgListdianpu);
                } else {
                    Bimp.clear();
                }
                // Both pickers use request code 12, so only the "action" extra returned (4 here, 5
                // for the thumbnail) tells onActivityResult which list to fill.
                in9.putExtra("action", 4);
                in9.putExtra("total", 4);
                in9.putExtra("title_name", "仓库图片");
                startActivityForResult(in9, 12);
                break;
            case R.id.pa_bu_select_suoluetu://缩略图

                Intent in11 = new Intent();
                in11.setClass(AddCangkuActivity.this, PublishedActivity.class);
                if (imgListsuoluetu != null) {
                    Bimp.setList(imgListsuoluetu);
                } else {
                    Bimp.clear();
                }
                in11.putExtra("action", 5);
                in11.putExtra("total", 1);
                in11.putExtra("title_name", "缩略图");
                startActivityForResult(in11, 12);//缩略图
                break;
            case R.id.ll_address:
                // The dialog is created lazily and shared with the submit flow, and its dismiss
                // listener lets the back key cancel an upload.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(this);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setOnDialogDismissListener(this);
                }
                mLoadingDialog.show();
                // 检索该城市所包含的区县
                if (mDistrictSearch != null) {
                    mDistrictSearch.destroy();
                }
                mDistrictSearch = DistrictSearch.newInstance();
                // The town is searched within the city, and the result arrives in
                // onGetDistrictResult.
                mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName
                        (cityname).districtName(townname));
                // 绑定监听器
                mDistrictSearch.setOnDistrictSearchListener(this);
                break;
            case R.id.btn_tijian://提交信息
                check();//检查信息是否填完
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        // Only RESULT_NOT_FOUND counts as city level; any other error code leaves isqu true as
        // well.
        if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            isqu = false;// 未找到区县说明城市层级只到市一级
        } else {
            isqu = true;
        }
        // Example: if the town is found, the extras are city, qu and isqu=true; otherwise they are
        // city, flag=1 and isqu=false, all sent with request code 84.
        Intent in = new Intent(this, SelectJingyingAddressMapActivity.class);
        if (isqu) {
            in.putExtra("city", cityname);
            in.putExtra("qu", townname);
        } else {
            in.putExtra("city", cityname);
            in.putExtra("flag", 1);
        }
        in.putExtra("isqu", isqu);
        startActivityForResult(in, 84);
        // The loading dialog shown in onClick is closed once the map screen is launched.
        mLoadingDialog.dismiss();
    }

    /**
     * 检查填完信息
     */
    private void check() {
        Log.e("upload_info", "按钮被点击");
        whname = et_name.getText().toString();//仓库名字
        //判断是否添加图片
        if (imgListdianpu == null || imgListdianpu.size() == 0) {
            ToastUtil.show(this, "请选择更多仓库图片!");
            return;
        } else if (imgListsuoluetu == null || imgListsuoluetu.size() == 0) {
            ToastUtil.show(this, "请选择缩略图!");
            return;
        } else if (StringUtil.isEmpty(whname)) {//判断仓库名字是否为空
            ToastUtil.show(this, "请输入仓库名字!");
            return;
        } else if (StringUtil.isEmpty(lonString)) {
            ToastUtil.show(this, "请选择仓库地址!");
            return;
        } else if (StringUtil.isEmpty(lanString)) {
            ToastUtil.show(this, "请选择仓库地址!");
            return;
        } else {
            // The "提交中" title is set only if the dialog is created here, so a dialog already made
            // by the address click keeps its original title.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setOnDialogDismissListener(this);
                mLoadingDialog.setTitle("提交中");
            }
            mLoadingDialog.show();
            startSubmit();
        }
    }

    private void startSubmit() {
        Log.e("upload_info", "数据校验完毕");
        // A previous task is cancelled so two uploads do not run from one screen.
        if (sat != null) {
            sat.cancel(true);
        }
        sat = new SubmitAsyncTask();
        sat.execute();
    }

    @Override
    public void onDialogDismissByBackKey() {
        // A cancelled task skips onPostExecute and goes to onCancelled, which only logs.
        if (sat != null) {
            sat.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image picks are recognized by result code alone, whatever the request code, and data is
        // assumed to carry extras.
        if (resultCode == RESULT_CODE_PICK_IMGS) {
            int action = data.getExtras().getInt("action");
            switch (action) {
                case 1:
                case 4://仓库图片
                    // An empty Bimp selection leaves the earlier list in place, so the label keeps
                    // its old count.
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListdianpu = Bimp.getList();
                    }
                    if (imgListdianpu != null) {
                        if (imgListdianpu.size() == 0) {
                            textView70.setText("点击选择");
                        } else {
                            // Example: three picked images show "已选择3张".
                            textView70.setText("已选择" + imgListdianpu.size() + "张");
                        }
                    }
                    break;
                case 5://缩略图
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
                default:
                    break;
            }
        } else {
            // The map result for request 84 carries poiaddress, lanString and lonString; any
            // resultCode other than 18 reaches this branch.
            if (requestCode == 84 && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    poiaddress = bundle.getString("poiaddress");
                    tv_address.setText(poiaddress);
                    lanString = bundle.getString("lanString");
                    lonString = bundle.getString("lonString");
                }
            }
            // super is called only on this branch, not after an image pick.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            // Region ids and names come from the launching Intent, and the other values from the
            // form; all are sent as strings.
            Map<String, String> reMap = new HashMap<>();
            Log.e("upload_info", "上传子线程创建成功");
            reMap.put("shengid", String.valueOf(provinceid));
            reMap.put("shiid", String.valueOf(cityid));
            reMap.put("xianid", String.valueOf(townid));
            reMap.put("shengname", provincename);
            reMap.put("shiname", cityname);
            reMap.put("xianname", townname);
            reMap.put("whname", whname);
            reMap.put("address", poiaddress);
            reMap.put("latitude", lanString);
            reMap.put("longitude", lonString);
            // whid is sent under the key "boothid".
            reMap.put("boothid", String.valueOf(whid));
            reMap.put("type", String.valueOf(type));
            String url = "http://app.appstore.example/servlet/zm/AddWareHouseServlet";
            UploadUtil up = UploadUtil.getInstance();
            // pathList1 to pathList3 stay null with empty field names, so only pathList4 (field
            // "url") and file0 (field "reduisurl") carry files.
            List<String> pathList1 = null;
            List<String> pathList2 = null;
            List<String> pathList3 = null;
            List<String> pathList4 = null;
            if (imgListdianpu != null) {
                pathList4 = new ArrayList<>();
                // The list is copied before reversing so imgListdianpu keeps its order; picks A,
                // B, C are uploaded as C, B, A.
                List<ImageItem> dianpuList = new ArrayList<>(imgListdianpu);
                int size = dianpuList.size();
                Collections.reverse(dianpuList);
                for (int i = 0; i < size; i++) {
                    pathList4.add(dianpuList.get(i).getImagePath());
                }
            }
            File file0 = null;
            // Only the first thumbnail is uploaded, and file0 stays null when there is none.
            if (imgListsuoluetu != null && imgListsuoluetu.size() != 0)
                file0 = new File(imgListsuoluetu.get(0).getImagePath());
            Log.e("upload_info", "需要传的数据准备完毕");
            // Runs the upload on this worker thread and returns the server's response string to
            // onPostExecute.
            return up.upLoadFiles3(AddCangkuActivity.this,
                    file0, "reduisurl", pathList1, "", pathList2, "", pathList3, "", pathList4, "url", url, reMap);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            Log.e("result", String.valueOf(result));
            // A null or empty response is treated as no data, with the dialog already dismissed.
            if (result == null || "".equals(result)) {
                ToastUtil.show(AddCangkuActivity.this, "服务器返回数据为空");
                return;
            }
            ToastUtil.show(AddCangkuActivity.this, result);
            // Success is judged from the flat stored in ShopSP, not from result; a non-zero flat
            // keeps the form open after the toast.
            int flat = ShopSP.getflat(AddCangkuActivity.this);
            if (flat == 0) {
                // The launching Intent is returned with isRefresh added, so the caller gets back
                // its own extras.
                Intent intent = getIntent();
                intent.putExtra("isRefresh", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The count in this log stays 0, since nothing changes it.
            Log.e("upload_info", "上传线程结束" + count);
        }
    }
}
