/*
 * Collects written feedback and sends it to the server. Tapping submit checks that the trimmed
 * text is not empty. A background thread then builds the form fields (type, content, token) and
 * passes them to Post with the handler and code 1. The handler reads the JSON reply on the main
 * thread: a success closes the screen, and a failure maps the error code to a message. A token
 * error also calls Common.setShowLoginPage, and any exception while reading the reply is reported
 * to the crash service with the raw reply text attached.
 */
package cn.elmelin.suncharger.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.commonInterface.Common;
import cn.elmelin.suncharger.utils.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pgyersdk.crash.PgyCrashManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OpinionAcitvity extends BaseActivity implements View.OnClickListener{
	
	Button submit ;
	ProgressDialog dialog;
	EditText content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion);
		setTitle(getResources().getString(R.string.opinionTitle));
		initView();
	}

	
	
	/**
	 * Must run after setContentView, because the views it looks up only exist once the layout is
	 * set.
	 */
	public void initView(){
		dialog = new ProgressDialog(mContext);
		submit = this.findViewById(R.id.opinion_submit);
		content = this.findViewById(R.id.opinion_content);
		initOnClick();
	}
	
	public void initOnClick(){
		
		submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the submit button is handled; any other id falls through the switch and nothing
		// happens.
		switch (v.getId()) {
		case R.id.opinion_submit:
			mAdvice();
			break;
		}
	}
	
	
	public void mAdvice(){
		
		// Text made only of spaces trims to empty and is refused like empty text, so nothing is
		// sent.
		if(content.getText().toString().trim().equals("")){
			Toast.makeText(this, getResources().getString(R.string.pleaseCompletedInformation),Toast.LENGTH_LONG).show();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("type","1"));
					list.add(new BasicNameValuePair("content",content.getText().toString().trim()));
					list.add(new BasicNameValuePair("token",Util.configBean.getToken()));
					Post(Util.URL.ADVICE, list, handler, 1);
				}
			}).start();
			
		}
		
	}
	
	/**
	 * Accepts ten digits as 3-3-4 or 2-4-4 groups, with optional parentheses around the first
	 * group and an optional dash or space after each of the first two groups. For example, "(123)
	 * 456-7890" and "12-3456-7890" both match, while "1234-567-890" matches neither pattern.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber)
	{
		boolean isValid = false;
		String expression = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{4})$";
		
		String expression2 = "^\\(?(\\d{2})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		
		CharSequence inputStr = phoneNumber;
		/*
		 * 创建Pattern
		 */
		Pattern pattern = Pattern.compile(expression);
		
		Pattern pattern2 = Pattern.compile(expression2);
		/*
		 * 将Pattern 以参数传入Matcher作Regular expression
		 */
		Matcher matcher = pattern.matcher(inputStr);
		
		Matcher matcher2 = pattern2.matcher(inputStr);
		if(matcher.matches()||matcher2.matches())
		{
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Created on the main thread, so replies posted from the submit thread are handled there and
	 * may touch the views and finish the screen.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// Code 1 is the one mAdvice passes to Post; other codes are ignored.
			if(msg.what == 1){
				try{
					JSONObject json = JSON.parseObject(msg.obj.toString());
					// success is read before the status check; getBooleanValue gives false when
					// the key is absent.
					boolean success = json.getBooleanValue("success");
					// Util.HTTP_STATUS_CODE is a shared static; any status other than 200 is shown
					// as a submit failure, whatever the body says.
					if(Util.HTTP_STATUS_CODE==200){
						if(!success){
							// The inner catch keeps a malformed error code from reaching the outer
							// catch, which would report it as a crash.
							try{
								int errorCode = json.getIntValue("errorCode");
								
								switch (errorCode){
									// Both token errors send the user back to the login page after
									// the toast; codes 1401 and 1405 only show the empty-content
									// message.
									case 1300://Token失效
										ToastShow(getResources().getString(R.string.tokenExpires));
										Common.setShowLoginPage();
										break;
										
										
									case 1400://Token获取错误
										ToastShow(getResources().getString(R.string.cantObtainTokenInfo));
										Common.setShowLoginPage();
										break;
										
									case 1401://数据为空
									case 1405://数据为空
										ToastShow(getResources().getString(R.string.opinionEmpty));
										break;
										
									// An unknown code is appended after the generic message and
									// the colon, e.g. code 1500 shows the message followed by
									// "：1500".
									default:
										ToastShow(getResources().getString(R.string.serverErrorCommonMsg)+"："+ errorCode);
										break;
								}
							}catch(JSONException e){
								e.printStackTrace();
							}
						}else{
							// 提交成功后关闭页面
							ToastShow(getResources().getString(R.string.opinionSubmitSuccess));
							finish();
						}
						
					}else{ 
						// 错误信息
						ToastShow(getResources().getString(R.string.opinionSubmitFailure));
					}
					
				}catch(Exception e){
					// Any failure while reading the reply ends here, including a reply that is not
					// JSON at all.
					dismissDialog();
					PgyCrashManager.reportCaughtException(mContext, new Exception("obj->"+ msg.obj.toString(),e));
					ToastShow(getResources().getString(R.string.serverError));
				}
			}
		}
	};

}
