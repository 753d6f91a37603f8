// Stand-in for LitePal's LitePalSupport (org.litepal.android:core is not served by Maven Central).
// Base class of the app's stored models: save() inserts the row (or updates it once saved) and
// fills the model's id; update(id) writes the model's fields into the row with that id.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

	public boolean save() {
		long id = LitePal.saveRow(this, LitePal.getId(this));
		if (id > 0) {
			LitePal.setId(this, id);
		}
		return id > 0;
	}

	/** @return 更新的行数 */
	public int update(long id) {
		return LitePal.saveRow(this, id) > 0 ? 1 : 0;
	}
}
