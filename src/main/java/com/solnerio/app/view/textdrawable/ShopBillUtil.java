/*
 * Bill helper with three jobs: label constants for each numeric bill type code, a lazily built and
 * cached list of BillFilter options, and two genBill overloads. Each overload looks up "mark" plus
 * a bean's code in a caller-supplied JSONObject and stores the result as the bean's badge text.
 * When the lookup fails or yields nothing usable, the bean gets the fallback "N". The filter list
 * is a single shared static instance, so its selection flags carry over between callers.
 */
package com.solnerio.app.view.textdrawable;

import com.solnerio.app.bean.CardBillBean;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBillUtil {

    /**
     * The suffix mirrors the numeric type code, e.g. TYPE_31 for code 31, matching the codes used
     * in the filter strings of getBillFilters.
     */
    public static final String TYPE_01 = "储值";
    public static final String TYPE_02 = "提现";
    public static final String TYPE_03 = "出售商品（到店结算）";
    public static final String TYPE_04 = "短信费";
    public static final String TYPE_05 = "会员服务权限(代理费)";
    public static final String TYPE_11 = "储值奖励";
    public static final String TYPE_21 = "提现手续费";
    public static final String TYPE_31 = "出售商品（储值结算）";
    public static final String TYPE_32 = "出售商品（银行卡结算）";
    public static final String TYPE_33 = "出售商品（平台币结算）";
    public static final String TYPE_41 = "促销佣金";
    public static final String TYPE_42 = "交易服务费";
    public static final String TYPE_43 = "商品推荐费";
    public static final String TYPE_44 = "赠送红包（出售商品时送出）";
    public static final String TYPE_45 = "撤销红包";
    public static final String TYPE_46 = "发红包";
    public static final String TYPE_61 = "会员服务权限";
    public static final String TYPE_62 = "代理费分润收益";
    public static final String TYPE_63 = "交易红包分润收益";
    public static final String TYPE_64 = "代金券分润收益";
    public static final String TYPE_71 = "转入";
    public static final String TYPE_72 = "转出";
    public static final String TYPE_81 = "购买直营商品";
    public static final String TYPE_82 = "购买装备";
    public static final String TYPE_00 = "未知类型";

    /**
     * Single-character badge texts, one per type code; codes 63 and 64 share the same character.
     */
    public static final String TEXT_DRAB_01 = "储";
    public static final String TEXT_DRAB_02 = "现";
    public static final String TEXT_DRAB_03 = "到";
    public static final String TEXT_DRAB_04 = "短";
    public static final String TEXT_DRAB_05 = "理";

    public static final String TEXT_DRAB_11 = "奖";

    public static final String TEXT_DRAB_21 = "手";

    public static final String TEXT_DRAB_31 = "值";
    public static final String TEXT_DRAB_32 = "银";
    public static final String TEXT_DRAB_33 = "币";

    public static final String TEXT_DRAB_41 = "促";
    public static final String TEXT_DRAB_42 = "服";
    public static final String TEXT_DRAB_43 = "荐";
    public static final String TEXT_DRAB_44 = "赠";
    public static final String TEXT_DRAB_45 = "撤";
    public static final String TEXT_DRAB_46 = "发";

    public static final String TEXT_DRAB_61 = "会";
    public static final String TEXT_DRAB_62 = "代";
    public static final String TEXT_DRAB_63 = "益";
    public static final String TEXT_DRAB_64 = "益";


    public static final String TEXT_DRAB_71 = "入";
    public static final String TEXT_DRAB_72 = "出";

    public static final String TEXT_DRAB_81 = "直";
    public static final String TEXT_DRAB_82 = "装";

    public static final String TEXT_DRAB_00 = "未";
    /**
     * Prefix joined with a bean's code to form the JSON key, e.g. code 41 gives "mark41".
     */
    private static final String MARK = "mark";
    /**
     * Fallback badge text when the JSON lookup produces nothing.
     */
    private static final String TEXT = "N";

    /**
     * Builds the list on the first call and returns that same instance afterwards, so isSelect
     * changes made by one caller are seen by the next.
     */
    public static ArrayList<BillFilter> getBillFilters() {
        if (billFilers != null) {
            return billFilers;
        }
        billFilers = new ArrayList<BillFilter>();
        // Empty code string for the first option, unlike every other entry, which lists explicit
        // codes.
        billFilers.add(new BillFilter("全部", ""));
        billFilers.add(new BillFilter("出售商品", "3,31,32,33"));
        billFilers.add(new BillFilter("储值相关", "1,11"));
        billFilers.add(new BillFilter("转入转出", "71,72"));
        billFilers.add(new BillFilter("提现相关", "2,21"));
        billFilers.add(new BillFilter("赠送红包（出售商品时送出）", "44"));
        billFilers.add(new BillFilter("促销佣金", "41"));
        billFilers.add(new BillFilter("交易服务费", "42"));
        billFilers.add(new BillFilter("商品推荐费", "43"));
        billFilers.add(new BillFilter("短信费", "4"));
        billFilers.add(new BillFilter("撤销红包", "45"));
        billFilers.add(new BillFilter("购买直营商品", "81"));
        billFilers.add(new BillFilter("购买装备", "82"));
        return billFilers;
    }

    /**
     * Public and mutable: anything assigned here is what getBillFilters returns, and setting it to
     * null forces a rebuild on the next call.
     */
    public static ArrayList<BillFilter> billFilers;


    public static ShopBillBean genBill(ShopBillBean bean, JSONObject jsonObject) {
        // String concatenation turns whatever getMark returns into the key, e.g. 31 becomes
        // "mark31".
        String key = ShopBillUtil.MARK + bean.getMark();
        String text = null;
        try {
            // getString throws JSONException when the key is absent; the catch leaves text null so
            // the fallback branch runs.
            text = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses TEXT whenever StringUtil.isEmpty rejects the lookup result, so every bean leaves
        // with some badge text.
        if (StringUtil.isEmpty(text)) {
            bean.setTextDrable(TEXT);
        } else {
            bean.setTextDrable(text);
        }
        // Returns the same bean it was given, modified in place.
        return bean;
    }

    /**
     * Same lookup as the ShopBillBean overload, but keyed on the trade type and stored through the
     * differently named setter.
     */
    public static CardBillBean genBill(CardBillBean bean, JSONObject jsonObject) {
        String key = ShopBillUtil.MARK + bean.getTradetype();
        String text = null;
        try {
            text = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(text)) {
            bean.setTextDrawble(TEXT);
        } else {
            bean.setTextDrawble(text);
        }
        return bean;
    }

}
