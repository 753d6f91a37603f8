/*
 * Form screen that either adds a new address or edits the one passed in the "bean" extra, chosen
 * once in onCreate by whether that extra is present. onCreate reads the extra and the card id from
 * CommonUtil.getVipId, then findViewSetOn labels the screen and fills the fields in edit mode. A
 * submit click runs submit, which validates the inputs, shows the loading dialog and hands off to
 * addAddress or changeAddress. Those POST the form with the card id and, when the server answers
 * with flat 0, return the intent with IS_REFRESH set and finish.
 */
package com.solnerio.app.firstapp.cardbagaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写收货人地址
 */
public class CardBagFillInaddressActivity extends Activity implements
        View.OnClickListener {
    /**
     * Created in submit before either request is sent and dismissed by the response and error
     * listeners, so addAddress and changeAddress rely on submit having run first.
     */
    private LoadingDialog mLoadingDialog;

    private RequestQueue rq;

    private EditText editName;
    private EditText editPhone;
    private EditText editAddress;
    private Button buSubmit;

    /**
     * Null in add mode; in edit mode it supplies the prefilled fields and the id sent on update.
     */
    CardBagAddress mCardBagAddress;
    /**
     * Read once in onCreate and sent as cardid with both add and update requests.
     */
    private long cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cardbag_add_address);

        // Both the intent and its extras are checked for null, so starting the screen with no
        // extras falls into add mode.
        Intent getIntent=getIntent();
        if(getIntent!=null) {
            Bundle bundle = getIntent.getExtras();
            if (bundle != null) {
                mCardBagAddress = (CardBagAddress) bundle.getSerializable("bean");
            }
        }
        cardId=CommonUtil.getVipId(this);

        findViewSetOn();
    }

    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        buSubmit = (Button) findViewById(R.id.btn_submit);
        buSubmit.setOnClickListener(this);
        TextView tvTitle=(TextView)findViewById(R.id.shop_title_tv);
        editName=(EditText)findViewById(R.id.edit_name);
        editPhone=(EditText)findViewById(R.id.edit_phone);
        editAddress=(EditText)findViewById(R.id.edit_address);

        // Only edit mode copies the existing name, phone and address into the fields, so the user
        // changes values instead of typing them again.
        if(mCardBagAddress==null){
            tvTitle.setText("添加地址");
            buSubmit.setText("添加");

        }else{
            tvTitle.setText("修改地址");
            buSubmit.setText("修改");
            editName.setText(mCardBagAddress.getName());
            editPhone.setText(mCardBagAddress.getPhone());
            editAddress.setText(mCardBagAddress.getAddress());
        }


    }

    /**
     * 添加收货人收货地址
     */
    private void addAddress(String name, String phone,String address){
        // The queue is fetched on first use and reused for later submits.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardid",cardId);
        reMap.put("name", name);
        reMap.put("phone", phone);
        reMap.put("address", address);


        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "card/AddCommonAddressServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                Log.e("response",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Only flat 0 closes the screen; any other value dismisses the dialog and
                    // leaves the form open with no message, so the user can try again.
                    if(jsonObject!=null&&jsonObject.has("flat")){
                        int flat=jsonObject.getInt("flat");
                        if(flat==0) {
                            ToastUtil.show(CardBagFillInaddressActivity.this,jsonObject.getString("desc"));
                            // Reuses the launching intent as the result, adds IS_REFRESH=true to
                            // it, and returns result code 19 for an add.
                            Intent intent=getIntent();
                            Bundle bundle=new Bundle();
                            bundle.putBoolean("IS_REFRESH",true);
                            intent.putExtras(bundle);
                            setResult(19, intent);
                            finish();

                        }
                    }
                }catch (JSONException e){
                    // A reply that is not JSON, has a non-int flat, or lacks desc on success lands
                    // here with a data-error toast, and the screen stays open.
                    ToastUtil.show(CardBagFillInaddressActivity.this, "数据异常：JSONException");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog closes and the filled form stays for a
                // retry.
                mLoadingDialog.dismiss();
                ToastUtil.show(CardBagFillInaddressActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }


    /**
     * 修改收货人收货地址
     */
    private void changeAddress(String name, String phone,String address){
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardid",cardId);
        // mCardBagAddress is non-null here because submit calls this only in edit mode; its id
        // picks which address the server updates.
        reMap.put("id",mCardBagAddress.getId());
        reMap.put("name", name);
        reMap.put("phone", phone);
        reMap.put("address", address);


        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "card/UpdateCommonAddressServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                Log.e("response",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject!=null&&jsonObject.has("flat")){
                    int flat=jsonObject.getInt("flat");
                    if(flat==0) {
                        ToastUtil.show(CardBagFillInaddressActivity.this,jsonObject.getString("desc"));
                        Intent intent=getIntent();
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("IS_REFRESH",true);
                        intent.putExtras(bundle);
                        // Same result intent as an add, but result code 18 marks an update.
                        setResult(18, intent);
                        finish();

                    }
                }
                }catch (JSONException e){
                    ToastUtil.show(CardBagFillInaddressActivity.this, "数据异常：JSONException");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(CardBagFillInaddressActivity.this, "网络错误");
            }
        });
        rq.add(request);

    }


    @Override
    public void onClick(View view) {

        // Only the back arrow and the submit button register this listener; the back arrow
        // finishes without setResult, so the caller gets the default canceled result.
        switch (view.getId()) {
            case R.id.shop_title_back:// 返回
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }

    }

    /**
     * Checks run in the order name present, phone present, phone format by StringUtil.isTel,
     * address present. The first failure toasts and returns, so nothing is sent. For example, a
     * filled name with an empty phone stops at the second check with only that message.
     */
    private void submit(){
        String name=editName.getText().toString();
        if(StringUtil.isEmpty(name)){
            ToastUtil.show(this,"姓名不能为空！");
            return;
        }
        String phone=editPhone.getText().toString();
        if(StringUtil.isEmpty(phone)){
            ToastUtil.show(this,"手机号不能为空！");
            return;
        }

        if(!StringUtil.isTel(phone)){
            ToastUtil.show(this,"手机号格式不正确！");
            return;
        }
        String address=editAddress.getText().toString();
        if(StringUtil.isEmpty(address)){
            ToastUtil.show(this,"地址不能为空！");
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // The title is set on every submit because the dialog object is kept across submits.
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();

        // The mode chosen in onCreate decides the endpoint: add when no bean was passed, update
        // otherwise.
        if(mCardBagAddress==null){
            addAddress(name,phone,address);
        }else{
            changeAddress(name,phone,address);
        }

    }

}
