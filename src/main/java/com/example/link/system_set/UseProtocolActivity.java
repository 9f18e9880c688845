/*
 * Shows a plain-text document loaded from the classpath, chosen by the "flag" extra of the
 * launching intent. onCreate reads the whole file line by line and sets it on tv_protocol in a
 * single call; the return button closes the screen.
 */
package com.example.link.system_set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.link.R;
import com.zc.linkwenwen.util.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UseProtocolActivity extends Activity implements View.OnClickListener{
	/* 使用协议文件 */
	private static final String PROTOCOL = "protocol.txt";
	/* 公司介绍 */
	private static final String COMPANY = "company.txt";
	TextView tv_titile_text,tv_protocol;
	Button btn_return;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_protocol);
		MyApplication.getInstance().addActivity(this);
		intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		initView();
		// "company" selects company.txt and replaces the title; "protocol" selects protocol.txt
		// and keeps the layout's title; any other value is used unchanged as the resource name.
		String tmp = bundle.getString("flag");
		if(tmp.equals("company")){
			tmp= COMPANY;
			tv_titile_text.setText("公司介绍");
		}else if(tmp.equals("protocol")){
		     tmp= PROTOCOL;
		}
		// getResourceAsStream looks the name up from the root of the class loader's resources, not
		// relative to this class's package.
		InputStream is = this.getClass().getClassLoader().getResourceAsStream(tmp);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer sb = new StringBuffer();
	    try {
			while (true) {
				String s = br.readLine();
				if (s == null)
					break;
				// readLine strips line terminators, so each line gets a '\n' back; for example, a
				// two-line file becomes "a\nb\n", with a newline after the last line as well.
				sb.append(s + '\n');
			}
			tv_protocol.setText(sb.toString());
			is.close();
		 } catch (IOException e) {
			e.printStackTrace();
		 }
	}
	private void initView() {
		tv_titile_text = (TextView)findViewById(R.id.tv_titile_text);
		tv_protocol = (TextView)findViewById(R.id.tv_protocol);
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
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
}
