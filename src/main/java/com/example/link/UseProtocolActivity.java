/*
 * Shows a block of plain text chosen by the "flag" extra: "company" loads company.txt and sets the
 * title, and "protocol" loads protocol.txt. The text is read from the class loader's resources
 * line by line into the text view. The only other action is the return button, which closes the
 * screen.
 */
package com.example.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zc.linkwenwen.util.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 使用协议页面
 * 
 */
public class UseProtocolActivity extends Activity implements View.OnClickListener {
	TextView tv_protocol, tv_titile_text;
	Button btn_return;
	Intent intent;
	/**
	 * Resource names looked up from the class loader's root, not Android res/ ids.
	 */
	private static final String PROTOCOL = "protocol.txt";
	private static final String COMPANY = "company.txt";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_protocol);
		MyApplication.getInstance().addActivity(this);
		
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		initView();
		
		// Assumes the launching intent carries a "flag" extra. A value other than the two known
		// ones is used as the resource name itself.
		String tmp = bundle.getString("flag");
		
		if(tmp.equals("company"))
		{
			tmp=COMPANY;
			tv_titile_text.setText("公司介绍");
		}
		else if(tmp.equals("protocol"))
		{
			tmp=PROTOCOL;
		}
		
		InputStream is = this.getClass().getClassLoader().getResourceAsStream(tmp);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		String s = "";
		StringBuffer sb = new StringBuffer();
		try {
			// Every line, including the last, gets "\n" appended, so the shown text ends with a
			// line break.
			while (null != (s = br.readLine())) {
				sb.append(s + "\n");
			}
			tv_protocol.setText(sb.toString());
			// The stream is closed only after a read with no error.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
	}

	private void initView()
	{
		tv_titile_text=(TextView)findViewById(R.id.tv_titile_text);
		tv_protocol = (TextView)findViewById(R.id.tv_protocol);
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			finish();
			break;
		}
	}

}
