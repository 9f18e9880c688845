/*
 * Collects free-text feedback and posts it to the server. A submit click runs uploadProBlemOk,
 * which checks connectivity, then checks that the text is non-empty after Util.replaceBlank, then
 * shows the shared progress dialog and queues a Volley POST carrying the text and the stored
 * user's id. The success listener and the error listener each dismiss that dialog. When the
 * reply's success flag is not "no", the input box is emptied.
 */
package com.example.link.system_set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.link.R;
import com.example.link.entity.ErrorInfo;
import com.example.link.entity.UserInfos;
import com.example.link.view.CustomProgressDialog;
import com.zc.linkwenwen.util.MyApplication;
import com.zc.linkwenwen.util.NetworkControl;
import com.zc.linkwenwen.util.SharedPreferencesUtil;
import com.zc.linkwenwen.util.Util;
import com.zc.linkwenwen.volley.MyHttp;
import com.zc.linkwenwen.volley.MyJson;
import com.zc.linkwenwen.volley.MyVolley;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the click listener for both buttons, so onClick tells them apart by view id.
 */
public class IdeaActivity extends Activity implements View.OnClickListener{
	EditText et_idea_content;
	Button btn_return,btn_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idea);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		et_idea_content = (EditText)findViewById(R.id.et_idea_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_submit:
			uploadProBlemOk();
            break;
		default:
			break;
		}
	}
	/**
	 * Returns 0 on every path, and onClick ignores the value. If the network check fails or the
	 * text is empty, nothing is sent and a toast is shown instead.
	 */
	private int uploadProBlemOk(){
    	 if(!NetworkControl.getNetworkState(getApplicationContext())){
    			Toast.makeText(IdeaActivity.this, 
    					getResources().getText(R.string.network_state), Toast.LENGTH_SHORT).show();
    	   					
    	 }else{
    		//校验不能为空
    		 final String feedback = Util.replaceBlank(et_idea_content.getText().toString());
    		 // The check runs on the replaceBlank result rather than the raw field text, so text
    		 // that replaceBlank reduces to empty is rejected here too.
    		 if (feedback == null || "".equals(feedback)) {
    			 Toast.makeText(IdeaActivity.this, 
    					 getResources().getText(R.string.alert_answer_nulls), Toast.LENGTH_SHORT).show();
    		 }else{
    			 // Read before the request is built and kept final, so that getParams can use its
    			 // id later when Volley builds the POST body.
    			 final UserInfos user = (UserInfos) SharedPreferencesUtil.readInfo(getApplicationContext());
    			 // createDialog sets the static CustomProgressDialog.customProgressDialog field,
    			 // so it must run before show; both listeners below dismiss that same field.
    			 CustomProgressDialog.createDialog(IdeaActivity.this);
    	   		  CustomProgressDialog.customProgressDialog.show();
    	   		  RequestQueue mRequestQueue = MyVolley.getRequestQueue(IdeaActivity.this);
    	   		  //Volley框架使用 StringRequest进行请求
    	   		  StringRequest stringRequest=new StringRequest(Request.Method.POST,MyHttp.USER_SET_IDEA,
    	   				  new Response.Listener<String>() {
    	   					  @Override
    	   					  public void onResponse(String response) {
    	   						  CustomProgressDialog.customProgressDialog.dismiss();
    	   						  ErrorInfo json = (ErrorInfo) MyJson.getSignInInfo(response);
    	   						  // Only the literal "no" counts as failure, and then the server's
    	   						  // exception text is shown as it is; any other value, including
    	   						  // null, takes the success branch.
    	   						  if("no".equals(json.getBoolSuccess())){//服务器报错
    	   							  Toast.makeText(getApplicationContext(), json.getException(), Toast.LENGTH_SHORT).show();
    	   						  }else{
    	   							  Toast.makeText(getApplicationContext(), "已发送", Toast.LENGTH_SHORT).show();
    	   							  // Emptying the field after success leaves the screen open
    	   							  // and ready for a new message.
    	   							  et_idea_content.setText("");
    	   						  }
    	   					  } 
    	   				  }, new Response.ErrorListener() {
    	   					  @Override
    	   					  public void onErrorResponse(VolleyError error) {
    	   						  // Any Volley error, such as a timeout or an error status, shows
    	   						  // the generic busy text instead of a server message.
    	   						  Toast.makeText(getApplicationContext(), getResources().getText(R.string.system_busy), Toast.LENGTH_SHORT).show();
    	   						  CustomProgressDialog.customProgressDialog.dismiss();
    	   					  }
    	   				  }){
    	   			  @Override      
    	   			  protected Map<String, String> getParams() {                  
    	   				  //在这里设置需要post的参数
    	   				  Map<String, String> map = new HashMap<String, String>();                  
    	   				  // "FanKui" and "nameId" are the form field names this endpoint receives.
    	   				  map.put("FanKui", feedback);                
    	   				  map.put("nameId", user.getId());
    	   				  return map;              
    	   			  }   
    	   		  };
    	   		  // Queuing returns at once and the listeners run later on the main thread, so
    	   		  // this method returns before any answer arrives.
    	   		  mRequestQueue.add(stringRequest);
    		 }
    	 }
    	 return 0;
     }
}
