/*
 * Orders MyXfBean items by ascending qianyueid using Long.compare.
 */
package com.solnerio.app.wode;

import com.solnerio.app.bean.MyXfBean;

import java.util.Comparator;

/**
 * 按签约id升序排序订单
 */
public class YuYueOrdersComparator implements Comparator<MyXfBean> {

	@Override
	public int compare(MyXfBean o1, MyXfBean o2) {
		long qianyueid1 = o1.getQianyueid();
		long qianyueid2 = o2.getQianyueid();

		return Long.compare(qianyueid1, qianyueid2);
	}

}
