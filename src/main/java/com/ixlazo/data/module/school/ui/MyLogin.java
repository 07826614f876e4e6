/*
 * Runs a phone-number and SMS-code login screen. Asking for a code sends a GET with the phone
 * number in the path; a reply with code "0" starts a shared 60-second countdown that disables the
 * send button. Logging in needs an 11-character phone, a non-empty code and the agreement box
 * ticked. It then POSTs the login, parses the body into MyInfo and saves the Bearer token and
 * profile to preferences. After that it POSTs device details, whose reply opens MainActivitys or
 * MyData. While the guide state is true, a consent dialog is shown over the screen first.
 */
package com.ixlazo.data.module.school.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.ixlazo.data.MainActivitys;
import com.ixlazo.data.R;
import com.ixlazo.data.common.base.MyApplication;
import com.ixlazo.data.common.util.CustomToast;
import com.ixlazo.data.common.util.MyDeviceId;
import com.ixlazo.data.common.util.MySystem;
import com.ixlazo.data.common.util.SharedPreferenceUtils;
import com.ixlazo.data.common.util.ShouDialog;
import com.ixlazo.data.common.util.dialog.CustomDialog;
import com.ixlazo.data.common.util.view.AutoLin;
import com.ixlazo.data.module.page.Hfive;
import com.ixlazo.data.module.school.info.MyInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the send-code, login, checkbox and policy-link views registered
 * in initView, so onClick branches on the view id.
 */
public class MyLogin extends Activity implements View.OnClickListener {
	/**
	 * Set only by a successful login reply and read again in the device-report callback to choose
	 * the next screen; null until then.
	 */
	private MyInfo myInfo;
	private String username;
	private String avatar;
	/**
	 * Server token with a "Bearer " prefix, e.g. token abc is stored as "Bearer abc".
	 */
	private String token;
	private String phone;
	private EditText mylogin_phone;
	private EditText mylogin_code;
	private TextView mylogin_havecode,mylogin_true;
	private TextView ysbhsm_tv;
	private ImageView login_back;
	private AutoLin ysbhsm_ll;
	private CheckBox  ysbhsm;
	private Dialog dialog;
	/**
	 * 0 or 1 copy of the agreement box, flipped only in onClick; a new screen starts at 0, so the
	 * box must be ticked again each time.
	 */
	private int ischeck =0;
	/**
	 * Static, so one countdown is shared by every instance of this screen; it is cancelled before
	 * being replaced so two timers never write the button text at once, and when the screen is
	 * destroyed.
	 */
	private static TimeCount time;
	/**
	 * Tag passed to the four-argument getData; only a reply carrying this tag is parsed as a login
	 * result.
	 */
	private final int LOGINCODE = 2;
	/**
	 * Target of the device report posted by the two-argument getData once login has succeeded.
	 */
	private String updev = "https://api.service.example/device/info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().finishAllActivity();
		StatusBarUtil.setTranslucentForImageView(this, 0, null);
		setContentView(R.layout.my_login);
		// 8 equals View.GONE, so the header back arrow is hidden on this screen.
		initHeadView("豆芽蕙",8);
		initView();
		// True until the consent dialog's agree button stores false, so the dialog reappears on
		// every launch before that.
		if(SharedPreferenceUtils.getInstance().getGuideState()){
		   mydialog();
		}
	}

	private void initHeadView(String title, int ishow) {
		TextView mtv_title = findViewById(R.id.tv_title);
		mtv_title.setText(title);
		ImageView my_login_back = findViewById(R.id.img_back);
		// ishow goes straight to setVisibility, so it must be 0 (VISIBLE), 4 (INVISIBLE) or 8
		// (GONE).
		my_login_back.setVisibility(ishow);
		my_login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLogin.this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	private void initView() {
		mylogin_phone = findViewById(R.id.mylogin_phone);
		mylogin_code = findViewById(R.id.mylogin_code);
		mylogin_havecode = findViewById(R.id.mylogin_havecode);
		mylogin_havecode.setOnClickListener(this);
		mylogin_true = findViewById(R.id.mylogin_true);
		mylogin_true.setOnClickListener(this);
		ysbhsm_ll =findViewById(R.id.ysbhsm_ll);
		ysbhsm_tv = findViewById(R.id.ysbhsm_tv);
		ysbhsm_tv.setOnClickListener(this);
		ysbhsm = findViewById(R.id.ysbhsm);
		ysbhsm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.mylogin_havecode:
				// Empty text and any length other than 11 each stop with a toast, e.g. a 10-digit
				// entry never reaches havecode.
				if (TextUtils.isEmpty(mylogin_phone.getText())) {
					CustomToast.showToastpt("请输入您的手机号");
			} else {
					if (mylogin_phone.getText().length() != 11) {
						CustomToast.showToastpt("请输入正确的手机号");
					} else {
						// phone is assigned only after validation, so havecode, getCodeParams and
						// rememberInfo see an 11-character value.
						phone = mylogin_phone.getText().toString();
						havecode();
					}
				}
				break;
			case R.id.mylogin_true:
				if (TextUtils.isEmpty(mylogin_phone.getText())) {
					CustomToast.showToastpt("请输入您的手机号");
			} else {
					if (mylogin_phone.getText().length() != 11) {
						CustomToast.showToastpt("请输入正确的手机号");
					} else {
						if (TextUtils.isEmpty(mylogin_code.getText())) {
							CustomToast.showToastpt("请输入验证码");
						} else {
							phone = mylogin_phone.getText().toString();
							// Without the tick, the agreement row shakes 10 px over 2000 ms and a
							// toast appears instead of a request.
							if (ischeck == 1) {
								    login();
							    } else {
								shakeKeyframe(ysbhsm_ll, 10, 2000).start();
								CustomToast.showToastpt("请先阅读用户协议与隐私保护声明");
							   }
						}
					}
				}
				break;
			case R.id.ysbhsm:
				Log.e("我是状态", "---" + ischeck);
				// The box state is set from ischeck rather than read from the box, so the field
				// and the box end each click equal.
				if (ischeck == 0) {
					ischeck = 1;
					ysbhsm.setChecked(true);
				} else {
					ischeck = 0;
					ysbhsm.setChecked(false);
				  }
				break;
			case R.id.ysbhsm_tv:
				// Opens the privacy page in Hfive, which receives the address through the urls
				// extra.
				Intent intent = new Intent(this, Hfive.class);
				intent.putExtra("urls", "http://www.service.example/privacy_policy.html");
				startActivity(intent);
				break;
		}
	}

	private void havecode() {
		ShouDialog.getInstance().showLoadingDialog(this, "获取中..." + phone);
		// The phone number is appended to the path of the GET request.
		getDatas("https://api.service.example/usr/loginVerifyCode/"+phone, getCodeParams());
	}

	private void login() {
		ShouDialog.getInstance().showLoadingDialog(this, "登录中...");
		// Sends JSON with the getHeader headers; LOGINCODE makes the callback parse the login
		// reply.
		getData("https://api.service.example/usr/login",getLoginParams(),getHeader(),LOGINCODE);
	}

	/**
	 * Posts json as a UTF-8 JSON body and dismisses the loading dialog on both error and response.
	 * A code "0" reply with a non-empty token saves the user and chains the device report. A
	 * non-zero code shows the server's message, and a code "0" reply without a token stops
	 * silently.
	 */
	private void getData(final String url, JSONObject json,Map<String, String> headers, final int tag) {
		String strJson = json.toString();
		OkHttpUtils.postString()
				.url(url)
				.headers(headers)
				.content(strJson)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						System.out.println(url+"网路开小差了e"+e);
						CustomToast.showToastpt("请检查网络或稍后再试");
						ShouDialog.getInstance().dismissLoadingDialog();
					}

					@Override
					public void onResponse(String response, int id) {
						System.out.println(url+"哈哈哈成功了登录");
						ShouDialog.getInstance().dismissLoadingDialog();
						if (tag == LOGINCODE) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// code is compared as text, so both numeric 0 and "0" in the reply
								// match.
								String jsoncode = jsonObject.get("code").toString();
								if ("0".equals(jsoncode)) {
								 	  jsonObject.getJSONObject("body");
									  Gson gson = new Gson();
									  myInfo = gson.fromJson(jsonObject.getJSONObject("body").toString(), MyInfo.class);
									if(myInfo != null && myInfo.getToken() != null && !myInfo.getToken().equals("")){
									   token = "Bearer "+ myInfo.getToken();
									   // avatar and username are copied only when both are
									   // present; otherwise they keep earlier values, null on a
									   // new screen, and rememberInfo stores those.
									   if(myInfo.getMe() != null && myInfo.getMe().getAvatar() != null&& myInfo.getMe().getName() != null){
										   avatar = myInfo.getMe().getAvatar();
									       username = myInfo.getMe().getName();
								        }
									   System.out.println("我是token");
									   // Runs before the device report, so the token is stored
									   // even if that report fails.
									   rememberInfo();
										try {
											getData(updev,getJson());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}else {
									CustomToast.showToastpt(jsonObject.get("message").toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								CustomToast.showToastpt("请检查网络或稍后再试");
							}
						 }
					}
				});
	}

	/**
	 * Reads both fields at call time, so the values sent are whatever is typed when login is
	 * tapped.
	 */
	private JSONObject getLoginParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNumber", phone);
			json.put("verifyCode",mylogin_code.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Sends a GET for the code; on code "0" it starts or restarts the shared countdown, and any
	 * other code shows the server message.
	 */
	private void getDatas(final String url, Map<String, String> query) {
		OkHttpUtils.get()
				.url(url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						System.out.println(url+"网路开小差了e"+e);
						// A failed request leaves the send button clickable for another try.
						mylogin_havecode.setEnabled(true);
						ShouDialog.getInstance().dismissLoadingDialog();
						CustomToast.showToastpt("请检查网络或稍后再试");
					}

					@Override
					public void onResponse(String response, int id) {
						ShouDialog.getInstance().dismissLoadingDialog();
						System.out.println("哈哈哈获取成功了" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String jsoncode = jsonObject.get("code").toString();
						if ("0".equals(jsoncode)) {
							 System.out.println(jsonObject.get("requestId").toString()+"我是解析数据111"+jsonObject.get("message").toString());
							// Cancelling the old timer before creating a new one keeps one
							// countdown on the button. 60000 ms in 1000 ms steps shows about 59s
							// down to 1s, then onFinish.
							if (time == null) {
								time = new TimeCount(60000, 1000);
							} else {
								time.cancel();
								time = new TimeCount(60000, 1000);
							}
							time.start();
					} else {
							CustomToast.showToastpt(jsonObject.get("message").toString());
						}
				} catch (JSONException e) {
						e.printStackTrace();
						CustomToast.showToastpt("请检查网络或稍后再试");
				}
			}
		  });
		}

	private Map<String, String> getCodeParams() {
		Map<String, String> params = new HashMap<>();
		 params.put("mobile", phone);
		System.out.println("name---"+phone);
		return params;
	}

	/**
	 * Headers used only by the login POST; the device report takes its headers from MyDeviceId
	 * instead.
	 */
	private Map<String, String> getHeader() {
		Map<String, String> map = new HashMap<>();
		map.put("x-ninja-app", "s");
		map.put("content-type", "application/json");
		return map;
	}

	/**
	 * Stores the phone under two keys plus the Bearer token, name and avatar in the "Login"
	 * preferences; name and avatar may be null.
	 */
	private void rememberInfo() {
		Map<String, Object> params = new HashMap<>();
		params.put("userphonelogin",phone);
		params.put("userphone",phone);
		params.put("token",token);
		params.put("username",username);
		params.put("avatar",avatar);
		SharedPreferenceUtils.getInstance().saveSharePreference(this, "Login", params);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checks only on touch-down, so drags and lifts never hide the keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True when an EditText has focus and the touch lies outside its window bounds. The checks are
	 * strict, so an edge counts as outside; with left 100 and width 200, x 300 hides the keyboard
	 * and x 250 keeps it.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top+v.getHeight();
			int right = left+v.getWidth();
			return !(event.getX() > left) || !(event.getX() < right)
					|| !(event.getY() > top) || !(event.getY() < bottom);
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// With no token there is no window to hide input from, so nothing is done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (time != null) {
			time.cancel();
			// Clearing the field makes getDatas build a fresh timer rather than cancel a dead one.
			time = null;
		}
	}

	/**
	 * Inner, non-static class, so each timer writes to the mylogin_havecode of the screen that
	 * created it.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			mylogin_havecode.setText("重新发送");
			mylogin_havecode.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			// Integer division floors, e.g. 45999 ms left shows 45s; the button stays disabled on
			// every tick.
			mylogin_havecode.setText(millisUntilFinished / 1000 +"s");
			mylogin_havecode.setEnabled(false);
		}
	}

	/**
	 * Second stage after login: posts the device details. On code "0" it routes by myInfo: a
	 * profile with a non-empty avatar and name opens MainActivitys, any other profile opens
	 * MyData. A null myInfo only asks the user to log in again.
	 */
	private void getData(final String url, JSONObject json) {
		String strJson = json.toString();
		OkHttpUtils.postString()
				.url(url)
				.headers(MyDeviceId.getHeadertoken())
				.content(strJson)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						System.out.println(url+"网路开小差了e"+e);
						CustomToast.showToastpt("请检查网络或稍后再试");
						ShouDialog.getInstance().dismissLoadingDialog();
					}

					@Override
					public void onResponse(String response, int id) {
						System.out.println(url+"上报信息"+response);
						ShouDialog.getInstance().dismissLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String jsoncode = jsonObject.get("code").toString();
							if ("0".equals(jsoncode)) {
								if(myInfo != null){
								   if(myInfo.getMe() != null && myInfo.getMe().getAvatar() != null&&!myInfo.getMe().getAvatar().equals("")&& myInfo.getMe().getName()!= null&&!myInfo.getMe().getName().equals("")){
									 Intent intent = new Intent(MyLogin.this, MainActivitys.class);
									 startActivity(intent);
									 MyApplication.getInstance().finishAllActivity();
									 // Ending this screen after starting the next means back from
									 // it does not return to login.
									 finish();
								     } else {
									 Intent intent = new Intent(MyLogin.this, MyData.class);
									 // MyData is opened with typeTag 1 whenever the profile lacks
									 // a name or avatar.
									 intent.putExtra("typeTag",1);
									 startActivity(intent);
									 MyApplication.getInstance().finishAllActivity();
									 finish();
								      }
								    } else {
									    CustomToast.showToastpt("请重新登录");
								      }
							} else {
								CustomToast.showToastpt(jsonObject.get("message").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CustomToast.showToastpt("请检查网络或稍后再试");
						}
 					}
				});
	}

	/**
	 * Collects device fields from MySystem and MyDeviceId, with platform "0" and role "B" fixed. A
	 * JSONException skips the remaining puts and returns the fields put so far.
	 */
	private JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
		  json.put("id", MyDeviceId.haveLoginId());
		  json.put("product", MySystem.getDeviceBrand());
		  json.put("model",MySystem.getSystemModel());
		  json.put("cpu",MySystem.getCpu().toString());
		  json.put("serial",MySystem.getXuliehao());
		  json.put("mac",MySystem.getMacAddressFromIp(this));
		  json.put("version",MySystem.getSystemVersion());
		  json.put("platform","0");
		  json.put("role","B");
		  System.out.println("我是id+++"+MyDeviceId.haveLoginId() +"+++我是product+++++"+MySystem.getDeviceBrand()+"++我是model+++++"+MySystem.getSystemModel()+"++我是cpu+++++"+MySystem.getDeviceBrand()+"++我是serial+++++"+MySystem.getXuliehao().toString()+"++我是mac+++++"+MySystem.getMacAddressFromIp(this)+"++我是version+++++"+MySystem.getSystemVersion()+"++我是platform+++0+++我是role++B");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Keyframes alternate between -offset and +offset on translationX and start and end at 0. With
	 * offset 10 and time 2000, the view is at -10 px at 200 ms and +10 px at 400 ms and ends where
	 * it began. The caller must call start.
	 */
	public static ObjectAnimator shakeKeyframe(View view, int offset, int time) {
		Keyframe keyframe1 = Keyframe.ofFloat(0f, 0f);
		Keyframe keyframe2 = Keyframe.ofFloat(0.1f, -offset);
		Keyframe keyframe3 = Keyframe.ofFloat(0.2f, offset);
		Keyframe keyframe4 = Keyframe.ofFloat(0.3f, -offset);
		Keyframe keyframe5 = Keyframe.ofFloat(0.5f, offset);
		Keyframe keyframe6 = Keyframe.ofFloat(0.7f, -offset);
		Keyframe keyframe7 = Keyframe.ofFloat(0.9f, offset);
		Keyframe keyframe8 = Keyframe.ofFloat(1f, 0f);
		PropertyValuesHolder pvhTranslationX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, keyframe1, keyframe2, keyframe3, keyframe4, keyframe5, keyframe6, keyframe7, keyframe8);
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslationX).setDuration(time);
	}

	/**
	 * Builds the consent dialog, which a touch outside cannot dismiss; both buttons share one
	 * listener. Refusing finishes the screen and sends the task to the background, and agreeing
	 * stores the guide state as false.
	 */
	private void mydialog(){
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.dialog_cancel:
						if(dialog != null){
							dialog.dismiss();
						}
						MyLogin.this.finish();
						moveTaskToBack(true);// 后台运行
						break;
					case R.id.dialog_true:
						if(dialog != null){
							dialog.dismiss();
						}
						// Only this branch writes false, so refusing leaves the dialog to show
						// again on the next launch.
						SharedPreferenceUtils.getInstance().setGuideState(false);
						dialog.dismiss();
						break;
				}
			}
		};
		View dialog_one = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
		TextView  dialog_tv_title = dialog_one.findViewById(R.id.dialog_tv_title);
		TextView  dialog_tv_content  = dialog_one.findViewById(R.id.dialog_tv_content);
		TextView  dialog_tv = dialog_one.findViewById(R.id.dialog_tv);
		// Opens the same privacy page as ysbhsm_tv, with the dialog still open beneath it.
		dialog_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyLogin.this, Hfive.class);
				intent.putExtra("urls", "http://www.service.example/privacy_policy.html");
				startActivity(intent);
			}
		});
		dialog_tv_title.setText("用户协议和隐私政策");
		dialog_tv_content.setText("请你务必审慎阅读、充分理解<用户协议和隐私政策\"各条款，包括但不限于：为了向你提供给即时通讯、内容等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以\n在设备的\"设置\"中管理你的授权。你可阅读《用户协议和隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接收我们的服务。点击\"拒绝\"即退出应用程序。\n");
		// Kept in the field so the shared listener can dismiss it.
		dialog = new CustomDialog.Builder(this)
				.cancelTouchout(false)
				.view(dialog_one)
				.style(R.style.Dialog)
				.addViewOnclick(R.id.dialog_cancel, listener)
				.addViewOnclick(R.id.dialog_true,listener)
				.build();
		dialog.show();
	}

 }
