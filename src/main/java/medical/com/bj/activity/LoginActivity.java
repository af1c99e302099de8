/*
 * Lets a user sign in to the SSO service and then return to WebViewActivity. Edits to the name and
 * password fields decide whether the login button is active. A tap passes the password through
 * SHA1Util.encrypt and calls SSOApi.getInstance().login on a worker thread, and the result comes
 * back on the UI thread through a Handler. On success the name and processed password are saved
 * and WebViewActivity opens with the url taken from the launching intent. The back key, the home
 * item and login_back also go to WebViewActivity, while two links open RegisterActivity or a
 * forgot-password page.
 */
package medical.com.bj.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import medical.com.bj.MainApplication;
import medical.com.bj.R;
import medical.com.bj.api.SSOApi;
import medical.com.bj.entity.ApiResult;
import medical.com.bj.tools.SHA1Util;
import medical.com.bj.tools.ToastUtil;
import medical.com.bj.tools.Tools;

public class LoginActivity extends Activity implements View.OnClickListener
{
	private Button loginButton;//登录按钮
	private EditText nameText;//用户名
	private EditText passwordText;//密码
	/**
	 * Raw "url" extra from the launching intent; it can be null when the extra is absent.
	 */
	private String urlReg = "";
	/**
	 * Target page handed to WebViewActivity after login; it stays "" unless initParam finds a '?'
	 * in urlReg.
	 */
	private String url = "";
	private static final String FORGET_PASSWORD = "http://sso.example/basedata/sj_zhmm1.jsp";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must be read before initParam, which derives url from it.
		urlReg = getIntent().getStringExtra("url");
		
		initParam();
		initView();


		// getActionBar returns null when the theme has no action bar; the resulting exception is
		// caught and printed, so the screen still opens without the custom title.
		try {
			//通过inflate加载自定义View
			View mActionBarView = LayoutInflater.from(this).inflate(
					R.layout.actionbar_title_login, null);
			//获得ActionBar对象
			ActionBar actionBar = getActionBar();
			//自定义显示
			actionBar.setCustomView(mActionBarView);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowCustomEnabled(true);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		MainApplication.getInstance().addActivity(this);
	}

	/**
	 * Takes everything after the first '?' in urlReg and deletes each "url=" in it, e.g.
	 * "x/login?url=page" gives "page"; with no '?' or nothing after it, url keeps its previous
	 * value.
	 */
	private void initParam()
	{
		if(!Tools.isEmpty(urlReg))
		{
			int pos = urlReg.indexOf("?");
			if(pos >= 0)
			{
				String finds = urlReg.substring(pos + 1, urlReg.length());
				if(!Tools.isEmpty(finds))
				{
					this.url = finds.replace("url=", "");
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		loginButton = (Button)this.findViewById(R.id.login_button);
		nameText = (EditText)this.findViewById(R.id.loginName_editText);
		passwordText = (EditText)this.findViewById(R.id.password_editText);

		// Both watchers re-run the same check after every edit, so the button state always
		// reflects the current contents of both fields.
		nameText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s)
			{
				if(checkInput())
				{
					showBtnLogin();
				}
				else
				{
					hiddenBtnLogin();				
				}
			}
		});
		passwordText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s)
			{
				if(checkInput())
				{
					showBtnLogin();
				}
				else
				{
					hiddenBtnLogin();				
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// The home item behaves like back: it opens WebViewActivity without extras and closes this
		// screen.
		if (id == android.R.id.home)
		{
					Intent intent = new Intent(this, WebViewActivity.class);
					startActivity(intent);
					this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.login_back:
				Intent intent = new Intent(this, WebViewActivity.class);
				startActivity(intent);
				this.finish();
				break;
			// Reached only while showBtnLogin has attached this listener, i.e. while both fields
			// are non-empty.
			case R.id.login_button:
				login();
				break;
			case R.id.forgetpwd_link:
				forgetPwd();
				break;
			case R.id.register_link:
				register();
				break;
		}
	}

	/**
	 * 登录
	 */
	private void login()
	{
		// Reads the fields on the UI thread and captures them as finals, so the worker thread
		// never touches the views.
		final String loginName = nameText.getText().toString();
		// From here on only the encrypted form is used, both for the request and for
		// saveLoginInfo.
		final String psd = SHA1Util.encrypt(passwordText.getText().toString());
				
		// Only the name is checked for forbidden characters; the password is not.
		if(!checkInputLegal(loginName))
		{
			ToastUtil.show(getApplicationContext(), "用户名不允许有以下字符:+,-,/,?,%,#,&,=");
			return;
		}
		
		// Created on the calling UI thread, so runnables posted to it run there, where toasts,
		// startActivity and finish are allowed.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() 
		{
	            @Override
	            public void run() 
	            {
	            	try {
						final ApiResult loginResult = SSOApi.getInstance().login(loginName, psd);
		                handler.post(new Runnable()
		                {
							@Override
							public void run()
							{
								// A null result or one whose isResults is false gives the same
								// error toast; an exception in the request is only printed, and no
								// toast is shown.
								if(loginResult != null && loginResult.isResults())
								{
									ToastUtil.show(getApplicationContext(), "登入成功");
									//将账号密码保存在手机中
									MainApplication.saveLoginInfo(loginName, psd);

									//跳转到WebViewActivity
									Intent it = new Intent();
									// url may be "" when the launching intent had no usable query.
									it.putExtra("loadUrl",url);
									it.setClass(getApplication(), WebViewActivity.class);
									startActivity(it);
									finish();
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
								}
								else
								{
									ToastUtil.show(getApplicationContext(), "用户名或密码错误");
								}
							}
		                });
	            	}
	            	catch(Exception e)
	            	{
	            		e.printStackTrace();
	            	}
		        }
		});
		thread.start();
	}
	
	//检查输入字符是否合法
	private boolean checkInputLegal(String text)
	{
		// Any one of eight characters rejects the text, e.g. "ab-1" fails because of '-', while
		// "ab_1" passes.
		if( text.contains("+")|| 
			text.contains("-")||
			text.contains("/")||
			text.contains("?")||
			text.contains("%")||
			text.contains("#")||
			text.contains("&")||
			text.contains("=")
		)
		{
			return false;
		}
		return true;
	}

	/**
	 * 此处注册实现跳转到注册界面的事件
	 */
	private void register()
	{
		Intent it = new Intent();
		it.putExtra("fromUrl","login");
		it.setClass(this, RegisterActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
	}

	/**
	 * 忘记密码
	 */
	private void forgetPwd()
	{
		Intent it = new Intent();
		it.putExtra("loadUrl",FORGET_PASSWORD);
		it.setClass(this, WebViewActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
	}

	/**
	 * 检查输入是否正确
	 */
	private boolean checkInput()
	{
		// Any exception while reading the fields also counts as invalid input.
		boolean flag = false;
		try {
			String loginName = nameText.getText().toString();
			String password = passwordText.getText().toString();
			if(!Tools.isEmpty(loginName) && (!Tools.isEmpty(password)))
			{
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 显示登陆按钮
	 */
	private void showBtnLogin()
	{
		// Full opacity plus a click listener; hiddenBtnLogin undoes both, so a dimmed button
		// ignores taps.
		if(loginButton != null)
		{
			loginButton.setAlpha(1f);
			setListener();
		}
	}

	/**
	 * 隐藏登陆按钮
	 */
	private void hiddenBtnLogin()
	{
		if(loginButton != null)
		{
			loginButton.setAlpha(0.6f);
			removeListener();
		}
	}

	private void setListener()
	{
		loginButton.setOnClickListener(this);
	}
	private void removeListener()
	{
		loginButton.setOnClickListener(null);
	}

	/**
	 * Replaces the default back behaviour: it does not call super and always opens a new
	 * WebViewActivity without extras.
	 */
	@Override
	public void onBackPressed() {
		Intent it = new Intent(this, WebViewActivity.class);
		startActivity(it);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the analytics onPause call below so each visible period of this screen is
		// recorded.
		MobclickAgent.onResume(this);
	}

	@Override public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
