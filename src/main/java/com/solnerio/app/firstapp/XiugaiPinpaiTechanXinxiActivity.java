/*
 * Edits a specialty store's record and uploads its pictures. The screen is pre-filled from the
 * launching Intent with brand, store name, address, credit code, photo URLs and a thumbnail. The
 * user can pick a new address, store photos and a cropped thumbnail through child activities, then
 * the form is validated and posted as a multipart upload. Child results arrive in
 * onActivityResult, which stores them in the image lists and address fields that SubmitAsyncTask
 * later reads off the UI thread. Picked images pass through the static Bimp holder, so it is
 * primed before the picker opens and read back when it returns.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.chainstore.LizhangAddJimaidianAddressDetileActivity;
import com.solnerio.app.shop.fragment.ProductchanpingrenzhengActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XiugaiDianpuPopSelectPicture;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改特产店信息并上传图片
 */
public class XiugaiPinpaiTechanXinxiActivity extends Activity implements
        View.OnClickListener ,
        LoadingDialog.DialogDismissListener{

    /**
     * Of these labels, textView64, textView67 and textView70 are looked up in intiView; textView67
     * shows the current address and textView70 the store-photo count.
     */
    private TextView textView1,textView64,textView5,textView6,textView67,textView8,textView9;
    private TextView textView12, textView69,textView70;
    private TextView tvTitle;
    private TextView tvFlag;
    private ProductchanpingrenzhengActivity.OnProductApproveSuccess productApproveListener;
    private SolnerioApplication app;
    private RequestQueue rq;

    private LoadingDialog mLoadingDialog;
    /**
     * At most one upload task is kept: startSubmit cancels the previous one before replacing it,
     * and dismissing the loading dialog with the back key cancels it too.
     */
    private SubmitAsyncTask sat;
    private EditText editGoodsName;

    private Button buSubmit;
    private EditText pa_edit_pinpai;
    // 图片选择弹窗
    private XiugaiDianpuPopSelectPicture mPopSelectPicture;



    private RelativeLayout rl_dianqutupian;

    private ImageView suoluetu;
    /**
     * Each picked-image list is null until its picker action returns a non-empty selection;
     * SubmitAsyncTask passes a null list on to the uploader as null.
     */
    private List<ImageItem> imgListxuke;
    private List<ImageItem> imgListzhizhao;
    private List<ImageItem> imgListrongyu;
    private List<ImageItem> imgListdianpu;
    /**
     * Holds at most one thumbnail: it is first the raw pick, then a one-item list with the saved
     * crop, and only element 0 is uploaded.
     */
    private List<ImageItem> imgListsuoluetu;
    private String tcdaddress;
    private EditText pa_edit_uscc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ditui_xiugai_techan_xinxi);
        // Missing numeric extras default to 0. Coordinates are kept as strings, the same form the
        // address editor returns them in, so a missing extra becomes "0.0".
        tcdid = getIntent().getIntExtra("tcdid",0);
        shengid = getIntent().getIntExtra("shengid",0);
        shiid = getIntent().getIntExtra("shiid",0);
        xianid = getIntent().getIntExtra("xianid",0);
        tcdaddress = getIntent().getStringExtra("tcdaddress");
        brandname= getIntent().getStringExtra("brandname");
        tcdname= getIntent().getStringExtra("tcdname");
        tcdurl= getIntent().getStringExtra("tcdurl");
        uscc= getIntent().getStringExtra("uscc");
        tcdxurl = getIntent().getStringExtra("tcdxurl");
        latitude = String.valueOf(getIntent().getDoubleExtra("latitude", 0));
        longitude = String.valueOf(getIntent().getDoubleExtra("longitude", 0));
        intiView();

    }

    /**
     * Looks up the views, wires the click handlers and pre-fills them from the fields onCreate
     * read, so it must run after those extras are loaded.
     */
    private void intiView() {
        rq = VolleyHttp.getAppRequestQueue(this);
        app = (SolnerioApplication) getApplication();
        pa_edit_uscc = (EditText) findViewById(R.id.pa_edit_uscc);
        findViewById(R.id.shop_title_back).setOnClickListener(this);

        rl_dianqutupian = (RelativeLayout) findViewById(R.id.rl_dianqutupian);
        rl_dianqutupian.setOnClickListener(this);
        findViewById(R.id.rl_dizhi).setOnClickListener(this);

        textView1 = (TextView) findViewById(R.id.textView1);
        suoluetu = (ImageView) findViewById(R.id.suoluetu);
        suoluetu.setOnClickListener(this);
        // The old thumbnail is shown only when its URL is non-empty; the placeholder covers both
        // loading and failure, and tag(this) groups the request under this activity.
        if(StringUtil.isNotEmpty(tcdxurl)) {
            suoluetu.setVisibility(View.VISIBLE);
            Picasso.with(this).load(tcdxurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(suoluetu);

        }
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("修改信息");
        textView64 = (TextView) findViewById(R.id.textView64);

        textView67 = (TextView) findViewById(R.id.textView67);
        textView70 = (TextView) findViewById(R.id.textView70);

        buSubmit = (Button) findViewById(R.id.button3);
        buSubmit.setVisibility(View.VISIBLE);
        buSubmit.setText("提交");
        buSubmit.setOnClickListener(this);
        editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
        pa_edit_pinpai = (EditText) findViewById(R.id.pa_edit_pinpai);
        pa_edit_pinpai.setText(brandname);
        editGoodsName.setOnClickListener(this);
        editGoodsName.setText(tcdname);
        textView67.setText(tcdaddress);
        // Store photo URLs arrive as one comma-separated string, and only their count is shown:
        // "a.jpg,b.jpg" gives 2, so the label reads 已选择2张. tcdurl must be non-null here.
        String [] urls = tcdurl.split(",");
        int size = urls.length;
        if(size==0){
            textView70.setText("请选择图片");
        }else{
            textView70.setText("已选择"+String.valueOf(size)+"张");
        }
        // The credit code is optional, so the field keeps its hint when none was passed.
        if(StringUtil.isNotEmpty(uscc)){
            pa_edit_uscc.setText(uscc);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.button3:
                check();
                break;
            case R.id.rl_dianqutupian:
                showPop();
                break;

            case R.id.pa_edit_goodsname:
                editGoodsName.setHint("");
                break;
            case R.id.rl_dizhi:
                // The address editor receives the address, coordinates and region ids in a
                // Serializable bean and answers under request code 21, which onActivityResult's
                // else branch handles.
                LizhangWeihuiXinxiBean bean = new LizhangWeihuiXinxiBean();
                bean.setAddress(tcdaddress);
                bean.setLatitude(getIntent().getDoubleExtra("latitude",0));
                bean.setLongitude(getIntent().getDoubleExtra("longitude",0));
                bean.setShengid(shengid);
                bean.setShiid(shiid);
                bean.setXianid(xianid);
                Intent addressIntent = new Intent(this,
                        LizhangAddJimaidianAddressDetileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                addressIntent.putExtras(bundle);
                startActivityForResult(addressIntent, 21);
                break;
            case R.id.suoluetu:
                Intent pickIntent2 = new Intent();
                pickIntent2.setClass(this, PublishedActivity.class);
                // Bimp is primed with this slot's current thumbnail, or cleared, so the picker
                // starts from this slot's own selection and not from whatever another slot left
                // there.
                if(imgListsuoluetu!=null){
                    Bimp.setList(imgListsuoluetu);
                }else {
                    Bimp.clear();
                }

                // Action 5 is the value that onActivityResult's thumbnail case matches on return.
                pickIntent2.putExtra("action", 5);
                pickIntent2.putExtra("total", 1);
                pickIntent2.putExtra("title_name", "门头图片");

                // Request code 12 is not checked on return; the pick is recognised by result code
                // 18 and the action extra instead.
                startActivityForResult(pickIntent2, 12);
                break;

            default:
                break;
        }
    }

    /**
     * The popup is built on the first tap with the store-photo list and tcdurl current at that
     * moment, then reused for every later tap.
     */
    private void showPop() {
        List<ImageItem> imgListDetail1 = null;
        imgListDetail1 = imgListdianpu;
        if (mPopSelectPicture == null) {
            mPopSelectPicture = new XiugaiDianpuPopSelectPicture(this, imgListDetail1,tcdurl);
        }
        mPopSelectPicture.show(rl_dianqutupian);
    }

    /**
     * Reads the form back into the fields, then checks company name, brand name and address in
     * that order, toasting the first empty one; only when all three pass is the loading dialog
     * shown and the upload started.
     */
    private void check() {
        Log.e("upload_info", "按钮被点击");
        brandname = editGoodsName.getText().toString();
        tcdname = pa_edit_pinpai.getText().toString();
        tcdaddress = textView67.getText().toString();
        uscc = pa_edit_uscc.getText().toString();

            if (brandname == null || brandname.equals("")) {
                ToastUtil.show(this, "请输入企业名称!");
            } else {
                // 品牌名称
                if (tcdname == null || tcdname.equals("")) {
                    ToastUtil.show(this, "请输入品牌名称!");
                } else {
                       if(StringUtil.isEmpty(tcdaddress)){
                           ToastUtil.show(this, "请选择店铺地址!");
                       } else{
                           // The dialog is created once and reused. Registering this activity as
                           // its dismiss listener lets a back-key dismissal cancel the running
                           // task.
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
            }
    }

    /**
     * cancel(true) may interrupt an upload still running from an earlier tap before the new task
     * is started.
     */
    private void startSubmit() {
        Log.e("upload_info", "数据校验完毕");
        if (sat != null)
            sat.cancel(true);
        sat = new SubmitAsyncTask();
        sat.execute();
    }


    /**
     * doInBackground builds the form fields and file lists off the UI thread. onPostExecute then
     * handles the server reply on the UI thread.
     */
    private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            Map<String, String> reMap = new HashMap<String, String>();
            Log.e("upload_info", "上传子线程创建成功");
            reMap.put("tcdname", tcdname);
            reMap.put("brandname", brandname);
            reMap.put("shengid", String.valueOf(shengid));
            reMap.put("shiid", String.valueOf(shiid));
            reMap.put("xianid", String.valueOf(xianid));
            reMap.put("latitude",  String.valueOf(latitude));
            reMap.put("longitude",  String.valueOf(longitude));
            reMap.put("tcdid",String.valueOf(tcdid));
            reMap.put("tcdaddress",tcdaddress);
            // An empty credit code is left out of the form instead of being sent blank.
            if(StringUtil.isNotEmpty(uscc)){
                reMap.put("uscc",uscc);
            }
            String url = "http://app.example/servlet/menu/XGMyTCDServlet";
            UploadUtil up = UploadUtil.getInstance();

            // Each picked list is copied as file paths and then reversed, so picks [a, b, c] are
            // sent as [c, b, a]; a null list stays null.
            List<String> pathList1 = null;
            if (imgListxuke != null) {
                pathList1 = new ArrayList<String>();
                int size = imgListxuke.size();
                // 调整顺序
                for (int i = 0; i < size; i++) {
                    pathList1.add(imgListxuke.get(i).getImagePath());
                }
                Collections.reverse(pathList1);
            }
            List<String> pathList2 = null;
            if (imgListzhizhao != null) {
                pathList2 = new ArrayList<String>();
                int size = imgListzhizhao.size();
                for (int i = 0; i < size; i++) {
                    pathList2.add(imgListzhizhao.get(i).getImagePath());
                }
                Collections.reverse(pathList2);
            }
            List<String> pathList3 = null;
            if (imgListrongyu != null) {
                pathList3 = new ArrayList<String>();
                int size = imgListrongyu.size();
                for (int i = 0; i < size; i++) {
                    pathList3.add(imgListrongyu.get(i).getImagePath());
                }
                Collections.reverse(pathList3);
            }
            List<String> pathList4 = null;
            if (imgListdianpu != null) {
                pathList4 = new ArrayList<String>();
                int size = imgListdianpu.size();
                for (int i = 0; i < size; i++) {
                    pathList4.add(imgListdianpu.get(i).getImagePath());
                }
                Collections.reverse(pathList4);
            }
            File file = null;
            // A thumbnail file is sent only when a non-empty thumbnail list exists; otherwise file
            // stays null.
            if (imgListsuoluetu != null&&imgListsuoluetu.size()!=0) {
                file = new File(imgListsuoluetu.get(0).getImagePath());
                }
            Log.e("upload_info", "需要传的数据准备完毕");






            // In the argument order, each file or list is followed by a field name: the thumbnail
            // as tcdxurl, and lists 1 to 4 as xkzhengurl, yyzzurl, honorurl and tcdurl. The
            // returned string goes to onPostExecute.
            return up.upLoadFiles3(XiugaiPinpaiTechanXinxiActivity.this,file,"tcdxurl", pathList1, "xkzhengurl", pathList2, "yyzzurl",
                    pathList3, "honorurl", pathList4, "tcdurl", url,reMap);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the reply is checked, so it closes on both success
            // and empty replies.
            mLoadingDialog.dismiss();
            Log.e("result", String.valueOf(result));
            // A non-empty reply is toasted as it is. Only when ShopSP's flag is 0 does the screen
            // finish, handing RESULT_OK and isRefresh true back on the original Intent; otherwise
            // it stays open.
            if (result != null && !"".equals(result)) {
                ToastUtil.show(XiugaiPinpaiTechanXinxiActivity.this, result);
                int flat = ShopSP.getflat(XiugaiPinpaiTechanXinxiActivity.this);
                if (flat==0) {
                    Intent intent = getIntent();
                    intent.putExtra("isRefresh", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                ToastUtil.show(XiugaiPinpaiTechanXinxiActivity.this, "服务器返回数据为空");
            }
        }

        /**
         * After cancel(true), this callback runs instead of onPostExecute, so the reply handling
         * above is skipped.
         */
        @Override
        protected void onCancelled() {// 次cancel方法，当执行完doinbackgound再执行。
            super.onCancelled();
            Log.e("upload_info", "上传线程结束" + count);

        }
    }

    private static final String NULL = "";
    private final int LEN = 4;

    /**
     * The picker reports back with this result code rather than through a request code, and
     * onActivityResult tests it first.
     */
    private final int RESULT_CODE_PICK_IMGS = 18;
    /**
     * Must match the request code used in crop(), since onActivityResult recognises the cropped
     * bitmap by it.
     */
    private final int CROP_REQUEST_CODE = 22;
    private final int RESULT_CODE_PICK_TIME = 19;
    private int count = 0;


    // 图片选择结果回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are told apart by the returned action. Actions 1 to 4 fill imgListxuke,
        // imgListzhizhao, imgListrongyu and imgListdianpu and update their count labels; action 5
        // handles the thumbnail.
        if (resultCode == RESULT_CODE_PICK_IMGS) {// 图片选择返回
            Bundle bundle = data.getExtras();
            int action = bundle.getInt("action");
            switch (action) {
                case 1:


                    // A list is replaced only when Bimp holds a selection, so an empty return
                    // keeps the previous list. The label reads 点击选择 for an empty list and, for
                    // three images, 已选择3张.
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListxuke = Bimp.getList();
                    }
                    if (imgListxuke != null) {
                        if (imgListxuke.size() == 0) {
                            textView64.setText("点击选择");
                        } else {
                            textView64.setText("已选择"+ imgListxuke.size() + "张");
                        }
                    }

                    break;
                case 2:

                    if (Bimp.selectBitmap.size() > 0) {
                        imgListzhizhao = Bimp.getList();
                    }
                    if (imgListzhizhao != null) {
                        if (imgListzhizhao.size() == 0) {
                            textView6.setText("点击选择");
                        } else {
                            textView6.setText("已选择"+ imgListzhizhao.size() + "张");
                        }
                    }
                    break;
                case 3:
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListrongyu = Bimp.getList();
                    }
                    if (imgListrongyu != null) {
                        if (imgListrongyu.size() == 0) {
                            textView8.setText("点击选择");
                        } else {
                            textView8.setText("已选择"+ imgListrongyu.size() + "张");
                        }
                    }
                    break;

                case 4:
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListdianpu = Bimp.getList();
                    }
                    if (imgListdianpu != null) {
                        if (imgListdianpu.size() == 0) {
                            textView70.setText("点击选择");
                        } else {
                            textView70.setText("已选择"+ imgListdianpu.size() + "张");
                        }
                    }
                    break;
                case 5:
                    // The first picked image is previewed at once and then sent to the crop
                    // screen; its crop result later replaces imgListsuoluetu.
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListsuoluetu= Bimp.getList();
                    }
                    if (Bimp.selectBitmap.size() > 0) {
                        suoluetu.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
                        String path = imgListsuoluetu.get(0).getImagePath();
                        File file = new File(path);
                        Uri photoUri = Uri.fromFile(file);
                        crop(photoUri);
                    }

                    break;
                default:
                    break;

            }


        } else {
            // Results that are not picker results are told apart by request code: 21 is the
            // address editor and CROP_REQUEST_CODE is the cropper.
            if (requestCode == 21 && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {// 店铺地址, 经纬度
                    // The new address, string coordinates and region ids overwrite the fields that
                    // the next upload sends.
                    tcdaddress = bundle.getString("menpai");
                    latitude = bundle .getString("lanString");
                    longitude = bundle .getString("lonString");
                    shengid = bundle.getInt("shengId");
                    shiid = bundle.getInt("shiId");
                    xianid =bundle.getInt("xianId");
                    textView67.setText(tcdaddress);
                }

            } else if (requestCode == CROP_REQUEST_CODE && data != null && data.getExtras() != null) {
                // The cropped thumbnail replaces the picked one for the upload.
                Bitmap bitmap = data.getExtras().getParcelable("data");
                // Without a returned bitmap, the uncropped pick from case 5 stays as the upload
                // thumbnail.
                if (bitmap != null) {
                    imgListsuoluetu = new ArrayList<ImageItem>();
                    imgListsuoluetu.add(saveImage(bitmap));
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests a square 1:1 crop scaled to 200 by 200. With return-data set, the result comes back
     * as a bitmap in the "data" extra, which onActivityResult reads under CROP_REQUEST_CODE.
     */
    private void crop(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);// 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);

    }

    /**
     * 将bitmap保存为图片，并封装为ImageItem
     */
    private ImageItem saveImage(Bitmap bitmap) {
        // The bitmap is written to storage so the uploader gets a file path, and the ImageItem
        // keeps both the bitmap and that path.
        String imagePath = ImageUtil.savePicToSdcard(bitmap);
        ImageItem imageItem = new ImageItem();
        imageItem.setBitmap(bitmap);
        imageItem.setImagePath(imagePath);
        return imageItem;
    }
    @Override
    public void onDialogDismissByBackKey() {
        // Back-key dismissal of the loading dialog lands here, so an in-flight upload is cancelled
        // along with it.
        if (sat != null)
            sat.cancel(true);
    }

    private void startAnimation() {
        // Builds a 3.5-second fade from fully opaque to transparent, whose listener hides tvFlag
        // when the fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        alphaAnimation.setDuration(3500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvFlag.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The record being edited. These fields are filled from the Intent in onCreate, overwritten by
     * check() and the address result, and read by SubmitAsyncTask.
     */
    private String brandname;
    private String goodsName;
    private int tcdid;
    private String tcdname;
    private int shengid;
    private int shiid;
    private int xianid;
    /**
     * Coordinates are stored as strings: they come from String.valueOf in onCreate or straight
     * from the address editor's string extras.
     */
    private String latitude;
    private String longitude;
    private String tcdurl;
    private String tcdxurl;
    private String uscc;

}
