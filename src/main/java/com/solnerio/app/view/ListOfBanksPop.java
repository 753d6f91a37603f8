/*
 * Shows a full-screen popup that lists banks and has a search box. Tapping a row passes that
 * BankInfo to the SelectBankListener and closes the popup. The list starts from the one given to
 * the constructor. The search button posts the typed text and the stored bank name to the server,
 * parses the returned array into the search list and rebinds the adapter; clearing the box rebinds
 * the starting list. Row taps read mListSearch, so the tapped index matches whichever list is
 * bound. The listener is read only on a tap, so it must be set by a constructor or
 * setOnBottomClickListener before then.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.BankListAdapter;
import com.solnerio.app.bean.BankInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.SelectBankListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOfBanksPop {

	private PopupWindow mPopupWindow;
	private Context mContext;
	private ListView listView;
	private BankListAdapter adapter;
	/**
	 * Receiver of the chosen bank; it is read on each row tap, not when the popup is built.
	 */
	private SelectBankListener l;
	private EditText editSearch;
	private List<BankInfo> mListDefault; // 默认列表
	/**
	 * List currently bound to the adapter and indexed by row taps; it is replaced or refilled when
	 * search results arrive.
	 */
	private List<BankInfo> mListSearch;
	/**
	 * Created lazily on the first search and reused after that.
	 */
	private RequestQueue rq;// 请求队列
	private Button buSearch;
	/**
	 * Sent with every search as the "recbankname" field.
	 */
	private String bankName;

	public ListOfBanksPop(Context mContext, int i) {
		this.mContext = mContext;
		inti();
	}

	public ListOfBanksPop(Context context, SelectBankListener l,
			List<BankInfo> mListDefault, String bankName) {
		this.mContext = context;
		this.mListDefault = mListDefault;
		this.bankName = bankName;
		this.l = l;
		// 初始化视图
		inti();
	}

	public ListOfBanksPop(Context mContext, int action,
			SelectBankListener listener) {
		this.l = listener;
		this.mContext = mContext;
		inti();
	}

	/**
	 * Inflates the layout, wires the list, search box and button, then builds the popup. Each
	 * constructor calls it last, after its fields are set, because the adapter binds mListDefault
	 * here.
	 */
	private void inti() {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.list_of_type_pop_01,
				null);
		listView = (ListView) rootView.findViewById(R.id.list_type_listview);
		editSearch = (EditText) rootView.findViewById(R.id.editText1);
		buSearch = (Button) rootView.findViewById(R.id.button3);

		// Both fields start as the same list object; a search gives mListSearch a new list, so
		// mListDefault keeps the original banks.
		mListSearch = mListDefault;
		adapter = new BankListAdapter(mContext, mListSearch);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes mListSearch because that list backs the adapter currently set.
				l.onSelectedBank(mListSearch.get(position));
				mPopupWindow.dismiss();

			}
		});

		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 搜索框清空时恢复默认列表
				if ("".equals(s.toString())) {
					mListSearch = mListDefault;
					adapter = new BankListAdapter(mContext, mListSearch);
					listView.setAdapter(adapter);
				}
			}
		});

		buSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = editSearch.getText().toString();
				// Blank input sends no request.
				if (key == null || "".equals(key)) {
					return;
				} else {
					searBankInfos(key, bankName);
				}
			}
		});

		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		// Focusable lets the search EditText take keyboard input inside the popup; together with
		// the background drawable, a touch outside dismisses it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

	}

	public void show(View parent) {

		// Acts as a toggle: a call while the popup is showing dismisses it.
		if (!mPopupWindow.isShowing()) {

			mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			mPopupWindow.dismiss();
		}

	}

	public void setOnBottomClickListener(SelectBankListener l) {
		this.l = l;
	}

	/**
	 * 查询银行信息
	 * 
	 * @param content
	 */
	private void searBankInfos(String content, String bankName) {
		Map<String, Object> reMap;
		// The queue comes from VolleyHttp once and is reused for later searches.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(mContext);
		}

		reMap = new HashMap<String, Object>();
		reMap.put("recbankname", bankName);
		reMap.put("content", content);
		// Posts the two form fields to the shop endpoint; the result is handled in the listener
		// below.
		LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST,
				"shop/BankLikeServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("", response);
						try {

							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject == null)
								return;

							// Only a "flat" value of 0 is taken as success; any other value or a
							// missing key leaves the shown list unchanged.
							if (jsonObject.has("flat")) {
								int s = jsonObject.getInt("flat");
								if (s == 0) {
									JSONArray jsonArray = new JSONArray(
											jsonObject.getString("obj"));
									int size = jsonArray.length();

									// A new list is made when none exists or when the default list
									// is still bound, as on the first search after opening or
									// after the box was cleared. Later searches refill the same
									// search list.
									if (mListSearch == null || mListSearch == mListDefault) {
										mListSearch = new ArrayList<BankInfo>();
									} else {
										// Clearing reuses the existing search list, never the
										// shared default list.
										mListSearch.clear();
									}

									for (int i = 0; i < size; i++) {
										// Each array entry is read as a JSON string and mapped to
										// a BankInfo with the shared Gson.
										String abc = jsonArray.getString(i);
										BankInfo bean = VolleyHttp.getGson()
												.fromJson(abc, BankInfo.class);
										mListSearch.add(bean);
									}

									adapter = new BankListAdapter(mContext,
											mListSearch);
									listView.setAdapter(adapter);
								}
							}

						} catch (JSONException e) {
							// Malformed JSON is only logged, and the list stays as it was.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Network errors are ignored, so a failed search changes nothing on screen.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		rq.add(request);
	}
}
