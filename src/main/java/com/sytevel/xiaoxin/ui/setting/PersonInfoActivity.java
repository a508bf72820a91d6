/*
 * Shows and edits the user's profile: avatar, name, gender and birth date. setviews fills the
 * labels from UserCache when the activity has extras. Each row starts its own edit path: the
 * picture crop screen (request 3), the name editor (request 1), a two-item gender dialog or a date
 * picker. Each path ends in updateInfo, which posts only the changed fields to the server. A new
 * avatar is first uploaded through ALIUpload under a generated path kept in pa; the upload
 * callbacks post to Handler h, which then calls updateInfo. pa and sexNum are shared state that
 * updateInfo and savePersoninfos read, and onStop writes the state on screen back to the cache.
 */
package com.sytevel.xiaoxin.ui.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.HomePageActivity;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.DateTimePickDialogUtil;
import com.sytevel.xiaoxin.tools.DateUtil;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.PictureCutActivity;
import com.sytevel.xiaoxin.tools.ToastUtil;
import com.sytevel.xiaoxin.ui.person.PersonModifyActivity;
import com.sytevel.xiaoxin.upload.ALIUpload;
import com.sytevel.xiaoxin.upload.UpLoadCallBack;
import com.sytevel.xiaoxin.views.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout phoneLinear;
	private View phoneline;
	private CircleImageView img;
	private TextView name, sex, phone, birth;
	private RelativeLayout rl_person_img, rl_person_name, rl_person_sex, rl_person_birth;
	private Intent intent;
	private SimpleDateFormat sdf;
	private String[] items;
	/**
	 * Holds the running avatar upload, so a failed upload can be cancelled from the handler.
	 */
	private TaskHandler task;
	/**
	 * Relative avatar path: a host is put in front of it for display, and "/" is put in front of
	 * it for the server.
	 */
	private String pa = "";
	/**
	 * "M" or "F" once chosen; any other value shows the choose prompt.
	 */
	private String sexNum = "";

	/**
	 * Upload callbacks post here instead of touching views; the no-argument Handler runs on the
	 * thread that created it, which is the UI thread for an activity field. A message with what 0
	 * carries the bitmap; any other value means failure.
	 */
	Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				img.setImageBitmap((Bitmap) msg.obj);
				UserCache.getInstance(getApplicationContext()).setAvatar(pa);
				// A non-null first argument makes updateInfo send the avatar from pa and the name
				// from the label.
				updateInfo(pa,null,null);
				ToastUtil.showToast("图片上传成功", PersonInfoActivity.this);
			} else {
				ToastUtil.showToast("图片上传失败", PersonInfoActivity.this);
				// A later name change sends the avatar that is really stored, not the failed one.
				pa = UserCache.getInstance(getApplicationContext()).getAvatar();
				// task may be null if no upload was ever started.
				if (task!=null) {
					task.cancel();
				}
			}
		};
	};



	public int getLayout() {
		return R.layout.activity_person_info;
	}


	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(0);
		setviews();
	}

	private void setviews() {
		tv_title.setText("个人信息");
		tv_back.setVisibility(View.VISIBLE);
        phoneLinear = (RelativeLayout) findViewById(R.id.person_phone_linear);
        phoneline = findViewById(R.id.person_phone_line);
		img = (CircleImageView) findViewById(R.id.person_img);
		name = (TextView) findViewById(R.id.person_name);
		sex = (TextView) findViewById(R.id.person_sex);
		birth = (TextView) findViewById(R.id.person_birth);
		phone = (TextView) findViewById(R.id.person_phone);
		rl_person_img = (RelativeLayout) findViewById(R.id.rl_person_img);
		rl_person_name = (RelativeLayout) findViewById(R.id.rl_person_name);
		rl_person_sex = (RelativeLayout) findViewById(R.id.rl_person_sex);
		rl_person_birth = (RelativeLayout) findViewById(R.id.rl_person_birth);
		rl_person_img.setOnClickListener(this);
		rl_person_name.setOnClickListener(this);
		rl_person_sex.setOnClickListener(this);
		rl_person_birth.setOnClickListener(this);
		// Without extras, the labels keep their layout defaults, and pa and sexNum stay "".
		if (getIntent().getExtras()!=null) {
			String  num = UserCache.getInstance(getApplicationContext()).getPhone();
			phone.setText(num);
			phoneline.setVisibility(View.VISIBLE);
	        phoneLinear.setVisibility(View.VISIBLE);
			pa = UserCache.getInstance(this).getAvatar();
			// An empty cached avatar path leaves the default image in place.
			if (!pa.equals("")) {
				ImageLoader.getInstance().displayImage("http://img2.avatars.example/" + pa, img, BaseApplication.avatar_options);
			}

			name.setText(UserCache.getInstance(this).getName());
			sexNum = UserCache.getInstance(this).getGender();

			if (sexNum.equals("F")) {
				sex.setText("女");
			}
			else if (sexNum.equals("M")) {
				sex.setText("男");
			}else {
				sex.setText("请选择");
			}
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			Long time = UserCache.getInstance(this).getBirth();
			// A stored value of 0 means no birth date, so the choose prompt is shown.
			if (time == 0) {
				birth.setText("请选择");
			} else {
				birth.setText(sdf.format(time));
			}

		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_person_img:
			intent = new Intent(PersonInfoActivity.this, PictureCutActivity.class);
			// The request codes 3 and 1 are the ones onActivityResult checks.
			startActivityForResult(intent, 3);
			break;
		case R.id.rl_person_name:
			intent = new Intent(PersonInfoActivity.this, PersonModifyActivity.class);
			intent.putExtra("tag", "姓名");
			intent.putExtra("content", name.getText().toString());
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_person_sex:
			// Index 0 becomes "M" and index 1 becomes "F" in showListDialog, so this order must
			// match.
			items = new String[] { "男", "女" };
			showListDialog("性别", sex);
			break;
		case R.id.rl_person_birth:
			try {
				// If building the picker throws, the error is printed and the row does nothing.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(PersonInfoActivity.this,
						DateUtil.getInstance().getStartDate());
				dateTimePicKDialog.dateTimePicKDialog(birth);
				dateTimePicKDialog.setOnDateChangeListener(new DateTimePickDialogUtil.OnDateChangeListener() {

					@Override
					public void onDateChange(String date) {
						birth.setText(date);
						// The picker's string is sent as it is; savePersoninfos later parses the
						// label as yyyy-MM-dd, and any other format makes that parse fail and
						// skips storing the birth date.
						updateInfo(null, null, date);
					}

					@Override
					public void onDateCancel() {
						// Either branch leaves the label showing the text it had before the picker
						// opened.
						String brithDay =birth.getText().toString();
						if (birth.equals("请选择")) {
							birth.setText("请选择");
						}else {
							birth.setText(brithDay);
						}
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, e.g. when the child screen is left without a result, changes
		// nothing.
		if (data != null) {
			if (requestCode == 3) {
				getImageToView(data);
			}
			if (requestCode == 1) {
				name.setText(data.getStringExtra("str"));
                // This request also resends the avatar from pa, which the handler resets to the
                // cached avatar after a failed upload.
                updateInfo(data.getStringExtra("str"),null,null);
			}
		}
	}
  /**
   * Builds a body with the user id plus only the requested fields, e.g. a gender change sends
   * {"id": ..., "gender": "F"}. On code 0, it stores the name, then the gender and birth date, in
   * UserCache.
   */
  private void updateInfo(String name,String gender,String birth) {
        JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", UserCache.getInstance(this).getUserId());
				// The first argument is only tested for null; when it is set, the body carries pa
				// with a leading slash and the name on screen.
				if (name!=null) {
                    jsonObject.put("avatar", "/" + pa);
                    jsonObject.put("name", this.name.getText().toString());
				}
				if (gender!=null) {
	                jsonObject.put("gender", sexNum);
				}

				if (birth!=null) {
					jsonObject.put("birthday", birth);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new HttpUtil(PersonInfoActivity.this, "v1/users/updateUserInfo?token="
					+ UserCache.getInstance(this).getToken(), jsonObject, false, true,false) {
				@Override
				public void onRequestFinish() {
					if (getCode() == 0) {
						// Here name is the String parameter, which only tells whether a name
						// change was sent; the cached value comes from the activity's TextView
						// field.
						if (name != null) {
							UserCache.getInstance(getApplicationContext()).setName(PersonInfoActivity.this.name.getText().toString());
						}
						savePersoninfos();
						// Without extras, a successful update also sets the login status, opens
						// HomePageActivity and closes this screen.
						if (getIntent().getExtras()==null) {
							UserCache.getInstance(getApplicationContext()).setLoginStatus(true);
							intent = new Intent(getApplicationContext(), HomePageActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}

				@Override
				public void onRequestFailure() {
					// Nothing was saved: the labels go back to the cached profile.
					setviews();
				}
			};
	}

	/**
	 * The cropped bitmap comes under the "bitmap" extra. The file name is the current time in
	 * yyyyMMddHHmmss form plus six random letters: Math.random()*26+65 falls in 65 to just under
	 * 91, which casts to 'A' through 'Z'. "jpg" is appended directly after the letters.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("bitmap");
			if (photo != null) {
				String str = "";
				for (int i = 0; i < 6; i++) {
					str += (char) (Math.random() * 26 + 65);
				}
				String pic = DateUtil.getInstance().getNowTime("yyyyMMddHHmmss") + str;
				pa = "img/user/" + UserCache.getInstance(getApplicationContext()).getUserId() + "/" + pic + "jpg";
				task = LoadImgs(photo, pa);
			}
		}
	}

	/**
	 * The parameter pa hides the field of the same name; the caller passes the field's value, so
	 * the two are equal here.
	 */
	private TaskHandler LoadImgs(final Bitmap bitmap, String pa) {
		TaskHandler task = ALIUpload.getInstance().asyncUpload(bitmap, pa, new UpLoadCallBack() {

			@Override
			public void success() {
				Message m = new Message();
				m.obj = bitmap;
				m.what = 0;
				h.sendMessage(m);
			}

			@Override
			public void progress(int byteCount, int totalSize) {
			}

			@Override
			public void failed(String exception) {
				// Both failure forms send message 1, so the handler treats them the same.
				h.sendEmptyMessage(1);

			}

			@Override
			public void failed(String exception, String path, Bitmap bitmap) {
				h.sendEmptyMessage(1);

			}
		});
		return task;
	}

	private void showListDialog(String title, final TextView view) {
		// The dialog reads the items field, so the caller must set items before calling.
		new AlertDialog.Builder(this).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.setText(items[which]);
                if (which==0) {
					sexNum = "M";
				}else {
					sexNum = "F";
				}
				// sexNum is never null here, so the body always carries the gender key.
				updateInfo(null,sexNum,null);
			}

		}).show();
	}

	/**
	 * Marks the profile as updated and stores sexNum as the gender. A birth label other than the
	 * prompt is parsed as yyyy-MM-dd into epoch milliseconds in the default time zone; a
	 * ParseException only skips the birth date.
	 */
	private void savePersoninfos() {
		UserCache.getInstance(getApplicationContext()).setIsupdate(1);
		UserCache.getInstance(getApplicationContext()).setGender(sexNum);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (!birth.getText().toString().equals("请选择")) {
				UserCache.getInstance(getApplicationContext())
				.setBirth(sdf.parse(birth.getText().toString()).getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
        // This runs whenever the screen stops, whether or not an update succeeded, so the cache
        // takes the gender and birth date shown on screen.
        savePersoninfos();
	}
}
