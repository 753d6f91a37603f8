/*
 * Collects a voucher form (count, per-unit amount, share text, start and end dates, optional
 * product list), checks it, asks the user to confirm, posts it to the server and then shares the
 * link the server returns. findViewSetOn wires the views, and onClick sends each tap to its
 * handler. The plus and minus buttons rewrite the count field, and its TextWatcher keeps num in
 * step with it. The date rows fill validb and valide, and the product row's result fills pids1 in
 * onActivityResult. Submitting runs confirmData, then showConfirmDialog, then submitOrder, whose
 * success callback calls share.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShare;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.umeng.socialize.media.UMImage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代金券分享
 */
public class ShopShareDaijinquanActivity extends Activity implements View.OnClickListener{

    // 数量，默认1个
    private int num = 1;
    private Button buSubmit,buAdd,buDel;
    private EditText editNums;
    private EditText editMessage;
    private EditText editDesc;
    private SolnerioApplication app;
    /**
     * Shop id, read once from ShopSP in findViewSetOn and sent as "shopid" with every submission.
     */
    private long qianId;
    private LoadingDialog mLoadingDialog;
    /**
     * Created on the first submission and reused for all later ones.
     */
    private RequestQueue rq;
    /**
     * Replaced each time a date picker opens, so a confirm callback reads the picker from the
     * dialog that was opened last.
     */
    private WheelMain wheelMain;
    private RelativeLayout mRelativeLayout;
    private TextView tvMarking, tvValidb, tvValide;
    private RelativeLayout viewValidb, viewValide;
    //类型 代金券4；团购卷5
    private int mark = 4;
    
    /**
     * Stays null until a product selection returns; an empty value is sent to the server as "0".
     */
    private String pids1; //限制商品编号，逗号分隔
    private String pids5;
    private int marking;
    
    /**
     * Indexed by mark-1, so mark 4 picks index 3 and mark 5 picks index 4; a mark outside 1 to 5
     * would throw ArrayIndexOutOfBoundsException.
     */
    private String[] typeNames = {"新用户注册红包","老用户回馈红包","新老用户福利红包","代金券","团购卷"};
    
    private AlertDialog.Builder mAlertDialog;
    /**
     * Set only by the start picker, and only to a time that is today or later; confirmData
     * compares it with valide as plain strings.
     */
    private String validb;
    private String valide;
    private View timepickerview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_daijinquan);
        SoftPanUtil.setOnTouchOutsideHideSoftPan(this , this.findViewById(R.id.root));
        app = (SolnerioApplication)this.getApplication();
        findViewSetOn();
    }

    /**
     * Binds views and click listeners, so it must run after setContentView has inflated the
     * layout.
     */
    private void findViewSetOn(){
        
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        
        mRelativeLayout = (RelativeLayout)findViewById(R.id.view_select_prod);
        viewValidb = (RelativeLayout)findViewById(R.id.view_select_validb);
        viewValide = (RelativeLayout)findViewById(R.id.view_select_valide);
        tvMarking = (TextView)findViewById(R.id.textView1);
        tvValidb = (TextView)findViewById(R.id.textView1_validb);
        tvValide = (TextView)findViewById(R.id.textView1_valide);
        
        mRelativeLayout.setOnClickListener(this);
        mRelativeLayout.setOnClickListener(ShopShareDaijinquanActivity.this);
        viewValide.setOnClickListener(ShopShareDaijinquanActivity.this);
        viewValidb.setOnClickListener(ShopShareDaijinquanActivity.this);
        
        qianId = ShopSP.getQianyueid(this);
        
        buSubmit = (Button)findViewById(R.id.shop_logout_btn);
        buSubmit.setOnClickListener(this);
        
        TextView tvTitle = (TextView)findViewById(R.id.shop_title_tv);
        tvTitle.setText("发代金券");
        editNums = (EditText)findViewById(R.id.editText1);
        editMessage = (EditText)findViewById(R.id.editTextMessage);
        editDesc = (EditText)findViewById(R.id.editTextMessage0);
        buAdd = (Button)findViewById(R.id.button1);
        buDel = (Button)findViewById(R.id.item_list_add_bu_del);
        
        
        // Keeps num equal to the field's integer. Empty text gives 0. Text that parseInt rejects,
        // such as one too large for an int, also gives 0 and clears the field, which runs this
        // watcher again with empty text.
        editNums.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String strNum = s.toString();
                if(!"".equals(strNum)){
                    try{
                        num = Integer.parseInt(strNum);                     
                    }catch(NumberFormatException nfe){
                        num = 0;
                        editNums.setText("");
                    }
                }else num = 0;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Set after the watcher is attached, so the field and num both start at 1.
        editNums.setText("1");
        buAdd.setOnClickListener(this);
        buDel.setOnClickListener(this);
    }

    /**
     * Builds a fresh picker set to today each time it is called. On confirm, the picked time is
     * kept only if TimeUtil says it is today or later; otherwise validb is left as it was and a
     * toast is shown. Cancel changes nothing.
     */
    private void showTimePickValidb() {
    	
    	timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		timepickerview.findViewById(R.id.textView1).setVisibility(View.GONE);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		
		
		
		mAlertDialog = new AlertDialog.Builder(this);		
		mAlertDialog.setTitle("选择时间");
		mAlertDialog.setView(timepickerview);
		mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String time = wheelMain.getTime();
				boolean isBig = TimeUtil.isTimeBigOrSameToday(time);
				if(isBig){
					validb = time;
					tvValidb.setText(validb);
					
				}else{
					ToastUtil.show(ShopShareDaijinquanActivity.this, "不能选择今天以前的时间哦");
				}
			}
		});
		mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
			}
		});
		mAlertDialog.show();
		
	}
	
    /**
     * Works the same as showTimePickValidb but writes valide. Neither picker checks the other
     * date; the order of the two is checked in confirmData.
     */
    private void showTimePickValide() {
    	
    	timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		timepickerview.findViewById(R.id.textView1).setVisibility(View.GONE);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		
		mAlertDialog = new AlertDialog.Builder(this);
		mAlertDialog.setTitle("选择时间");
		mAlertDialog.setView(timepickerview);
		mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String time = wheelMain.getTime();
				boolean isBig = TimeUtil.isTimeBigOrSameToday(time);
				if(isBig){
					valide = time;
					tvValide.setText(valide);
					
				}else{
					ToastUtil.show(ShopShareDaijinquanActivity.this, "不能选择今天以前的时间哦！");
				}
			}
		});
		mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mAlertDialog.show();
		
	}
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        // Only the text is set here and the watcher then updates num, e.g. num 3 becomes the text
        // "4", which sets num to 4.
        case  R.id.button1:
            // num 由输入框的监听更新
            editNums.setText(String.valueOf(num + 1));
            break;
        case R.id.shop_title_back:
            finish();
            break;
        // 点击确定按钮
        case R.id.shop_logout_btn:
            confirmData();
            break;
        // Steps down only while num is above 1, so the buttons never go below 1; typing can still
        // set 0, which confirmData rejects.
        case R.id.item_list_add_bu_del:
            if(num > 1){
                editNums.setText(String.valueOf(num - 1));
            }
            break;
        case R.id.btn_history:
			Intent intent = new Intent(this, ShopShareHistoryActivity.class);
			intent.putExtra("action", 1);
			startActivity(intent);
			break;
        // Opened with request code 17, but onActivityResult checks only for result code 18.
        case R.id.view_select_prod:
			Intent selectIntent = new Intent(this, ShopShareSelectProdActivity.class);
			selectIntent.putExtra("marking", 1);
			this.startActivityForResult(selectIntent, 17);
			
			break;
		
        case R.id.view_select_validb:
			showTimePickValidb();
			
			break;
		case R.id.view_select_valide:
			showTimePickValide();
			
			break;
		default:
			break;
        }
    }
    
    // 网络请求，提交订单
    private void submitOrder(final double putmoney){
        
        // 显示加载中
        if(mLoadingDialog == null){
            // Created on the first submission and reused afterwards; each response path dismisses
            // it.
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("生成中");
        }
        mLoadingDialog.show();
        
        // 分享语
        String desc = editDesc.getText().toString();
        
        Map<String, Object> reMap = new HashMap<String, Object>();
        // The share text is sent only when the user typed something.
        if(desc != null && !"".equals(desc)){
            reMap.put("sharedesc", desc);
        }
        reMap.put("shopid", qianId);
        reMap.put("putmoney", putmoney);
        reMap.put("usercount", num);
        reMap.put("mark", mark);

        // mark is never reassigned in this class, so this branch always runs and the dates are
        // sent.
        if(mark == 4 || mark == 5){
			reMap.put("validb", validb);
			reMap.put("valide", valide);
			if(StringUtil.isEmpty(pids1)) reMap.put("productidstr", "0");
			else reMap.put("productidstr", pids1);
		}

        
        // Volley runs these callbacks on the main thread, so they can update the dialog and show
        // toasts directly.
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "RegUserShareServlet", reMap , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only "flat" equal to 0 counts as success. If "obj", "shopname" or "shareurl"
                    // is missing, the JSONException handler dismisses the dialog and shows the
                    // data-error toast.
                    if(jsonObject != null && jsonObject.has("flat") 
                            && jsonObject.getInt("flat") == 0){
                        ToastUtil.show(ShopShareDaijinquanActivity.this, jsonObject.getString("desc"));
                        
                        JSONObject obj = jsonObject.getJSONObject("obj");
                        
                        // Dismissed before share so the loading dialog does not cover the share
                        // screen.
                        mLoadingDialog.dismiss();
                        
                        // 分享
                        share(ShopShareDaijinquanActivity.this, typeNames[mark-1]
                        		, obj.getString("shopname") + "的店正在发" + typeNames[mark-1]
                        		, obj.getString("shareurl"));
                    }else{
                        mLoadingDialog.dismiss();
                        ToastUtil.show(ShopShareDaijinquanActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(ShopShareDaijinquanActivity.this, "数据出错：JSONException");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopShareDaijinquanActivity.this, "网络错误");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }
    
    // 点击生成之前判断
    private void confirmData(){
        
        // Also catches an empty or invalid count field, because the watcher sets num to 0 for
        // those.
        if(num < 1){
            ToastUtil.show(this, "数量不能为0");
            return;
        }
        
        if(mark == 4 || mark == 5){
			if(StringUtil.isEmpty(validb)){
				ToastUtil.show(this, "请选择开始时间");
				return;
			}
			if(StringUtil.isEmpty(valide)){
				ToastUtil.show(this, "请选择结束时间");
				return;
			}
			
			// Compared as strings, not as dates; equal start and end values pass.
			if(validb.compareTo(valide) > 0){
				ToastUtil.show(this, "结束时间必须在开始时间之后");
				return;
			}
		}
        
        String strMoney = editMessage.getText().toString();
        if(strMoney != null && !"".equals(strMoney)){
            
            double putmoney;
            double moneyForShow;
            try{
                // Fails only on text Double cannot parse; the toast then asks for a valid amount.
                moneyForShow = Double.parseDouble(strMoney) - 0.0;
            }catch(NumberFormatException nfe){
                ToastUtil.show(this, "请输入正确的金额");
                return;
            }
            // Rejects zero and negative amounts, such as "0" or "-5".
            if(moneyForShow <= 0.0){
                ToastUtil.show(this, "单个红包金额必须大于零元！");
                return;
            }
            
            // Parses the same text again, so it gives the same value as moneyForShow.
            putmoney = Double.parseDouble(strMoney);
            
            // Lines shown in the confirm dialog; for num 3 and amount "2.5" the last two read
            // "数量：3个" and "单个金额：2.5元".
            String[] strs = {"","",""};
			strs[0] = "类型：" + typeNames[mark-1];
            strs[1] = "数量：" + num + "个";
            strs[2] = "单个金额：" + putmoney + "元";
            showConfirmDialog(strs, putmoney);
        }else{
            ToastUtil.show(this, "请输入金额");
            return;
        }
        
        
    }
    
    /**
     * The items have no listener, so tapping them does nothing; only the button calls submitOrder,
     * with the amount confirmData already checked.
     */
    private void showConfirmDialog(String[] strs, final double money){
        new AlertDialog.Builder(this)
        .setTitle("确认信息")
        .setItems(strs, null)
        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                submitOrder(money);
            }
        }).show();
    }
    
    // 友盟分享
    private void share(Activity mContext, String title, String content, String tagetUrl) {
        // The share always uses the fixed share_hongbao drawable as its image, along with the
        // given title, content and link.
        UmShare umShare = new UmShare(mContext);
        UMImage uMImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_hongbao));
        umShare.setShareContent(title, content, tagetUrl, uMImage);

        umShare.share();

    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 18 with data is handled; the request code is not checked.
		if(resultCode != 18 || data == null) return;
		Bundle bundle = data.getExtras();
		if(bundle != null){
			// "strs" holds comma-separated product ids; a null or empty value means no limit and
			// is shown as all products.
			pids1 = bundle.getString("strs");
			if(!StringUtil.isEmpty(pids1)){
				// String.split drops trailing empty entries, so "3,7," gives two ids and the label
				// reads "已选择(2)".
				String[] strs = pids1.split(",");
				tvMarking.setText("已选择(" + strs.length + ")");
			}else{
				tvMarking.setText("已选择(全部)");
			}
		}
	}
}
