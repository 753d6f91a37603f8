/*
 * Loads one town warehouse from the server, lets the user edit its name, description, region,
 * address, map point and pictures, and uploads the changes. onCreate reads the warehouse id and
 * binds views; onResume posts a detail request whose JSON fills the form and the fields the submit
 * reads later. The address row runs a Baidu district search for the chosen region, and its
 * callback opens a map picker whose result (request 84) stores the point and address label. Submit
 * copies the edit texts into fields, validates them, shows the shared loading dialog and runs
 * SubmitAsyncTask, which reads those fields off the main thread and sends a multipart upload.
 * onPostExecute then reads a flag from ShopSP to decide whether to close with a refresh result.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.DianzhuXiugaiDianpuPopSelectPicture;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for one town warehouse, keyed by the "whid" extra. It loads the details from the
 * server on resume until one load succeeds and submits changes as a multipart upload.
 */
public class XiugaigongchangcangxinxiActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener, OnGetDistricSearchResultListener {


    private String lonString;// 选择的经度
    private String lanString;// 选择的纬度
    //定位
    private double longitude1;
    private double latitude1;
    private TextView textView70,textView77;
    private ImageView img01;
    private RequestQueue rq;
    private Button buHuoqu;
    private String whname;
    private String name;
    private String typename2, typename3;
    private String city, town;
    private long id2;
    private long id3;
    private int townid;
    private int cId;
    private int sId;
    private String sheng;
    private DianzhuXiugaiDianpuPopSelectPicture mPopSelectPicture;
    private Uri uritempFile;
    /**
     * Request code for the crop intent started by crop(); its result is decoded from uritempFile
     * in onActivityResult.
     */
    private final int CROP_REQUEST_CODE = 22;
    private Button button1;
    private Button but1;
    private Button but2;
    private LinearLayout ll_address1;
    private TextView shop_title_tv;
    private EditText edt_name, edt_phone, edt_adderss, edt_zhanghao, editText11, edt_bili;
    private String mobile, address, remark;
    /**
     * First item becomes the cover file (file0) of the upload and is replaced by the cropped image
     * when a crop returns.
     */
    private List<ImageItem> imgListZhuTu;
    /**
     * Set from Bimp after picker action 1; its paths are sent as the fourth path list of the
     * upload, and a non-null value satisfies the picture check on submit.
     */
    private List<ImageItem> imgListDetail;
    private List<ImageItem> imgListsuoluetu;
    private List<ImageItem> imgListdianpu;
    private long id;
    private TextView tv_address1;
    private LinearLayout ll_address;
    private TextView tv_address;
    private TextView tv_adderss2, tv_adderss3;
    private String fwphone;
    private RelativeLayout rl_dianqutupian;
    private RelativeLayout rl_yanzhengma1, rl_fuwufei;

    private int shengid, shiid, xianid;
    private String shengname, shiname, xianname;
    private int cityid, provinceid;

    private EditText et_yangzhengma;
    private RelativeLayout pa_bu_select_fenlei;
    private int tradefeetype;
    private TextView tv_tishi;
    private String reduisurl;
    private String authcode;
    private LinearLayout ll_diqu;
    /**
     * A new instance is created on every tap of the address row, with this activity as listener.
     */
    private DistrictSearch mDistrictSearch;
    private String poiaddress;
    private String address1;
    private String address2;
    /**
     * One-minute countdown, started only when flg is non-zero and the stored flat value is 0.
     */
    private TimeCount time;

    private double discount;

    private String address3;
    /**
     * Picks the branch in onPostExecute; as an unset int it is 0, which means close the screen on
     * success.
     */
    private int flg;

    private LoadingDialog mLoadingDialog;

    /**
     * At most one upload task is kept; a new submit or a back-key dismissal cancels the previous
     * one.
     */
    private SubmitAsyncTask sat;

    /**
     * Starts as the intent extra, is overwritten by the server's "whid" (0 when absent) and is
     * sent back with the edit.
     */
    private long whid;

    private String name2, name3;
    /**
     * False only when the district search reports RESULT_NOT_FOUND; passed to the map picker as
     * "isqu".
     */
    private boolean isqu;
    private NearLifeBean2 bean;

    /**
     * Comma-separated picture addresses from the server; its count is shown, it is handed to the
     * picture popup, and a non-empty value satisfies the picture check.
     */
    private String url;
    private boolean isLoaded;
    // 选择图片的结果码
    private final int RESULT_CODE_PICK_IMGS = 18;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xiugai_gongchangcang);
        // Without the extra the id is 0 and the detail request is sent with whid 0.
        whid = this.getIntent().getLongExtra("whid", 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The details are loaded only until one load succeeds, so returning from the map, region
        // or picture pickers keeps what the user has typed or chosen.
        if (!isLoaded) {
            myRole();
        }
    }

    public void myRole() {// 获取仓库详情
        // The queue is fetched lazily and reused by later loads.
        if (null == rq) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        final Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type", 2);
        reMap.put("whid", whid);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "yixianyipin/FindTownWarehousedetail", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // "flat" 0 means success and 99 means the session needs a new login.
                            // Any other value shows the server's "desc". If "flat" or "desc" is
                            // missing, the JSONException is printed and a message is shown.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                // "obj" holds a JSON string that is parsed a second time into its
                                // own object.
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                // Each missing key falls back to "" or 0, so the setText calls
                                // below never receive null from this object.
                                if (obj.has("whname")) {
                                    whname = obj.getString("whname");
                                } else {
                                    whname = "";
                                }
                                if (obj.has("address")) {
                                    address = obj.getString("address");
                                } else {
                                    address = "";
                                }
                                if (obj.has("cityname")) {
                                    shiname = obj.getString("cityname");
                                } else {
                                    shiname = "";
                                }
                                if (obj.has("mobile")) {
                                    mobile = obj.getString("mobile");
                                } else {
                                    mobile = "";
                                }
                                if (obj.has("provincename")) {
                                    shengname = obj.getString("provincename");
                                } else {
                                    shengname = "";
                                }
                                if (obj.has("remark")) {
                                    remark = obj.getString("remark");
                                } else {
                                    remark = "";
                                }
                                if (obj.has("url")) {
                                    url = obj.getString("url");
                                } else {
                                    url = "";
                                }
                                if (obj.has("townname")) {
                                    xianname = obj.getString("townname");
                                } else {
                                    xianname = "";
                                }

                                if (obj.has("whname")) {
                                    whname = obj.getString("whname");
                                } else {
                                    whname = "";
                                }

                                if (obj.has("cityid")) {
                                    cityid = obj.getInt("cityid");
                                } else {
                                    cityid = 0;
                                }
                                if (obj.has("provinceid")) {
                                    provinceid = obj.getInt("provinceid");
                                } else {
                                    provinceid = 0;
                                }

                                if (obj.has("townid")) {
                                    townid = obj.getInt("townid");
                                } else {
                                    townid = 0;
                                }
                                if (obj.has("whid")) {
                                    // The server id replaces the intent id, so the submit edits
                                    // the record the server returned.
                                    whid = obj.getLong("whid");
                                } else {
                                    whid = 0;
                                }
                                // The count comes from splitting on commas; for "a.jpg,b.jpg"
                                // there are 2 parts and the label reads "已选择2张", while a trailing
                                // comma adds no part because split drops trailing empty strings.
                                if (StringUtil.isNotEmpty(url)) {
                                    String[] urls = url.split(",");
                                    int size = urls.length;
                                    textView70.setText("已选择" + String.valueOf(size) + "张");
                                }

                                edt_name.setText(whname);
                                editText11.setText(remark);

                                if (StringUtil.isNotEmpty(url)) {
                                    String[] urls = url.split(",");
                                    int size = urls.length;
                                    textView70.setText("已选择" + String.valueOf(size) + "张");
                                }

                                // The region label is filled only when province, city and town
                                // names are all non-empty; while it stays empty the address row
                                // refuses to open the map.
                                if (StringUtil.isNotEmpty(shengname) && StringUtil.isNotEmpty(shiname) && StringUtil.isNotEmpty(xianname)) {
                                    tv_adderss3.setText(shengname + shiname + xianname);
                                }

                                if (StringUtil.isNotEmpty(address)) {
                                    tv_address1.setText("已选择");
                                    edt_adderss.setText(address);
                                }
                                // Set only on this success path, so a failed parse, error code or
                                // network error leads to another load on the next resume.
                                isLoaded = true;
                            } else {
                                // getInt throws when "flat" is missing, which sends control to the
                                // catch block below.
                                if (jsonObject.getInt("flat") == 99) {
                                    ToastUtil.reLogin(XiugaigongchangcangxinxiActivity.this, true);
                                } else {
                                    String desc = jsonObject.getString("desc");
                                    ToastUtil.show(XiugaigongchangcangxinxiActivity.this, desc);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(XiugaigongchangcangxinxiActivity.this, "数据解析失败，请重试!");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(XiugaigongchangcangxinxiActivity.this, "网络开小差了，请重试!");
            }
        });
        // The tag lets the queue cancel this request by tag.
        request.setTag("tag");
        rq.add(request);
    }

    private void initView() {
        // Every listener set here is this activity, so onClick switches on the view id.
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.btn_tijian).setOnClickListener(this);
        ll_address1 = (LinearLayout) findViewById(R.id.ll_address1);
        ll_address1.setOnClickListener(this);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("修改信息");
        edt_name = (EditText) findViewById(R.id.edt_name);


        editText11 = (EditText) findViewById(R.id.editText11);
        // Sets the hint text and its size for the description box.
        DoubleUtil.setHintTextSize(editText11, "描述|简介|公告", 16);
        rl_dianqutupian = (RelativeLayout) findViewById(R.id.rl_dianqutupian);
        rl_dianqutupian.setOnClickListener(this);

        textView70 = (TextView) findViewById(R.id.textView70);

        ll_diqu = (LinearLayout) findViewById(R.id.ll_diqu);
        ll_diqu.setOnClickListener(this);
        tv_adderss3 = (TextView) findViewById(R.id.tv_adderss3);

        tv_address1 = (TextView) findViewById(R.id.tv_address1);
        edt_adderss = (EditText) findViewById(R.id.edt_adderss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.rl_dianqutupian:
                showPop();
                break;

            case R.id.btn_tijian:// 提交
                // The current texts are copied into fields because SubmitAsyncTask reads them from
                // its background thread.
                whname = edt_name.getText().toString();
                address1 = edt_adderss.getText().toString();
                remark = editText11.getText().toString();
                if (StringUtil.isEmpty(whname)) {
                    ToastUtil.show(this, "请输入供应商名字!");
                    break;
                }
                if (StringUtil.isEmpty(remark)) {
                    ToastUtil.show(this, "请输入描述信息！");
                    break;
                }
                // Either the typed address or address3 is enough; the task prefers the typed one.
                if (StringUtil.isEmpty(address1) && StringUtil.isEmpty(address3)) {
                    ToastUtil.show(this, "请选择供应商地址!");
                    break;
                }
                // This fails only when no map point was chosen and longitude1 is negative; with
                // lonString null and longitude1 at 0.0 the check passes and the task then sends no
                // longitude.
                if (StringUtil.isEmpty(lonString) && longitude1 < 0) {
                    ToastUtil.show(this, "请选择供应商坐标!");
                    break;
                }
                if (StringUtil.isEmpty(lanString) && latitude1 < 0) {
                    ToastUtil.show(this, "请选择供应商坐标!");
                    break;
                }
                // Either newly picked pictures or pictures already on the server are enough.
                if (imgListDetail == null && StringUtil.isEmpty(url)) {
                    ToastUtil.show(this, "请先选择供应商图片!");
                    break;
                }

                // The dialog is created once and shared with the address row; the dismiss listener
                // set here lets the back key cancel the upload.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(this);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setOnDialogDismissListener(this);
                    mLoadingDialog.setTitle("提交中");
                }
                // The dialog is shown before the task starts, so onPostExecute has a dialog to
                // dismiss.
                mLoadingDialog.show();
                startSubmit();

                break;
            case R.id.ll_address1:
                // The region label must be filled, either from the server or from the region
                // picker.
                if (StringUtil.isEmpty(tv_adderss3.getText().toString())) {
                    ToastUtil.show(this, "请先选择所在地区!");
                    break;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(this);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                }
                mLoadingDialog.show();
                // The callback onGetDistrictResult opens the map picker and dismisses the dialog.
                mDistrictSearch = DistrictSearch.newInstance();
                mDistrictSearch.setOnDistrictSearchListener(this);
                // A city chosen in the region picker takes precedence over the city and town names
                // from the server.
                if (StringUtil.isNotEmpty(city)) {
                    mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
                } else if (StringUtil.isNotEmpty(shiname)) {
                    mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(shiname).districtName(xianname));
                } else {
                    // No search was started, so nothing else would close the dialog.
                    mLoadingDialog.dismiss();
                    ToastUtil.show(this, "请先选择所在地区!");
                }
                break;

            default:
                break;
        }
    }

    private void showPop() {
        if (mPopSelectPicture == null) {
            mPopSelectPicture = new DianzhuXiugaiDianpuPopSelectPicture(this, imgListdianpu, url);
        }
        mPopSelectPicture.show(rl_dianqutupian);
    }

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        // Any other outcome, including other error codes, counts as found.
        if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            isqu = false;
        } else {
            isqu = true;
        }
        Intent in = new Intent(this, SelectJingyingAddressMapActivity.class);
        // With a picked region the previous map point is passed when both parts exist; otherwise
        // the fallback point is passed only when both values are positive, together with the
        // server's city and town names.
        if (StringUtil.isNotEmpty(city) && StringUtil.isNotEmpty(town)) {// 根据选择的地区获取到的经纬度
            if (StringUtil.isNotEmpty(lanString) && StringUtil.isNotEmpty(lonString)) {
                in.putExtra("hxpoint", lonString);
                in.putExtra("hypoint", lanString);
            }
            in.putExtra("city", city);
            in.putExtra("qu", town);
        } else {// 根据定位获取到的
            if (latitude1 > 0 && longitude1 > 0) {
                in.putExtra("hxpoint", String.valueOf(longitude1));
                in.putExtra("hypoint", String.valueOf(latitude1));
            }
            in.putExtra("city", shiname);
            in.putExtra("qu", xianname);
        }
        Log.e("response", "百度地图8" + String.valueOf(longitude1) + "," + String.valueOf(latitude1) + "," + lonString + "," + lanString);
        in.putExtra("isqu", isqu);
        // Request 84 returns "poiaddress", "lanString" and "lonString", stored in
        // onActivityResult.
        startActivityForResult(in, 84);
        // Dismissed after the map screen is launched, so the dialog covers the search wait.
        mLoadingDialog.dismiss();
    }

    private void startSubmit() {
        Log.e("upload_info", "数据校验完毕");
        // cancel(true) may interrupt the running upload; its onPostExecute is then skipped and
        // onCancelled runs instead.
        if (sat != null) {
            sat.cancel(true);
        }
        sat = new SubmitAsyncTask();
        sat.execute();
    }

    @Override
    public void onDialogDismissByBackKey() {
        // Called when the loading dialog is closed with the back key; the task's result is then
        // not delivered.
        if (sat != null) {
            sat.cancel(true);
        }

    }

    /**
     * 异步任务网络访问网络(提交信息)
     */
    private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

        @Override
        protected String doInBackground(String... params) {

            final Map<String, String> reMap = new HashMap<String, String>();
            Log.e("upload_info", "上传子线程创建成功");
            // Address preference: the typed address, then address3; with both empty no "address"
            // key is sent.
            if (StringUtil.isNotEmpty(address1)) {
                reMap.put("address", address1);
            } else if (StringUtil.isNotEmpty(address3)) {
                reMap.put("address", address3);
            }
            // Coordinates come from the map pick as returned strings, else from the positive
            // fallback values; otherwise the key is left out.
            if (StringUtil.isNotEmpty(lanString)) {
                reMap.put("latitude", lanString);
            } else if (latitude1 > 0) {
                reMap.put("latitude", String.valueOf(latitude1));
            }
            if (StringUtil.isNotEmpty(lonString)) {
                reMap.put("longitude", lonString);
            } else if (longitude1 > 0) {
                reMap.put("longitude", String.valueOf(longitude1));
            }
            reMap.put("whname", whname);
            reMap.put("remark", remark);
            // The id is sent as its decimal string, for example 15 becomes "15".
            reMap.put("whid", String.valueOf(whid));
            String url;
            url = "https://app.example/servlet/yixianyipin/EditTownShopInfoServlet";

            final UploadUtil up = UploadUtil.getInstance();
            // The first three path lists stay null, with empty names passed beside them; only the
            // picked detail pictures are sent as a list.
            List<String> pathList1 = null;
            List<String> pathList2 = null;
            List<String> pathList3 = null;
            List<String> pathList4 = null;
            if (imgListDetail != null) {
                pathList4 = new ArrayList<String>();
                int size = imgListDetail.size();
                // Only the copied path list is reversed, so the shared list keeps its order.

                for (int i = 0; i < size; i++) {
                    pathList4.add(imgListDetail.get(i).getImagePath());
                }
                // Reversing gives the upload the newest pick first; for picks [A, B, C] the paths
                // are sent as C, B, A.
                Collections.reverse(pathList4);
            }

            File file0 = null;
            // The cover file is set only when at least one cover picture was chosen; otherwise
            // null is passed.
            if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
                file0 = new File(imgListZhuTu.get(0).getImagePath());
            }
            Log.e("upload_info", "需要传的数据准备完毕");
            // The upload runs on the task's background thread, and its returned string goes to
            // onPostExecute.
            return up.upLoadFiles3(XiugaigongchangcangxinxiActivity.this, file0, "", pathList1, "",
                    pathList2, "", pathList3, "", pathList4, "url", url, reMap);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog exists here because the submit branch shows it before starting the task.
            mLoadingDialog.dismiss();

            Log.e("result", String.valueOf(result));
            // Any non-empty reply is shown as a toast; success is judged by the flat value read
            // from ShopSP, not by the reply text.
            if (result != null && !"".equals(result)) {
                ToastUtil.show(XiugaigongchangcangxinxiActivity.this, result);
                if (flg == 0) {
                    int flat = ShopSP.getflat(XiugaigongchangcangxinxiActivity.this);
                    if (flat == 0) {
                        // The caller gets the intent it started this screen with, marked isRefresh
                        // true, so it can reload its list.
                        Intent intent = getIntent();
                        intent.putExtra("isRefresh", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    int flat = ShopSP.getflat(XiugaigongchangcangxinxiActivity.this);
                    if (flat == 0) {
                        // 60000 ms with a 1000 ms step gives a tick about once a second for a
                        // minute.
                        time = new TimeCount(60000, 1000);
                        time.start();
                        buHuoqu.setClickable(true);
                        buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
                    } else {
                        // The reply is matched by its exact text to tell the one-minute wait
                        // message apart from other failures.
                        if (result.equals("获取验证码时间间隔不能小于一分钟!")) {
                            buHuoqu.setClickable(true);
                            buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
                            ToastUtil.show(XiugaigongchangcangxinxiActivity.this, "获取验证码时间间隔不能小于一分钟!");
                        } else {
                            buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
                            buHuoqu.setClickable(true);
                        }
                    }
                }
            } else {
                ToastUtil.show(XiugaigongchangcangxinxiActivity.this, "服务器返回数据为空");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e("upload_info", "上传线程结束");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CODE_PICK_IMGS) {
            // A picture-picker result is expected to carry extras with an "action" value: 1 for
            // detail pictures, 2 for the cover.
            int action = data.getExtras().getInt("action");
            switch (action) {
                case 1:
                    // Bimp holds the shared selection; when it is empty the previous list is kept,
                    // so the label still shows the last count, for example three picks show
                    // "已选择3张".
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListDetail = Bimp.getList();

                    }
                    if (imgListDetail != null) {
                        if (imgListDetail.size() == 0) {
                            textView70.setText("点击选择");
                        } else {
                            textView70.setText("已选择" + imgListDetail.size() + "张");
                        }
                    }
                    break;
                case 2:
                    if (Bimp.selectBitmap.size() > 0) {
                        // Only the first picked picture is shown as the cover, loaded from its
                        // local file and cropped to the view.
                        imgListZhuTu = Bimp.getList();
                        if (imgListZhuTu != null) {
                            img01.setBackground(null);
                            File file = new File(imgListZhuTu.get(0).getImagePath());
                            Picasso.with(getBaseContext()).load(file) // 加载源
                                    .placeholder(R.drawable.projecticon_01) // 加载过程中的占位图
                                    .error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
                                    .into(img01);
                        }
                    }

                    break;
                default:
                    break;
            }
        } else {
            // Every other result code is routed by request code, and super is called only on this
            // path.
            if (requestCode == 84) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The label shows the picked place name; the coordinates are kept as the
                        // strings returned and sent as they are.
                        poiaddress = bundle.getString("poiaddress");
                        tv_address1.setText(poiaddress);
                        lanString = bundle.getString("lanString");
                        lonString = bundle.getString("lonString");
                    }
                }
            } else if (requestCode == 9) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Region picker result: city and town feed the district search and the map
                        // picker, and the label joins province, city and town with no separator.
                        city = bundle.getString("city");
                        town = bundle.getString("town");
                        sId = bundle.getInt("sId");
                        cId = bundle.getInt("cId");
                        townid = bundle.getInt("townid");
                        sheng = bundle.getString("sheng");
                        tv_adderss3.setText(sheng + city + town);
                    }
                }
            } else if (requestCode == CROP_REQUEST_CODE) {// 裁剪
                Bitmap bitmap = null;
                try {
                    // The crop writes its output to uritempFile, so the result is read back from
                    // that file instead of from data.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // An unreadable crop shows a message and returns before super is called.
                if (null == bitmap) {
                    ToastUtil.show(this, "图片裁剪失败，请重试");
                    return;
                }
                // The cropped bitmap is saved to a file and replaces the first cover item, so the
                // list must already hold a cover picture.
                imgListZhuTu.set(0, saveImage(bitmap));
                Picasso.with(this)
                        .load(new File(imgListZhuTu.get(0).imagePath)) // 加载源
                        .placeholder(R.drawable.projecticon_01) // 加载过程中的占位图
                        .error(R.drawable.projecticon_01) // 加载失败时显示的图片
                        .fit().centerCrop().tag(this).into(img01);
            } else if (requestCode == 15) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Category result: two ids and names, shown as "name-name1".
                        id2 = bundle.getLong("id");
                        id3 = bundle.getLong("id1");
                        name2 = bundle.getString("name");
                        name3 = bundle.getString("name1");
                        textView77.setText(name2 + "-" + name3);
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Requests a square 1:1 crop scaled to 200 by 200 pixels, without face detection.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        // The output file is fixed at small.jpg in the external storage root, so each crop
        // overwrites the previous one.
        uritempFile = Uri.parse(
                "file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The result arrives in onActivityResult under CROP_REQUEST_CODE.
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    private ImageItem saveImage(Bitmap bitmap) {
        // 保存到本地
        String imagePath = ImageUtil.savePicToSdcard(bitmap);
        // 创建ImageItem
        ImageItem takePhoto = new ImageItem();
        takePhoto.setBitmap(bitmap);// 设置缩略图
        takePhoto.setImagePath(imagePath);// 设置图片路径
        return takePhoto;
    }

    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file is missing or cannot be decoded; the stream is closed in
        // finally on both paths.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } finally {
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

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Counts down with the given total and step, both in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // At the end the button reads "重新验证" and gets the select background again.
            buHuoqu.setText("重新验证");
            buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
            buHuoqu.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            buHuoqu.setClickable(true);
            buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
            // Integer division drops the fraction, so 45500 ms remaining shows "45秒".
            buHuoqu.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
