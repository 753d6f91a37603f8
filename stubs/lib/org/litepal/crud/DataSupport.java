// Stand-in for LitePal's older DataSupport entry point (org.litepal.android:core is not served by
// Maven Central); the app only calls where(...).find(Class) on it, the same query as LitePal.where.
package org.litepal.crud;

import org.litepal.FluentQuery;
import org.litepal.LitePal;

public class DataSupport extends LitePalSupport {

	public static FluentQuery where(String... conditions) {
		return LitePal.where(conditions);
	}
}
