/*
 * Collects registration details, requests an SMS code and submits the account through
 * SSOApi.getInstance().register. While a CountDownTimerTask on the Timer reports to regHandler,
 * the isSendSms flag keeps the send-code button locked; regHandler relabels the button and finally
 * unlocks it. Network calls run on new threads and post their results to a Handler created on the
 * UI thread. A registration request is made only after validRegister passes, and success opens
 * LoginActivity. The fromUrl extra decides whether going back simply finishes or opens
 * WebViewActivity with fromUrl as loadUrl.
 */
package medical.com.bj.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

import medical.com.bj.MainApplication;
import medical.com.bj.R;
import medical.com.bj.api.SSOApi;
import medical.com.bj.entity.ApiResult;
import medical.com.bj.entity.SMSResult;
import medical.com.bj.tools.CountDownTimerTask;
import medical.com.bj.tools.SHA1Util;
import medical.com.bj.tools.ToastUtil;
import medical.com.bj.tools.Tools;
import medical.com.bj.tools.Validator;

public class RegisterActivity extends Activity implements View.OnClickListener
{
	private EditText loginText;
	private EditText nameText;
	private EditText idcardText;
	private EditText phoneText;
	private EditText smsText;
	private EditText passwdText;
	private EditText tryPasswdText;
	private Button sendSmsBtn;
	private Button regBtn;
	private CheckBox agreeCheckBox;
	/**
	 * "login" when LoginActivity started this screen without finishing itself; otherwise a page
	 * passed on to WebViewActivity.
	 */
	private String fromUrl = "";
	private static final String AGREE_SERVICE = "http://sso.example/basedata/sj_fwtk.jsp";
	/**
	 * True from smsBtnNoValid until smsBtnValid; while true, validSendSms refuses new requests.
	 */
	private boolean isSendSms = false;
	/**
	 * Mirrors the agreement checkbox; validRegister fails silently while it is false.
	 */
	private boolean isAgree = false;
	/**
	 * Filled from a successful sendSms response.
	 */
	private String smsCode = "";
	private Timer timer = new Timer();
	/**
	 * Runs on the UI thread: what 1 restores the send button, and what 2 shows the seconds stored
	 * under "ctime" in the message bundle; other codes are ignored.
	 */
	private Handler regHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
					smsBtnValid();
					break;
				case 2:
					int time = msg.getData().getInt("ctime");
					updateSmsBtn(time);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		fromUrl = getIntent().getStringExtra("fromUrl");
		// Normalised so later comparisons and putExtra never see null.
		if(fromUrl == null)fromUrl = "";
		initView();

		try {
			//通过inflate加载自定义View
			View mActionBarView = LayoutInflater.from(this).inflate(
					R.layout.actionbar_title_register, null);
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
	 * 初始化控件
	 */
	private void initView()
	{
		loginText = (EditText)this.findViewById(R.id.login_editText);
		nameText = (EditText)this.findViewById(R.id.name_editText);
		idcardText = (EditText)this.findViewById(R.id.idcard_editText);
		phoneText = (EditText)this.findViewById(R.id.phone_editText);
		smsText = (EditText)this.findViewById(R.id.validSms_editText);
		passwdText = (EditText)this.findViewById(R.id.password_editText);
		tryPasswdText = (EditText)this.findViewById(R.id.retry_password_editText);
		sendSmsBtn = (Button)this.findViewById(R.id.sendsms_button);
		regBtn = (Button)this.findViewById(R.id.register_button);
		agreeCheckBox = (CheckBox)this.findViewById(R.id.agree_checkBox);

		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					isAgree = true;
				}
				else
				{
					isAgree = false;
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// "login" just finishes, revealing the LoginActivity beneath; any other value,
			// including "", opens WebViewActivity with it as loadUrl.
			if(!Tools.isEmpty(fromUrl) && fromUrl.equals("login"))
			{
				this.finish();
			}else {
				Intent it = new Intent();
				it.putExtra("loadUrl", fromUrl);
				it.setClass(this, WebViewActivity.class);
				startActivity(it);
				this.finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void register()
	{
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The fields are read inside the worker thread rather than captured beforehand.
				String loginName = loginText.getText().toString();
				String name = nameText.getText().toString();
				String idcard = idcardText.getText().toString();
				String phone = phoneText.getText().toString();
				String sms = smsText.getText().toString();
				String psd = passwdText.getText().toString();
				String trypsd = tryPasswdText.getText().toString();

				try {
					// Both entries are encrypted and both are sent, so the server receives the
					// confirmation too.
					psd = SHA1Util.encrypt(psd);
					trypsd = SHA1Util.encrypt(trypsd);
					final ApiResult registerResult = SSOApi.getInstance().register(loginName, psd, trypsd,
							name, phone, idcard, sms);

					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// Success opens a new LoginActivity without extras; any other result
							// only shows a toast, and an exception is only printed.
							if (registerResult != null && registerResult.isResults())
							{
								ToastUtil.show(getApplicationContext(), "注册成功");
								Intent it = new Intent();
								it.setClass(getApplication(), LoginActivity.class);
								startActivity(it);
								finish();
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
							} else {
								ToastUtil.show(getApplicationContext(), "注册失败");
							}
						}
					});
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}

	/**
	 * Order matters: the button is locked and the countdown is scheduled with no delay before the
	 * request starts, so the lock holds even if the request later fails.
	 */
	private void sendSms()
	{
		//获取验证码后按钮变灰色，60秒后自动获取按钮变色
		smsBtnNoValid();
		//开启倒计时
		CountDownTimerTask countDownTimerTask = new CountDownTimerTask(regHandler);
		timer.schedule(countDownTimerTask, 0);

		//发送网络请求
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final String phone = phoneText.getText().toString();

				try {
					final SMSResult apiResult = SSOApi.getInstance().sendSms(phone);

					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (apiResult != null && apiResult.isResults())
							{
								ToastUtil.show(getApplicationContext(), "请等待验证码");
								// Kept only when the response reports success; a failed request
								// leaves the previous code.
								smsCode = apiResult.getCode();
							} else {
								ToastUtil.show(getApplicationContext(), "获取验证码失败，请重新获取");
							}
						}
					});
				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Returns false without a toast while a countdown is running; otherwise a non-empty phone that
	 * Validator.isMobile accepts passes, and an empty or malformed number gets its own toast.
	 */
	private boolean validSendSms()
	{
		boolean flag = false;
		String phone = phoneText.getText().toString();
		if(isSendSms)
		{
			return flag;
		}

		if(!Tools.isEmpty(phone) && Validator.isMobile(phone))
		{
			flag = true;
		}else if(Tools.isEmpty(phone))
		{
			ToastUtil.show(this, "手机号不能为空");
		}else {
			ToastUtil.show(this, "手机号不正确");
		}
		return flag;
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: emptiness of each field,
	 * then password match, then agreement with no toast, then formats. For example, a valid phone
	 * with a bad ID number reaches the last branch and shows the ID-card message.
	 */
	private boolean validRegister()
	{
		boolean flag = false;
		String loginName = loginText.getText().toString();
		String name = nameText.getText().toString();
		String idcard = idcardText.getText().toString();
		String phone = phoneText.getText().toString();
		String sms = smsText.getText().toString();
		String psd = passwdText.getText().toString();
		String trypsd = tryPasswdText.getText().toString();
		if(Tools.isEmpty(loginName))
		{
			ToastUtil.show(this, "登录名不能为空");
		}else if(Tools.isEmpty(name))
		{
			ToastUtil.show(this, "姓名");
		}else if(Tools.isEmpty(idcard))
		{
			ToastUtil.show(this, "身份证号不能为空");
		}else if(Tools.isEmpty(phone))
		{
			ToastUtil.show(this, "手机号不能为空");
		}else if(Tools.isEmpty(sms))
		{
			ToastUtil.show(this, "验证码不能为空");
		}else if(Tools.isEmpty(psd))
		{
			ToastUtil.show(this, "密码不能为空");
		}else if(Tools.isEmpty(trypsd))
		{
			ToastUtil.show(this, "再次输入密码不能为空");
		}else if(!psd.equals(trypsd))
		{
			ToastUtil.show(this, "两次输入的密码不一致");
		}else if(!isAgree)
		{
			//未选择同意协议
		}else if(Validator.isMobile(phone) && Validator.isIDCard(idcard))
		{
			flag = true;
		}else if(!Validator.isMobile(phone))
		{
			ToastUtil.show(this, "手机号格式不正确");
		}else {
			ToastUtil.show(this, "身份证号格式不正确");
		}
		return flag;
	}

	/**
	 * Clearing isSendSms here is what lets the next tap request a code again.
	 */
	private void smsBtnValid()
	{
		this.isSendSms = false;
		if(sendSmsBtn != null)
		{
			sendSmsBtn.setBackground(getResources().getDrawable(R.drawable.button_shape_sms_valid));
			sendSmsBtn.setText("获取验证码");
		}
	}

	private void smsBtnNoValid()
	{
		this.isSendSms = true;
		if(sendSmsBtn != null)
		{
			sendSmsBtn.setBackground(getResources().getDrawable(R.drawable.button_shape_sms_novalid));
			// Shows the starting label before the first countdown update arrives.
			sendSmsBtn.setText("60秒");
		}
	}

	private void updateSmsBtn(int time)
	{
		if(sendSmsBtn != null)
		{
			sendSmsBtn.setText(time+"秒");
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.reg_back:
				if(!Tools.isEmpty(fromUrl) && fromUrl.equals("login"))
				{
					this.finish();
				}else {
					Intent it = new Intent();
					it.putExtra("loadUrl", fromUrl);
					it.setClass(this, WebViewActivity.class);
					startActivity(it);
					this.finish();
				}
				break;
			case R.id.sendsms_button:
				// Invalid input or a running countdown leaves the tap with no effect.
				if(validSendSms())
				{
					sendSms();
				}
				break;
			case R.id.agree_checkBox:
				isAgree = !isAgree;
				break;
			case R.id.agree_link:
				Intent it = new Intent();
				it.putExtra("loadUrl",AGREE_SERVICE);
				it.setClass(this, WebViewActivity.class);
				startActivity(it);
				break;
			case R.id.register_button:
				if(validRegister())
				{
					register();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Like LoginActivity, back always opens WebViewActivity without extras and ignores
		// fromUrl, unlike the home item and reg_back.
		Intent it = new Intent(this, WebViewActivity.class);
		startActivity(it);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
