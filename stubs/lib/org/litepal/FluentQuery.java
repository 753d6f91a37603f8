// Stand-in for LitePal's FluentQuery (org.litepal.android:core is not served by Maven Central).
// Holds the where(...) conditions until find(Class) runs the query.
package org.litepal;

import java.util.List;

public class FluentQuery {

	private final String[] conditions;

	FluentQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public <T> List<T> find(Class<T> modelClass) {
		if (conditions == null || conditions.length == 0) {
			return LitePal.findAll(modelClass);
		}
		return LitePal.query(modelClass, conditions[0], LitePal.args(conditions));
	}
}
