/*
 * Collects a public facility's name, note, scale, type, state and map point, and posts them to the
 * "AddTCommunalFacilities" endpoint. The form either creates a new record or, when a serialized
 * facility arrives under "bean", edits that one. onCreate reads that extra before binding views,
 * because upDateView uses it to choose the title, hide the validity row and prefill the form.
 * Spinner and radio listeners keep the type, scale and state fields current, and the map picker
 * result fills the coordinates. Submitting runs checkData and then apply, which shows a loading
 * dialog and queues a Volley request whose success closes the screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.CommunalFacilities;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加公共设施界面
 */
public class AddCommunalFacilitiesctivity extends Activity implements View.OnClickListener {


    /**
     * Request code for the map point picker; onActivityResult only reads results that come back
     * under this code.
     */
    private final int START_BAIDU_MAP = 18;//打开百度地图请求码
    private TextView tvSelectedPoint;
    private EditText editMessage;//选择理由
    private EditText editName;//设置名称
    private LoadingDialog mLoadingDialog;

    private Spinner spinnerScale;//规模的spinner
    private Spinner spinnerType;//类型的spinner
    private RadioButton rbState;

    /**
     * Spinner positions are zero-based, so these fields hold the position plus one. The default of
     * 1 matches the first entry before any selection.
     */
    private int type = 1;//类型
    private int scale = 1;//规模
    /**
     * Kept in step with rbState: checked gives 0 and unchecked gives 1.
     */
    private int state = 0;//状态 --0=正常、1=暂停

    /**
     * Non-null only when an existing facility was passed in. It switches the screen into edit mode
     * and supplies the id sent on submit.
     */
    private CommunalFacilities communalFacilities;//传递的数据

    /**
     * Stays 0 until a point is picked or loaded; checkData treats 0 as no point chosen.
     */
    private double xpoint;//纬度
    private double ypoint;//经度

    private RequestQueue rq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_name);

        // Must run before findViewSetOn, since upDateView reads communalFacilities to choose
        // between add and edit mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            communalFacilities = (CommunalFacilities) extras.getSerializable("bean");
        }

        findViewSetOn();
    }

    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.view_select_radius).setOnClickListener(this);
        upDateView();
    }

    private void upDateView() {
        tvSelectedPoint = (TextView) findViewById(R.id.tv_postion);
        editMessage = (EditText) findViewById(R.id.et_liyou);
        editName = (EditText) findViewById(R.id.paab_edit_specname);
        findViewById(R.id.shop_logout_btn).setOnClickListener(this);
        spinnerScale = (Spinner) findViewById(R.id.spinner_2);
        spinnerType = (Spinner) findViewById(R.id.spinner_1);
        rbState = (RadioButton) findViewById(R.id.radioButton);

        spinnerScale.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to scale 1 and position 2 to scale 3; setDataFormLastAct applies
                // the reverse mapping.
                scale = position + 1;//规模
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rbState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选中正常
                    state = 0;
                } else {
                    //选中暂停
                    state = 1;
                }
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        if (communalFacilities != null) {
            tvTitle.setText("修改信息");
            setDataFormLastAct();
        } else {
            // In add mode the view_isvalueable row is hidden, so it only shows when editing.
            findViewById(R.id.view_isvalueable).setVisibility(View.GONE);
            tvTitle.setText("添加公共设施信息");
        }
    }

    private void setDataFormLastAct() {
        editName.setText(communalFacilities.getName());
        editMessage.setText(communalFacilities.getNote());
        scale = communalFacilities.getScale();
        type = communalFacilities.getType();
        // Converts the stored 1-based values back to spinner positions; for example, scale 3
        // selects position 2.
        spinnerScale.setSelection(scale - 1);
        spinnerType.setSelection(type - 1);
        if (communalFacilities.getState() == 0) {
            rbState.setChecked(true);
        } else {
            rbState.setChecked(false);
        }
        xpoint = communalFacilities.getXpoint();
        ypoint = communalFacilities.getYpoint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_logout_btn:
                checkData();
                break;
            case R.id.view_select_radius:
                Intent inItemAdr = new Intent(AddCommunalFacilitiesctivity.this, SeleBmapPointActivity.class);

                // Passes the current point only once one exists, so the picker opens at a loaded
                // or previously picked location and otherwise receives no coordinates.
                if (xpoint > 0) {
                    inItemAdr.putExtra("lat", xpoint);
                    inItemAdr.putExtra("lon", ypoint);
                }
                startActivityForResult(inItemAdr, START_BAIDU_MAP);
                break;
            case R.id.shop_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_BAIDU_MAP:
                // The result code is not checked. Any return carrying data replaces the point, and
                // a return without data keeps the old one.
                if (data != null) {
                    Bundle b = data.getExtras();
                    String locationAddr = b.getString("address");// 接收传递过来的参数
                    xpoint = b.getDouble("lat");
                    ypoint = b.getDouble("lon");
                    tvSelectedPoint.setText(locationAddr);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 网络请求
     *
     * @param name     设施名称
     * @param describe 设施说明
     */
    private void apply(String name, String describe) {

        // The dialog is built once and reused for later submissions.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(AddCommunalFacilitiesctivity.this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();


        Map<String, Object> reMap = new HashMap<>();
        reMap.put("name", name);
        reMap.put("xpoint", xpoint);
        reMap.put("ypoint", ypoint);
        reMap.put("note", describe);

        // The scale sent is the one chosen in the scale spinner.
        reMap.put("scale", scale);

        reMap.put("type", type);
        reMap.put("state", state);

        // The request carries the existing facility's id only in edit mode.
        if (communalFacilities != null) {
            reMap.put("tcommnualid", communalFacilities.getId());
        }

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "AddTCommunalFacilities", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("response", response);
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The reply's "flat" field must be 0 to count as success. Any other value, or
                    // no such field, only dismisses the dialog and leaves the form open with no
                    // message.
                    if (jsonObject.has("flat")) {
                        int flag = jsonObject.getInt("flat");
                        if (flag == 0) {
                            ToastUtil.show(AddCommunalFacilitiesctivity.this, "操作成功");
                            AddCommunalFacilitiesctivity.this.finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(AddCommunalFacilitiesctivity.this, "JSONException");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(AddCommunalFacilitiesctivity.this, "网络错误！");
            }
        });

        // The request queue is fetched once and reused for later submissions.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }


    private void checkData() {
        // The description may be empty; only the name and the point are required.
        String describe = editMessage.getText().toString();//这里为说明

        String name = editName.getText().toString();//这里为名称
        if (StringUtil.isEmpty(name)) {
            ToastUtil.show(this, "请填写设置名称");
            return;
        } else if (xpoint == 0) {
            ToastUtil.show(this, "请选择位置坐标");
            return;
        } else {
            apply(name, describe);
        }
    }
}
