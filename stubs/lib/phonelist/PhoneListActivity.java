// Stand-in for the phonelist contact picker (no source or artifact came with the project).
// Lists the phone numbers in the platform contacts provider; a tap returns RESULT_OK with the
// extras "phone" (the number as stored) and "name" (the contact's display name), which is how
// the callers read it in onActivityResult. Back returns RESULT_CANCELED without data.
package phonelist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class PhoneListActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String[] COLUMNS = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };

	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择联系人");
		ListView listView = new ListView(this);
		setContentView(listView);
		cursor = getContentResolver().query(Phone.CONTENT_URI, COLUMNS, null, null,
				Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("phone", c.getString(c.getColumnIndexOrThrow(Phone.NUMBER)));
		data.putExtra("name", c.getString(c.getColumnIndexOrThrow(Phone.DISPLAY_NAME)));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
}
