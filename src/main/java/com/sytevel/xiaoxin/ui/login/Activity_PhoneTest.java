/*
 * Logs a user in by phone number and SMS verification code. Text watchers format the phone field
 * as 3-4-4 digits separated by spaces and enable or disable the two buttons. The code button posts
 * the number to v1/users/checkphoneLogin and starts a 60-second TimeCount that blocks resending.
 * The login button posts phone and code to v1/users/login, and a reply with code 0 goes to
 * sucessDeal, which caches the user and opens the home page, or passes the reply to
 * ElderSelectActivity. The watchers, the timer and the request handlers share phonenumber,
 * verfinumber and getVing.
 */
package com.sytevel.xiaoxin.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevel.xiaoxin.HomePageActivity;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.EldersBean;
import com.sytevel.xiaoxin.bean.LoginInfoBean;
import com.sytevel.xiaoxin.bean.UserSettings;
import com.sytevel.xiaoxin.db.DaoUtils;
import com.sytevel.xiaoxin.tools.CustomToast;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;
import com.sytevel.xiaoxin.tools.StrUtil;
import com.sytevel.xiaoxin.ui.WebViewActivity;
import com.sytevel.xiaoxin.ui.person.ElderSelectActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_PhoneTest extends BaseActivity{
	private EditText phone;
	private EditText pass;
	private Button ok;
	private TextView verfi_bt,agreement,tv_agreement;
	private TimeCount time;
	private String phonenumber;
	private String verfinumber;
	private DaoUtils daoUtils;
	/**
	 * True while TimeCount is ticking; both watchers check it so that typing cannot re-enable the
	 * code button mid-countdown.
	 */
	private boolean getVing=false;

	@Override
	public int getLayout() {
		return R.layout.activity_phone_test;
	}

	private void setviews() {
		tv_title.setText("登录");
		tv_title.setTextSize(20);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		tv_title.setTextColor(getResources().getColor(R.color.gray7));
		tv_back.setVisibility(View.VISIBLE);
		ok=(Button) findViewById(R.id.test_ok);
		pass=(EditText) findViewById(R.id.test_pass);
		phone=(EditText) findViewById(R.id.test_phone);
		SpannableString ss = new SpannableString("请输入11位手机号码");//定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18,true);//设置字体大小 true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		phone.setHint(new SpannedString(ss));

		verfi_bt=(TextView) findViewById(R.id.verfi_bt);
		agreement=(TextView) findViewById(R.id.agreement);
		tv_agreement=  (TextView) findViewById(R.id.tv_agreement);

		//给协议和倡议书下划线
		SpannableString spanString = new SpannableString(tv_agreement.getText().toString().trim());
		UnderlineSpan span = new UnderlineSpan();
		// The span runs from index 1 to length-1, so the first and last characters of the trimmed
		// text stay without an underline.
		spanString.setSpan(span, 1, tv_agreement.getText().toString().trim().length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_agreement.setText(spanString);
		agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );

		pass.addTextChangedListener(new MyListener2());
		phone.addTextChangedListener(new MyListener());
	}
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Runs before setviews, which already uses the inherited tv_title and tv_back.
		findviews(2);
		daoUtils=new DaoUtils(getApplicationContext());
		// 60000 ms in total with a tick every 1000 ms.
		time=new TimeCount(60000, 1000);//60s倒计时
		setviews();
		setlisteners();
		// These are disabled only after setlisteners because setOnClickListener makes a view
		// clickable; the watchers enable them once the input is complete.
		ok.setClickable(false);
		verfi_bt.setClickable(false);
	}
	private void setlisteners() {
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginPass();				
			}
		});
		verfi_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVerfi();
			}
		});
		//用户协议
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), WebViewActivity.class);
				intent.putExtra("urls", "https://api.service.example/filialweb/html/elder/protoco.html");
				intent.putExtra("title","用户协议");
				startActivity(intent);
			}
		});

		//倡议书
		tv_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), WebViewActivity.class);
				intent.putExtra("urls", "https://api.service.example/filialweb/html/elder/protoco-elderLove.html");
				intent.putExtra("title","倡议书");
				startActivity(intent);
			}
		});
	}
	
	private void loginPass(){
		phonenumber=phone.getText().toString();
		//判断phone的长度是否大于10	
		if (phonenumber.length()>10) {
			StringBuffer s=new StringBuffer(phonenumber);
			s.deleteCharAt(3);
			s.deleteCharAt(7);
			phonenumber=s.toString();
		}
		verfinumber=pass.getText().toString();
		// The local checks come first, so no request is sent for a malformed number or a code that
		// is not exactly six characters.
		if(!StrUtil.getInstance().isMobileNo(phonenumber)){
			showDialog("请填写正确的手机号码，目前只支持中国大陆手机用户");
		}else if(verfinumber.length()!=6){
			showDialog("验证码错误，请重新输入");
		}else{
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", phonenumber);
				jsonObject.put("verifyCode", verfinumber);
				new HttpUtil(this, "v1/users/login",jsonObject,true,false,false) {

	                @Override
	                public void onRequestFinish() {
	                    // Code 0 passes the parsed reply to sucessDeal. Codes 203, 3, 201 and 401
	                    // show a dialog, and for 3 the exact text "验证码错误" also makes showDialog
	                    // clear the code field.
	                    if (getCode() == 0) {
	                        sucessDeal(getResultjson());
	                    }
	                    if (getCode() == 203) {
	                        showDialog("用户名或密码错误");
	                    }
	                    else if (getCode() == 3) {
	                        showDialog("验证码错误");
	                    }else if (getCode() == 201) {
	                        showDialog("您的手机号码尚未被录入，请联系养老院");
	                    }
	                    else if (getCode() ==401) {
	                        showDialog("养老院已停用");
	                    }
	                }

	                @Override
	                public void onRequestFailure() {

	                }
	            };
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	//获取验证码
	private void getVerfi(){
		// The same space stripping as in loginPass is applied before the number is validated and
		// sent.
		phonenumber=phone.getText().toString();
		if (phonenumber.length()>10) {
			StringBuffer s=new StringBuffer(phonenumber);
			s.deleteCharAt(3);
			s.deleteCharAt(7);
			phonenumber=s.toString();
		}
		if(!StrUtil.getInstance().isMobileNo(phonenumber)){
			showDialog("请填写正确的手机号码，目前只支持中国大陆手机用户");
		}else {
		    // The countdown starts before the request, so repeated taps are blocked while it is in
		    // flight.
		    time.start();
            JSONObject json = new JSONObject();
            try {
                json.put("phone", phonenumber);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            new HttpUtil(this, "v1/users/checkphoneLogin",json,false,false,false) {
                @Override
                public void onRequestFinish() {
                    if (getCode() == 0) {
                        showDialog("验证码已发送至您的手机,请注意查收");
                        // Calling start again restarts the 60-second count from the moment the
                        // server confirms the send.
                        time.start();
                    }

                    if (getCode() == 201) {
                        showDialog("您的手机号码尚未被录入，请联系养老院");
						// cancel stops the ticks, and the direct onFinish call restores the button
						// text, colours and clickability and clears getVing, so the user can retry
						// at once.
						time.cancel();
						  time.onFinish();
                    }

                }

                @Override
                public void onRequestFailure() {
					showDialog("发送失败");
                    time.cancel();
                    time.onFinish();
                }
            };
        }

	}
    /**
     * With exactly one elder, the user data is cached and the home page opens. Otherwise the whole
     * response is passed to ElderSelectActivity. An exception before either screen opens is
     * reported as a failed login.
     */
    private void sucessDeal(JSONObject jsonObject){
        try {
            JSONObject json = jsonObject.getJSONObject("data");
            String datajson = jsonObject.toString();
            LoginInfoBean elders = JsonUtil.parseJsonToBean(json.toString(), LoginInfoBean.class);
            // The size of data.elders chooses the path; the settings and user caching below happen
            // only when there is exactly one elder.
            if(elders.getElders().size() == 1){

        // Entries 0 to 3 feed setMSGON, setMSGNEW, setMSGTALK and setMSGSOUND in that order, with
        // status 0 stored as false and any other value as true. A list of one to three entries
        // throws at the first missing index and ends in the catch below.
        if(elders.getUserSettings()!=null&&elders.getUserSettings().size()>0) {
			if (elders.getUserSettings().get(0).getStatus() == 0) {
				UserCache.getInstance(Activity_PhoneTest.this).setMSGON(false);
			} else {
				UserCache.getInstance(Activity_PhoneTest.this).setMSGON(true);
			}
			if (elders.getUserSettings().get(1).getStatus() == 0) {
				UserCache.getInstance(Activity_PhoneTest.this).setMSGNEW(false);
			} else {
				UserCache.getInstance(Activity_PhoneTest.this).setMSGNEW(true);
			}
			if (elders.getUserSettings().get(2).getStatus() == 0) {
				UserCache.getInstance(Activity_PhoneTest.this).setMSGTALK(false);
			} else {
				UserCache.getInstance(Activity_PhoneTest.this).setMSGTALK(true);
			}
			if (elders.getUserSettings().get(3).getStatus() == 0) {
				UserCache.getInstance(Activity_PhoneTest.this).setMSGSOUND(false);
			} else {
				UserCache.getInstance(Activity_PhoneTest.this).setMSGSOUND(true);
			}
			// The ids of the first four entries are stored comma-joined; for example, ids 5, 6, 7
			// and 8 give "5,6,7,8".
			ArrayList<String> idstr = new ArrayList<String>();
			for (int i = 0; i < elders.getUserSettings().size(); i++) {
				idstr.add(elders.getUserSettings().get(i).getId() + "");
			}
			UserCache.getInstance(Activity_PhoneTest.this).setMSGID(idstr.get(0) + "," + idstr.get(1)
					+ "," +idstr.get(2)+ ","+idstr.get(3));
		}
                // This comparison must run before setUserId overwrites the cached id. When a
                // different id logs in, the DaoUtils data under 1 and 2 is deleted first.
                if (UserCache.getInstance(Activity_PhoneTest.this).getUserId() != elders.getId()) {
                    daoUtils.delelteAll(1);
                    daoUtils.delelteAll(2);
                }
                UserCache.getInstance(Activity_PhoneTest.this).setUserId(elders.getId());
                UserCache.getInstance(Activity_PhoneTest.this).setPhone(phonenumber);
                //缓存api token
                UserCache.getInstance(Activity_PhoneTest.this).setToken(elders.getToken());
                //缓存用户姓名
                UserCache.getInstance(Activity_PhoneTest.this).setName(elders.getName());
                //缓存用户性别
                if (!TextUtils.isEmpty(elders.getGender())) {
                    UserCache.getInstance(Activity_PhoneTest.this).setGender(elders.getGender());
                }
                //缓存用户出生日期
                if (0 != elders.getBirthday()) {
                    UserCache.getInstance(Activity_PhoneTest.this).setBirth(elders.getBirthday());
                }
                //缓存用户头像
                if (elders.getAvatar() != null) {
                    UserCache.getInstance(Activity_PhoneTest.this).setAvatar(elders.getAvatar());
                }
                //缓存长者信息
                if(elders.getElders().size()>0) {
                    UserCache.getInstance(getApplicationContext()).setEldersInfo(elders.getElders().get(0));
                }
                //标示用户已经成功登录过，下次启动应用直接进入主页面
                UserCache.getInstance(Activity_PhoneTest.this).setLoginStatus(true);
                Intent intent = new Intent(this, HomePageActivity.class);
                startActivity(intent);
                finish();
            }else {
				//如果长者数量不为一，则跳往关联列表
				UserCache.getInstance(Activity_PhoneTest.this).setPhone(phonenumber);
				Intent intent = new Intent(this, ElderSelectActivity.class);
				intent.putExtra("dataJson", datajson);
				startActivity(intent);
				finish();
			}

            // This runs after finish() on both paths. If logintime is absent, the exception is
            // caught, and isFinishing() then stops the failure dialog from showing.
            UserCache.getInstance(Activity_PhoneTest.this).setlogintime(json
                    .getLong("logintime"));
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that cannot be read signs nobody in; the user is told while still here.
            if (!isFinishing()) {
                showDialog("登录失败");
            }
        }
    }
	class MyListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String res=s.toString();
			// Above 13 characters (11 digits plus two spaces) the text is cut back to 13 and the
			// cursor is placed at the end.
			if (res.length()>13) {
				res=res.substring(0,13);
				phone.setText(res);
				phone.setSelection(13);
			}
			else if((res.length()==3 || res.length()==8)&&res.charAt(res.length()-1)!=' '&&before<count){
				res=res+" ";
				phone.setText(res);
				phone.setSelection(res.length());
			}
			else if((start==3 || start==8)&&res.charAt(res.length()-1)!=' '&&before>count){
				res=res.substring(0,start-1);
				phone.setText(res);
				phone.setSelection(res.length());
			}
			else{
				changeButton();
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			changeButton();
		}
		/**
		 * The code button needs a trimmed phone of 13 characters and no running countdown. The
		 * login button also needs exactly six code characters.
		 */
		private void changeButton(){
			phonenumber=phone.getText().toString().trim();
			verfinumber=pass.getText().toString();
			// While a countdown runs, this branch leaves the code button as onTick set it.
			if (phonenumber.length()==13){
				if (!getVing) {
					verfi_bt.setBackgroundResource(R.drawable.conner_yellow_button);
					verfi_bt.setTextColor(Color.WHITE);
					verfi_bt.setClickable(true);
				}
			}else {
				verfi_bt.setBackgroundResource(R.drawable.conner_white_button);
				verfi_bt.setTextColor(getResources().getColor(R.color.gray6));
				verfi_bt.setClickable(false);

			}
			if (phonenumber.length()==13 && verfinumber.length()==6){
				ok.setBackgroundResource(R.drawable.conner_yellow_button);
				ok.setTextColor(Color.WHITE);
				ok.setClickable(true);
			}else {
				ok.setBackgroundResource(R.drawable.conner_gray_button);
				ok.setTextColor(getResources().getColor(R.color.gray5));
				ok.setClickable(false);
			}
		}
	}
	/**
	 * Applies the same button rules as MyListener whenever the code field changes, without any
	 * formatting.
	 */
	class MyListener2 implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			changeButton();
		}
		@Override
		public void afterTextChanged(Editable s) {
			changeButton();
		}
		private void changeButton(){
			phonenumber=phone.getText().toString().trim();
			verfinumber=pass.getText().toString();
			if (phonenumber.length()==13){
				if (!getVing) {
					verfi_bt.setBackgroundResource(R.drawable.conner_yellow_button);
					verfi_bt.setTextColor(Color.WHITE);
					verfi_bt.setClickable(true);
				}
			}else {
				verfi_bt.setBackgroundResource(R.drawable.conner_white_button);
				verfi_bt.setTextColor(getResources().getColor(R.color.gray6));
				verfi_bt.setClickable(false);
			}
			if (phonenumber.length()==13 && verfinumber.length()==6){
				ok.setBackgroundResource(R.drawable.conner_yellow_button);
				ok.setTextColor(Color.WHITE);
				ok.setClickable(true);
			}else {
				ok.setBackgroundResource(R.drawable.conner_gray_button);
				ok.setTextColor(getResources().getColor(R.color.gray5));
				ok.setClickable(false);
			}
		}
	}
	public void ToastShow(String message) {
		CustomToast myToast = new CustomToast(this);
		myToast.setMessage(message);
		myToast.showTime(2000);
		myToast.show();
	}
	/**
	 * The message text also acts as a key for the OK action. Exactly "验证码错误" clears the code field
	 * and the sent notice focuses it; any other text, including "验证码错误，请重新输入", only closes the
	 * dialog.
	 */
	void showDialog(final String message){
		AlertDialog.Builder build=new AlertDialog.Builder(Activity_PhoneTest.this);
		build.setMessage(message);
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			if (message.equals("验证码错误")) {
				pass.setText("");
			}
			if (message.equals("验证码已发送至您的手机,请注意查收")) {
				pass.requestFocus();
				pass.setFocusable(true);
			}
			}
		});
		final AlertDialog dialog=build.create();
		dialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that no later tick or finish call touches the views of this
		// destroyed screen.
		time.cancel();
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			verfi_bt.setText("获取验证码");
			verfi_bt.setBackgroundResource(R.drawable.conner_yellow_button);
			verfi_bt.setTextColor(Color.WHITE);
			verfi_bt.setClickable(true);
			getVing=false;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows the whole seconds left, so 42300 ms gives "42秒".
			verfi_bt.setText(millisUntilFinished / 1000 + "秒");
			verfi_bt.setBackgroundResource(R.drawable.conner_white_button);
			verfi_bt.setTextColor(getResources().getColor(R.color.gray6));
			verfi_bt.setClickable(false);
			getVing=true;
		}
	}

	

}
