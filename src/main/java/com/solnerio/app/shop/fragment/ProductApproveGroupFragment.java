/*
 * Collects a product or service listing (text fields, a second- and third-level category, and
 * three image sets for logo, detail pictures and thumbnail), checks it, and uploads it in one
 * multipart request. The three image buttons open PublishedActivity after loading the shared
 * static Bimp picker state, and onActivityResult copies the picked list back; the thumbnail also
 * goes through the system crop activity. Category popups come from POSTs to Type2Servlet and
 * Type3Servlet, and their item callbacks set prodTypeTow and prodTypethree. check() then starts
 * SubmitAsyncTask, whose onPostExecute may clear the form and call the success listener, so that
 * listener must be registered before a submit can finish with flag 0.
 */
package com.solnerio.app.shop.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfTypePop;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品认证
 */
public class ProductApproveGroupFragment extends Fragment implements View.OnClickListener,
        ListOfTypePop.TypePopInterface, LoadingDialog.DialogDismissListener {
    private static final String NULL = "";
    private final int LEN = 4;
    /**
     * Logo list; when it is non-empty, check() also requires a brand and an enterprise name, and
     * only its first image is uploaded.
     */
    private List<ImageItem> imgListLogo;        //商标图片
    /**
     * Detail pictures; every path in this list is uploaded under the "image" field, and it is the
     * only image list that isHadData looks at.
     */
    private List<ImageItem> imgListDetail;        //产品详情
    /**
     * Thumbnail list; its first item is swapped for the cropped bitmap's saved file before it is
     * uploaded.
     */
    private List<ImageItem> imgListZhuTu;        //缩略图
    /**
     * The picker's result code; onActivityResult routes picker results by this code and the
     * returned action, not by request code.
     */
    private final int RESULT_CODE_PICK_IMGS = 18;        //选择图片返回码
    /**
     * Request code of the crop activity; its result is handled only when the result code differs
     * from RESULT_CODE_PICK_IMGS.
     */
    private final int CROP_REQUEST_CODE = 22;        //裁剪RequestCode
    private Button buSelectImgs;        //选择图片
    private Button buSelectZhuTu;        //主图
    private Button buSelectLogo;        //选择商标
    private Button buSubmit;        //提交
    private EditText editGoodsName, editEnterpriseName, editFormat, editUnit, editContent, editBrand;
    /**
     * goodsName, brand and enterpriseName are kept up to date by text watchers, while format, unit
     * and content are only read from their fields inside check().
     */
    private String goodsName, enterpriseName, format, unit, content, brand;
    private RequestQueue rq;
    private SolnerioApplication app;
    private List<SecondTypeBean> secTypeGoodList;        //商品二级类别列表
    private List<SecondTypeBean> secTypeServiceList;        //服务二级列表
    private TextView tvSelectService;        //选择服务
    private TextView tvSelectGoods;        //商品选择
    /**
     * Sent as type1Id when loading second-level types and as goodsType on submit; with 1 the
     * service list cache is used, otherwise the goods list cache.
     */
    private int goodType = 2;        //一级分类类型
    private TextView tvSencoundType;        //二级分类按钮
    private TextView tvThirdType;        //三级类别选择
    private ListOfTypePop popSecound;        //类别选择弹出框
    private ListOfTypePop popThird;        //类别选择弹出框
    /**
     * The running submit task, kept so it can be cancelled when a new submit starts or the loading
     * dialog is closed with the back key.
     */
    private SubmitAsyncTask sat;
    /**
     * Holds the id from the chosen SecondTypeBean, not its list position; the third-level popup is
     * refused while it is -1.
     */
    private int prodTypeTow = -1;        //二级类别的产品类别 -1表示未选择
    /**
     * check() refuses to submit while this is -1, so a third-level choice is required.
     */
    private int prodTypethree = -1;        //三级选择
    private int count = 0;
    private OnProductApproveSuccess productApproveSuccessListener;
    private LoadingDialog mLoadingDialog;
    private TextView tvFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, since the fragment manager adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.product_approve_fragment, container, false);
        intiView(v);
        // Tapping outside an input hides the soft keyboard.
        SoftPanUtil.setOnTouchOutsideHideSoftPan(getActivity(), v);
        return v;
    }

    /**
     * 初始化界面
     *
     * @param rootView
     */
    private void intiView(View rootView) {
        // Requests go to the app-wide Volley queue, so category loads share it with other screens.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        app = (SolnerioApplication) getActivity().getApplication();
        tvSelectService = (TextView) rootView.findViewById(R.id.pa_tv_select_service);
        tvSencoundType = (TextView) rootView.findViewById(R.id.pa_tv_secound_type);
        tvThirdType = (TextView) rootView.findViewById(R.id.pa_tv_third_type);
        tvSelectGoods = (TextView) rootView.findViewById(R.id.pa_tv_select_goods);
        buSelectImgs = (Button) rootView.findViewById(R.id.pa_bu_select_imgs);
        buSubmit = (Button) rootView.findViewById(R.id.pa_bu_send);
        buSelectZhuTu = (Button) rootView.findViewById(R.id.pa_bu_select_zhutu);
        buSelectLogo = (Button) rootView.findViewById(R.id.pa_bu_select_logo);

        rootView.findViewById(R.id.pa_select_secound_type).setOnClickListener(this);
        rootView.findViewById(R.id.pa_select_third_type).setOnClickListener(this);
        buSelectLogo.setOnClickListener(this);
        tvSelectService.setOnClickListener(this);
        tvSelectGoods.setOnClickListener(this);
        buSelectZhuTu.setOnClickListener(this);
        buSelectImgs.setOnClickListener(this);
        buSubmit.setOnClickListener(this);

        editGoodsName = (EditText) rootView.findViewById(R.id.pa_edit_goodsname);
        editEnterpriseName = (EditText) rootView.findViewById(R.id.pa_edit_enterprisename);
        editFormat = (EditText) rootView.findViewById(R.id.pa_edit_format);
        editUnit = (EditText) rootView.findViewById(R.id.pa_edit_unit);
        editContent = (EditText) rootView.findViewById(R.id.pa_edit_content);
        editBrand = (EditText) rootView.findViewById(R.id.pa_edit_brand);
        tvFlag = (TextView) rootView.findViewById(R.id.paf_tv_flag);

        editGoodsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are dropped as the user types. When trimming
                // shortens the text, setText re-enters this watcher with the trimmed value, whose
                // length now matches, so the second pass only stores it and the loop stops.
                // Example: " ab" becomes "ab" and goodsName is "ab". A space typed at the end is
                // removed at once, so an inner space can only be inserted between existing
                // characters.
                String content = s.toString();
				/*处理空格  */
                if (content != null) {
                    String value = content.trim();
                    if (value.length() < content.length()) {
                        goodsName = value;
                        editGoodsName.setText(value);
                        // Puts the cursor at the end, since setText would otherwise move it.
                        editGoodsName.setSelection(value.length());
                    } else {
                        goodsName = value;
                    }
                }
            }
        });
        editBrand.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trimming as the product name: shortened text is written back once, and the
                // re-entered call stores the final value in brand.
                String content = s.toString();
				/*处理空格  */
                if (content != null) {
                    String value = content.trim();
                    if (value.length() < content.length()) {
                        brand = value;
                        editBrand.setText(value);
                        editBrand.setSelection(value.length());
                    } else {
                        brand = value;
                    }
                }
            }
        });
        editEnterpriseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trimming as the product name, keeping enterpriseName equal to the trimmed
                // field text.
                String content = s.toString();
				/*处理空格  */
                if (content != null) {
                    String value = content.trim();
                    if (value.length() < content.length()) {
                        enterpriseName = value;
                        editEnterpriseName.setText(value);
                        editEnterpriseName.setSelection(value.length());
                    } else {
                        enterpriseName = value;
                    }
                }
            }
        });
        // Starts the fade that hides the hint label once the form is built.
        startAnimation();
    }

    @Override
    public void onClick(View v) {
        Intent in = null;
        switch (v.getId()) {
            // Each image button seeds the shared Bimp state with its own earlier selection, or
            // clears it, so the picker opens showing only that set. The extras carry the action (1
            // detail, 2 thumbnail, 0 logo), which the picker returns so onActivityResult knows
            // which list to fill.
            case R.id.pa_bu_select_imgs:
                in = new Intent();
                in.setClass(getActivity(), PublishedActivity.class);
                if (imgListDetail != null) {
                    Bimp.setList(imgListDetail);
                } else {
                    Bimp.clear();
                }
                in.putExtra("is_crop", true);
                in.putExtra("action", 1);
                // Detail pictures allow up to 6 and request cropping; the thumbnail and the logo
                // pass a total of 1.
                in.putExtra("total", 6);
                in.putExtra("title_name", "产品图片");
                // All three pickers use request code 12; the returned action tells them apart.
                startActivityForResult(in, 12);
                break;
            case R.id.pa_bu_send:
                check();
                break;
            case R.id.pa_bu_select_zhutu:
                in = new Intent();
                in.setClass(getActivity(), PublishedActivity.class);
                if (imgListZhuTu != null) {
                    Bimp.setList(imgListZhuTu);
                } else {
                    Bimp.clear();
                }
                in.putExtra("action", 2);
                in.putExtra("total", 1);
                in.putExtra("title_name", "缩略图");
                startActivityForResult(in, 12);
                break;
            case R.id.pa_bu_select_logo:        //选择商标
                in = new Intent();
                in.setClass(getActivity(), PublishedActivity.class);
                if (imgListLogo != null) {
                    Bimp.setList(imgListLogo);
                } else {
                    Bimp.clear();
                }
                in.putExtra("action", 0);
                in.putExtra("total", 1);
                in.putExtra("title_name", "商标图片");
                startActivityForResult(in, 12);
                break;
            case R.id.pa_tv_select_service:        //选择服务
                changeSelectImg(2);
                break;
            case R.id.pa_tv_select_goods:        //选择商品
                changeSelectImg(1);
                break;
            // Second-level types depend on the service/goods choice in goodType.
            case R.id.pa_select_secound_type:
                loadAndShowSecoundType(goodType);
                break;
            case R.id.pa_select_third_type:
                // Third-level types are fetched by the chosen second-level id, so a second-level
                // choice must come first.
                if (prodTypeTow == -1) {
                    ToastUtil.show(getActivity(), "请先选择二级分类");
                } else {
                    loadAndShowThirdType(prodTypeTow);
                }
                break;
        }
    }

    /**
     * 校验
     */
    private void check() {
        Log.e("upload_info", "按钮被点击");
        // These three fields have no watcher, so their current text is read here; until the first
        // submit attempt they stay null, which affects isHadData.
        format = editFormat.getText().toString();
        unit = editUnit.getText().toString();
        content = editContent.getText().toString();
        // Order of checks: name, unit and third-level category first; then brand and enterprise
        // name only if a logo was picked; then detail pictures and thumbnail. Only the first
        // failing rule is shown as a toast.
        if (goodsName == null || goodsName.equals("")) {
            ToastUtil.show(getActivity(), "请输入产品名称");
        } else if (unit == null || unit.equals("")) {
            ToastUtil.show(getActivity(), "请输入单位");
        } else if (prodTypethree == -1) {
            ToastUtil.show(getActivity(), "请选择分类");
        } else {
            if (imgListLogo != null && imgListLogo.size() > 0) {
                if (brand == null || brand.equals("")) {
                    ToastUtil.show(getActivity(), "请输入品牌名称");
                    return;
                } else if (enterpriseName == null || enterpriseName.equals("")) {
                    ToastUtil.show(getActivity(), "请输入企业名称");
                    return;
                }
            }
            if (imgListDetail == null || imgListDetail.size() == 0) {
                ToastUtil.show(getActivity(), "请选择产品图片");
            } else if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
                ToastUtil.show(getActivity(), "请选择主图");
            } else {
                // The loading dialog is built once and reused. Touching outside does not close it,
                // and registering this fragment lets a back-key dismiss cancel the upload.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    mLoadingDialog.setOnDialogDismissListener(this);
                    mLoadingDialog.setTitle("提交中");
                }
                mLoadingDialog.show();
                startSubmit();
            }
        }
    }

    /**
     * 开始提交数据
     */
    private void startSubmit() {
        Log.e("upload_info", "数据校验完毕");
        // A task still running from an earlier submit is cancelled so only one upload reports
        // back.
        if (sat != null) {
            sat.cancel(true);
        }
        sat = new SubmitAsyncTask();
        sat.execute();
    }

    /**
     * 改变选中的图片
     *
     * @param action 选择为商品还是服务
     */
    private void changeSelectImg(int action) {
        // Choosing the type that is already selected does nothing. Switching clears both category
        // choices and their labels, because second- and third-level ids belong to one first-level
        // type.
        if (goodType != action) {
            prodTypeTow = -1;
            prodTypethree = -1;
            tvSencoundType.setText(R.string.secound_type);
            tvThirdType.setText(R.string.third_type);
            Drawable dr = getResources().getDrawable(R.drawable.heart_select);
            Drawable drUn = getResources().getDrawable(R.drawable.heart_unselect);

            // 必须设置图片大小，否则不显示
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            // setCompoundDrawables draws nothing unless bounds are set, so each drawable is sized
            // to its own minimum size.
            drUn.setBounds(0, 0, drUn.getMinimumWidth(), drUn.getMinimumHeight());
            switch (action) {
                case 1:        //商品
                    tvSelectService.setCompoundDrawables(drUn, null, null, null);
                    tvSelectGoods.setCompoundDrawables(dr, null, null, null);
                    break;
                case 2:        //服务
                    tvSelectService.setCompoundDrawables(dr, null, null, null);
                    tvSelectGoods.setCompoundDrawables(drUn, null, null, null);
                    break;
            }
        } else {
            return;
        }
        // Only reached when the choice changed, since the else branch returns first.
        goodType = action;
    }

    /**
     * @param type1Id 一级分类ID
     */
    private void loadAndShowSecoundType(int type1Id) {
        // Each first-level type keeps its own cached list. A cached list, even an empty one, is
        // shown at once with no request. Other type values skip both caches and always send a
        // request.
        switch (type1Id) {
            case 1:        //服务
                if (secTypeServiceList != null) {
                    popSecound = new ListOfTypePop(getActivity(), secTypeServiceList, null, 2);
                    popSecound.setOnBottomClickListener(this);
                    popSecound.show(tvSelectService);
                    return;
                }
                break;
            case 2:        //商品
                if (secTypeGoodList != null) {
                    popSecound = new ListOfTypePop(getActivity(), secTypeGoodList, null, 2);
                    popSecound.setOnBottomClickListener(this);
                    popSecound.show(tvSelectService);
                    return;
                }
                break;
        }
        // The request posts type1Id to Type2Servlet. The error listener is null, so a failed
        // request shows no popup and leaves the cache empty, and the next click tries again.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type1Id", type1Id);
        LlJsonHttp request = new LlJsonHttp(getActivity(), com.android.volley.Request.Method.POST, "Type2Servlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("obj")) {
                                // The "obj" value is read as a string and parsed again as a JSON
                                // array.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
                                int len = jsonArray.length();
                                List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    try {
                                        // Entries Gson cannot map are skipped. The popup is built
                                        // from this same list, so the positions it reports still
                                        // index into the cached list.
                                        SecondTypeBean stb = VolleyHttp.getGson().fromJson(json.toString(), SecondTypeBean.class);
                                        list.add(stb);
                                    } catch (JsonSyntaxException e) {
                                        continue;
                                    }
                                }
                                // The parsed list is cached for the type that was requested, then
                                // shown anchored at the service label.
                                switch (type1Id) {
                                    case 1:            //服务
                                        secTypeServiceList = list;
                                        popSecound = new ListOfTypePop(getActivity(), secTypeServiceList,
                                                null, 2);
                                        popSecound.setOnBottomClickListener(ProductApproveGroupFragment.this);
                                        popSecound.show(tvSelectService);
                                        break;
                                    case 2:        //商品
                                        secTypeGoodList = list;
                                        popSecound = new ListOfTypePop(getActivity(), list,
                                                null, 2);
                                        popSecound.setOnBottomClickListener(ProductApproveGroupFragment.this);
                                        popSecound.show(tvSelectService);
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
        rq.add(request);
    }

    private void loadAndShowThirdType(int id) {
        // Third-level types are not cached, so every click fetches them again from Type3Servlet
        // with the second-level id.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type2Id", id);
        LlJsonHttp request = new LlJsonHttp(getActivity(), com.android.volley.Request.Method.POST, "Type3Servlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("obj")) {
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    ThirdTypeBean ttbBean = VolleyHttp.getGson().fromJson(json.toString(), ThirdTypeBean.class);
                                    thirdTypeBeans.add(ttbBean);
                                }
                            }
                            // The popup is shown even when the response has no "obj", and then it
                            // lists no items.
                            popThird = new ListOfTypePop(getActivity(), null, thirdTypeBeans, 3);
                            popThird.setOnBottomClickListener(ProductApproveGroupFragment.this);
                            popThird.show(tvSelectService);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
        rq.add(request);
    }

    @Override
    public void onSecoundTypeItemClick(int id) {
        // id is a position in the popup, so it indexes the cached list that matches goodType; the
        // popup was built from that same list.
        SecondTypeBean bean = null;
        if(goodType == 1) {
            bean = secTypeServiceList.get(id);
        } else {
            bean = secTypeGoodList.get(id);
        }
        // Storing a new second-level id clears the third-level choice and its label, since the old
        // third-level id belongs to another parent.
        prodTypeTow = bean.getId();        //这里将其他选择项回复到初始值
        prodTypethree = -1;
        tvThirdType.setText(R.string.third_type);
        StringUtil.setTextViewString(tvSencoundType, bean.getName(), 4);
    }

    @Override
    public void onThirdTypeItemClick(ThirdTypeBean bean) {
        StringUtil.setTextViewString(tvThirdType, bean.getName(), 4);
        // A third-level choice is what check() needs before it allows a submit.
        prodTypethree = bean.getId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CODE_PICK_IMGS) {
            // Picker results carry back the action sent in onClick and are routed by it. If the
            // picker returns with nothing in Bimp.selectBitmap, the earlier list is kept and only
            // the button label is refreshed.
            int action = data.getExtras().getInt("action");
            switch (action) {
                case 1:        //选择商品图片
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListDetail = Bimp.getList();
                    }
                    if (imgListDetail != null) {
                        if (imgListDetail.size() == 0) {
                            buSelectImgs.setText("点击选择");
                        } else {
                            // Example: with three detail images chosen, the button reads "已选择3张".
                            buSelectImgs.setText("已选择" + imgListDetail.size() + "张");
                        }
                    }
                    break;
                case 0:
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListLogo = Bimp.getList();
                    }
                    if (imgListLogo != null) {
                        if (imgListLogo.size() == 0) {
                            buSelectLogo.setText("点击选择");
                        } else {
                            buSelectLogo.setText("已选择");
                        }
                    }
                    break;
                // The thumbnail is not stored as picked. Its first image is sent to the crop
                // activity, and the button label is only updated once the crop returns.
                case 2:        //主图
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListZhuTu = Bimp.getList();
                        String path = imgListZhuTu.get(0).getImagePath();
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        crop(uri);
                    }
                    break;
            }
        } else {
            // A cancelled crop returns no data and changes nothing. A missing bitmap shows a retry
            // toast and keeps the uncropped path in imgListZhuTu.
            if (requestCode == CROP_REQUEST_CODE) {        //处理裁剪返回的结果
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap == null) {
                        ToastUtil.show(getActivity(), "图片裁剪失败，请重试");
                        return;
                    } else {
                        // The cropped bitmap is saved to a file and replaces the first thumbnail
                        // item, so the upload sends the cropped file.
                        imgListZhuTu.set(0, saveImage(bitmap));
                        if (imgListZhuTu != null) {
                            if (imgListZhuTu.size() == 0) {
                                buSelectZhuTu.setText("点击选择");
                            } else {
                                buSelectZhuTu.setText("已选择");
                            }
                        }
                    }
                }
            }
            // Only results that are not picker results are passed up to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * 保存裁剪后的图片文件
     *
     * @param photo
     */
    private ImageItem saveImage(Bitmap photo) {
        // The upload needs a file path rather than a bitmap, so the image is written to storage
        // and both the bitmap and its path are kept in the item.
        String path = ImageUtil.savePicToSdcard(photo);
        ImageItem index = new ImageItem();
        index.setBitmap(photo);
        index.setImagePath(path);
        return index;
    }

    /**
     * Runs the upload off the main thread, reading the form fields as they stand when it runs, and
     * returns the server's reply text.
     */
    private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> reMap = new HashMap<String, String>();
            Log.e("upload_info", "上传子线程创建成功");
            reMap.put("goodsName", goodsName);
            // Brand and enterprise name are sent only when non-null; after being typed and cleared
            // they are sent as empty strings. Content is left out when empty.
            if (brand != null) {
                reMap.put("brand", brand);
            }
            if (enterpriseName != null) {
                reMap.put("enterpriseName", enterpriseName);
            }
            reMap.put("format", format);
            reMap.put("unit", unit);
            // Every submit from this form sends marking as "2".
            reMap.put("marking", "2");
            if (content != null && !content.equals("")) {
                reMap.put("content", content);
            }
            // Category ids and the user id go in as strings because the form map holds only string
            // values.
            reMap.put("goodsType", String.valueOf(goodType));
            reMap.put("prodTypeTow", String.valueOf(prodTypeTow));
            reMap.put("prodTypethree", String.valueOf(prodTypethree));
            reMap.put("userId", String.valueOf(app.getUser_2().getId()));
            String url = "http://app.market.example/servlet/shop/ProdSpgwServlet";
            UploadUtil up = UploadUtil.getInstance();
            List<String> pathList = null;
            if (imgListDetail != null) {
                pathList = new ArrayList<String>();
                int size = imgListDetail.size();
                for (int i = 0; i < size; i++) {
                    pathList.add(imgListDetail.get(i).getImagePath());
                }
            }
            File file = null;
            if (imgListLogo != null && imgListLogo.size() != 0) {
                file = new File(imgListLogo.get(0).getImagePath());
            }
            File file0 = null;
            if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
                file0 = new File(imgListZhuTu.get(0).getImagePath());
            }
            Log.e("upload_info", "需要传的数据准备完毕");
            // The thumbnail goes under "xiaoimage", the logo under "trademark", and each detail
            // picture under "image". The logo file is null when no logo was chosen.
            return up.upLoadFiles(getActivity(), file0, "xiaoimage", file, "trademark", pathList, "image", url,
                    reMap);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed first so that either toast shows over the form.
            mLoadingDialog.dismiss();
            if (result == null || "".equals(result)) {
                ToastUtil.show(getActivity(), "服务器返回数据为空");
            } else {
                // Any non-empty reply is shown as a toast. The form is cleared and the listener
                // called only when ShopSP reports flag 0.
                ToastUtil.show(getActivity(), result);
                int flat = ShopSP.getflat(getActivity());
                if (flat == 0) {
                    resetAllView();
                    productApproveSuccessListener.onProductApproveSuccess(true);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e("upload_info", "上传线程结束" + count);
        }

    }

    /**
     * 交保证金的Dialog
     */
    private void showJiaoBaoDialog() {
        // Asks whether to pay the shop margin. The positive button opens
        // ShopWalletSaveMarginActivity and the negative one only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("您还没缴纳保证金，是否去缴纳保证金？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(getActivity(), ShopWalletSaveMarginActivity.class);
                        getActivity().startActivity(in);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Registered by the host through setOnProductApproveSuccessLisener and called with true after
     * a successful submit clears the form.
     */
    public interface OnProductApproveSuccess {
        public void onProductApproveSuccess(boolean isSuccess);
    }

    public void setOnProductApproveSuccessLisener(OnProductApproveSuccess productApproveSuccessListener) {
        this.productApproveSuccessListener = productApproveSuccessListener;
    }

    /**
     * 重置所有的View
     */
    private void resetAllView() {
        // Clearing the text fields fires the watchers, which set goodsName, brand and
        // enterpriseName to empty strings. The explicit null assignments below then leave every
        // text field value null.
        editGoodsName.setText("");
        editEnterpriseName.setText("");
        editFormat.setText("");
        editUnit.setText("");
        editContent.setText("");
        editBrand.setText("");
        imgListLogo = null;
        buSelectLogo.setText("选择商标");
        imgListDetail = null;
        buSelectLogo.setText("选择商标");
        tvSencoundType.setText("二级分类");
        tvThirdType.setText("三级分类");
        prodTypeTow = -1;
        prodTypethree = -1;
        buSelectImgs.setText("选择图片");
        goodsName = null;
        enterpriseName = null;
        format = null;
        unit = null;
        content = null;
        brand = null;
    }

    /**
     * Returns true if any text field value is non-empty or detail pictures were ever picked.
     * Format, unit and content only count once check() has read them.
     */
    public boolean isHadData() {
        return !(StringUtil.isEmpty(goodsName) && StringUtil.isEmpty(enterpriseName) && StringUtil.isEmpty(format)
                && StringUtil.isEmpty(unit) && StringUtil.isEmpty(content) && StringUtil.isEmpty(brand)
                && imgListDetail == null);
    }

    @Override
    public void onDialogDismissByBackKey() {
        // Cancelling with interrupt means onPostExecute will not run, so no reply toast or reset
        // follows a back-key dismiss.
        if (sat != null) {
            sat.cancel(true);
        }
    }

    /**
     * 开启动画
     */
    private void startAnimation() {
        // Fades the hint label from fully visible to transparent over 3.5 seconds, then removes it
        // from layout. setAnimation starts the fade when the view is next drawn.
        AlphaAnimation animation = new AlphaAnimation(1f, 0);
        animation.setDuration(3500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvFlag.setVisibility(View.GONE);
            }
        });
        tvFlag.setAnimation(animation);
    }

}
