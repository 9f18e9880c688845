/*
 * Shows the task list for the user id passed in the launching intent and lets the user claim
 * finished tasks. onCreate stores the id and then initView, which POSTs it to fetch the list. The
 * parsed tasks are bound to the ListView through the inner adapter. A row's button is active only
 * when the task's completion type is "1". Pressing it opens GainTicketActivity for rule type "17",
 * or otherwise posts a claim through upGainTask. A successful claim fetches the list again and
 * reloads user info. The id field feeds the nameId parameter of every request.
 */
package com.example.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.Tast;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTaskActivity extends Activity implements OnClickListener {
	Button btn_return;
	ListView list;
	String id;
	List<Tast> simpleTast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_task);
		// getExtras() must be non-null and hold "id". It is read before initView because the list
		// request sends it.
		id = this.getIntent().getExtras().getString("id");
		initView();
	}

	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		list = (ListView) findViewById(R.id.list);
		btn_return.setOnClickListener(this);
		uploadProBlem();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns 0 on every path, and the list arrives later through the Volley callbacks. When
	 * offline only a toast is shown, and whatever adapter the ListView already has stays in place.
	 */
	private int uploadProBlem() {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {

			final RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);

			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_TASK_LIST, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("!!!!!!!!!!!!", response);
							// Each successful response builds a new adapter and replaces the old
							// one, so the visible rows always match the latest reply. If parsing
							// yields null, getCount reports 0 rows.
							List<Tast> tmpTastList = MyJson.getTastList(response);
							simpleTast = tmpTastList;
							MyAdapter adapter = new MyAdapter(getApplicationContext(), simpleTast);
							list.setAdapter(adapter);

						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getApplicationContext(),
									getResources().getText(R.string.system_busy),
									Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("nameId", id);
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}
	/**
	 * Non-static inner class, so the row click handlers can call startActivity and upGainTask on
	 * the activity.
	 */
	class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;

		List<Tast> list;
		Context con;

		public MyAdapter(Context con, List<Tast> list) {
			this.list = list;
			// The inflater is only created for a non-null context, and getView depends on it.
			if (con != null) {
				inflater = LayoutInflater.from(con);
			}
			this.con=con;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and their child views are cached in the tag, while
			// recycled views reuse that holder. Because a view can carry a previous row's state,
			// both branches below reset text, background, clickability and listener.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.task_row, null);
				holder = new ViewHolder();
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.btn_gain = (Button) convertView
						.findViewById(R.id.btn_gain);
				holder.tv_titile = (TextView) convertView
						.findViewById(R.id.tv_titile);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_content.setText(list.get(position).getMiaoShu());
			holder.tv_titile.setText(list.get(position).getName());
			if("1".equals(list.get(position).getWanChengType())){
				holder.btn_gain.setClickable(true);
				holder.btn_gain.setText("领取");
				holder.btn_gain.setBackgroundResource(R.drawable.answer_once);
				// Values are captured as finals at bind time, so the listener acts on this
				// position's task even if the list is replaced later.
				final String ruleType = list.get(position).getRuleType();
				final Tast task= list.get(position);
				final Button btn= holder.btn_gain;
				holder.btn_gain.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// rule type 17 is claimed on the ticket screen
						if("17".equals(ruleType)){
							Intent i = new Intent(getApplicationContext(),GainTicketActivity.class);
							Bundle b = new Bundle();
							b.putString("RuleId", task.getRuleId());
							b.putString("MyRuleId", task.getMyRuleId());
							i.putExtras(b);
							startActivity(i);
						}else{
							upGainTask(task,btn);
						}
						
					}
				});
			}else{
				holder.btn_gain.setClickable(false);
				holder.btn_gain.setText("未达成");
				holder.btn_gain.setBackgroundResource(R.drawable.answer_once2);
				// Replaces any claim listener left on a recycled view, so an unfinished row cannot
				// fire another task's claim.
				holder.btn_gain.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						
					}
				});
			}
			
			return convertView;
		}
	}

	private static class ViewHolder {

		TextView tv_content;
		Button btn_gain;
		TextView tv_titile;
	}
	/**
	 * Returns 0 on every path. The outcome is reported through toasts, a list refresh and a
	 * user-info reload in the callbacks.
	 */
	private int upGainTask(final Tast task,final Button btn) {
		if (!NetworkControl.getNetworkState(getApplicationContext())) {
			Toast.makeText(this, getResources().getText(R.string.network_state),
					Toast.LENGTH_SHORT).show();
		} else {

			// createDialog must run first, because show and both dismiss calls go through the
			// static customProgressDialog field it sets.
			CustomProgressDialog.createDialog(this);
			CustomProgressDialog.customProgressDialog.show();
			final RequestQueue mRequestQueue = MyVolley.getRequestQueue(this);

			StringRequest stringRequest = new StringRequest(Method.POST,
					MyHttp.USER_GAIN_TASK, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The dialog is dismissed first in both the success and the error
							// callback, so it never stays up after a reply.
							CustomProgressDialog.customProgressDialog.dismiss();
							ErrorInfo infoUser = (ErrorInfo) MyJson
									.getSignInInfo(response);
							// Only the exact string "yes" counts as success; any other value,
							// including null, shows the failure toast.
							if ("yes".equals(infoUser.getBoolSuccess())) {
								Toast.makeText(MyTaskActivity.this, getResources().getString(R.string.gain_yes), Toast.LENGTH_SHORT).show();
								// The list is fetched again so the claimed row shows the server's
								// new state.
								uploadProBlem();
								MyVolley.getReloadUserInfo(MyTaskActivity.this,id);
							} else {
								Toast.makeText(MyTaskActivity.this, getResources().getString(R.string.gain_no), Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							CustomProgressDialog.customProgressDialog.dismiss();
							Toast.makeText(getApplicationContext(),
									getResources().getText(R.string.system_busy),
									Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					Log.e(task.toString(),id);
					map.put("nameId", id); 
					// The rule fields come from the task captured when the row was bound.
					map.put("RuleId", task.getRuleId()); 
					map.put("MyRuleId", task.getMyRuleId()); 
					map.put("Additional", task.getAdditional()); 
					return map;
				}
			};
			mRequestQueue.add(stringRequest);
		}
		return 0;
	}

}
