/*
 * Shows the full detail of one wallet funding record. The ShopBillBean passed in the launching
 * intent supplies the record id, which getData posts to shop/ShopFundingDetailServlet while a
 * loading dialog is shown. On a success flag, the JSON "obj" becomes a FindFunDetail, and setView
 * then combines it with the bill's own note, amount, state and mark into label/value rows for a
 * ListView. setView depends on both fields: shopBillBean comes from the intent, and bean is set
 * only by a successful response. Any other flag closes the screen with a toast.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.bean.FindFunDetail;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金明细详情
 *
 */
public class ShopWalletFindFunDetailActivity extends Activity {

    /**
     * Bill summary read from the intent; it supplies the id sent to the server plus the note,
     * amount, state and mark that setView uses.
     */
    private ShopBillBean shopBillBean;

    private LoadingDialog mLoadingDialog;
    private RequestQueue rq;
    /**
     * Detail parsed from the response "obj"; it is assigned only on flat 0, just before setView
     * runs.
     */
    private FindFunDetail bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_wallet_find_fun_detail);
        // getData only starts the request, and the views it later fills come from the layout set
        // just above, so this order must hold.
        getData();
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("详情");
        View iv_back = findViewById(R.id.shop_title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getData() {
        // The launching intent must carry a serializable ShopBillBean under the key "bean";
        // without it the getFdid call below cannot run and no request is sent.
        shopBillBean = (ShopBillBean) getIntent().getExtras().getSerializable("bean");
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setTitle("详情获取中");
        // The success and error listeners both dismiss this dialog.
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", shopBillBean.getFdid());
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/ShopFundingDetailServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    // The dialog is dismissed before parsing, so a JSONException, which is only
                    // printed, does not leave it on screen.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only flat 0 counts as success; a missing flat or any other value closes the
                    // screen.
                    if ((jsonObject.has("flat")) && (jsonObject.getInt("flat") == 0)) {
                        bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), FindFunDetail.class);
                        setView();
                    } else {
                        finish();
                        ToastUtil.show(ShopWalletFindFunDetailActivity.this, "该详情暂不支持查看");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the dialog closes, leaving the title bar and no detail
                // rows.
                mLoadingDialog.dismiss();
            }
        });
        rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
    }

    /**
     * The note goes into the first view. If the note is empty, a toast is shown and nothing else
     * is filled in. Otherwise the amount is signed, rows are chosen by mark, and two balance rows
     * are appended.
     */
    protected void setView() {
        TextView tv1 = (TextView) findViewById(R.id.textView15);
        TextView tv2 = (TextView) findViewById(R.id.textView16);
        tv1.setText(shopBillBean.getNote());
        if (StringUtil.isEmpty(shopBillBean.getNote())) {
            ToastUtil.show(this, "暂不支持查看该明细哦");
        } else {
            String money = DoubleUtil.keepTwoDecimal(shopBillBean.getFlowmoney());
            // State 0 prefixes "-" to the formatted amount and state 1 prefixes "+". Any other
            // state leaves it unsigned.
            switch (shopBillBean.getState()) {
                case 0:
                    money = "-" + money;
                    break;
                case 1:
                    money = "+" + money;
                    break;
                default:
                    break;
            }
            tv2.setText(money);
            List<String> list = new ArrayList<String>();
            int mark = shopBillBean.getMark();
            // The mark decides which detail fields appear. A mark not matched by any branch adds
            // no middle rows, only the two balance rows below.
            if (mark == 3 || mark == 31 || mark == 32 || mark == 33 || mark == 42 || mark == 43 || mark == 44) {
                list.add("商品名称：" + bean.getGoodsname());
                list.add("下单账号：" + bean.getMobile());
                list.add("会员昵称：" + bean.getNicheng());
                list.add("订单编号：" + bean.getOrderno());
                list.add("订单时间：" + bean.getJiaoyitime());
            } else if (mark == 72) {
                String payname = bean.getPayeename();
                // The payee name row is added only when the name is non-empty; the account and
                // time rows are always added.
                if (!StringUtil.isEmpty(payname))
                    list.add("收款方姓名：" + bean.getPayeename());
                list.add("收款账号：" + bean.getPayeemobile());
                list.add("转账时间：" + bean.getPaytime());
            } else if (mark == 71) {
                String payname = bean.getUsername();
                if (!StringUtil.isEmpty(payname))
                    list.add("付款方姓名 ：" + bean.getUsername());
                list.add("付款账号：" + bean.getUseraccount());
                list.add("转账时间：" + bean.getPaytime());
            } else if (mark == 46) {
                list.add("红包类型：" + bean.getSharetype());
                list.add("红包个数：" + bean.getUsercount());
                list.add("已领取数：" + bean.getFactcount());
                list.add("生成时间：" + bean.getPuttime());
            } else if (mark == 45) {
                list.add("红包类型：" + bean.getSharetype());
                list.add("红包个数：" + bean.getUsercount());
                list.add("已领取数：" + bean.getFactcount());
                list.add("生成时间：" + bean.getPuttime());
                // Mark 45 shows the same rows as 46 plus a revoke time.
                list.add("撤销时间：" + bean.getJiaoyiTime());
            } else if (mark == 82) {
                list.add("产品名称：" + bean.getProname());
                list.add("产品单价：" + DoubleUtil.keepTwoDecimal(bean.getProprice()));
                list.add("订单数量：" + bean.getOrdercount());
                list.add("下单时间：" + bean.getOrdercreatetime());
            } else if (mark == 81) {
                list.add("产品名称：" + bean.getProdname());
                list.add("订单总价：" + DoubleUtil.keepTwoDecimal(bean.getOrderallprice()));
                list.add("订单数量：" + bean.getNums());
                list.add("订单编号：" + bean.getOrdernumber());
                list.add("下单时间：" + bean.getJiaoyiTime());
            } else if (mark == 1 || mark == 11) {
                list.add("银行名称：" + bean.getBanknum());
                if (!StringUtil.isEmpty(bean.getOddnumber()))
                    list.add("流水号：" + bean.getOddnumber());
                switch (bean.getTdstate()) {
                    case 0:
                        list.add("当前状态：待支付");
                        break;
                    case 1:
                        list.add("当前状态：支付成功");
                        list.add("完成时间：" + bean.getComptime());
                        break;
                    case 2:
                        list.add("当前状态：待处理");
                        break;
                    default:
                        break;
                }
            } else if (mark == 48) {
                list.add("管辖半径：" + bean.getRadius() + "里");
                if (!StringUtil.isEmpty(bean.getApplycontent()))
                    list.add("申请理由：" + bean.getApplycontent());
                list.add("添加时间：" + bean.getAddtime());
                list.add("审核时间：" + bean.getExamtime());
            }
            // The first balance row reads a different getter per mark. For 82 it is labelled as
            // the post-trade available amount from curmoney. Mark 1 uses getTotalmoney, while
            // every other mark, 11 included, uses getTotalMoney.
            if (mark == 48) {
                list.add("资金变动前金额：" + DoubleUtil.keepTwoDecimal((bean.getPretotalmoney())) + "元");
            } else if (mark == 82) {
                list.add("交易后可用金额：" + DoubleUtil.keepTwoDecimal((bean.getCurmoney())) + "元");
            } else if (mark == 1) {
                list.add("资金变动前金额：" + DoubleUtil.keepTwoDecimal((bean.getTotalmoney())) + "元");
            } else {
                list.add("资金变动前金额：" + DoubleUtil.keepTwoDecimal((bean.getTotalMoney())) + "元");
            }
            // For mark 82 the second row is derived from curmoney and the bill amount. For
            // example, curmoney 100 and flowmoney 30 give 70 for state 0 and 130 for state 1; any
            // other state adds no row. Every other mark reads endtotalmoney directly.
            if (mark == 82) {
                if (shopBillBean.getState() == 0) {
                    list.add("交易后可用金额：" + DoubleUtil.keepTwoDecimal((bean.getCurmoney() - shopBillBean.getFlowmoney())) + "元");
                } else if (shopBillBean.getState() == 1) {
                    list.add("交易后可用金额：" + DoubleUtil.keepTwoDecimal(bean.getCurmoney() + shopBillBean.getFlowmoney()) + "元");
                }
            } else {
                list.add("资金变动后金额：" + DoubleUtil.keepTwoDecimal((bean.getEndtotalmoney())) + "元");
            }
            ListView listView = (ListView) findViewById(R.id.listView1);
            // The adapter receives the finished list of row strings in the order built above.
            ListDetailAdapter adapter = new ListDetailAdapter(this, list);
            listView.setAdapter(adapter);
        }

    }
}
