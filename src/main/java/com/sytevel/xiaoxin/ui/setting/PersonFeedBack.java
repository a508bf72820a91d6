/*
 * Sends user feedback. The submit button starts unclickable, and a TextWatcher turns it on or off
 * as the trimmed text becomes non-empty or empty. On click, the code strips a fixed set of
 * characters and builds a JSON body with the content, type 1, the nursing home id and a title made
 * from the cached user and elder names. It then shows a progress dialog and posts the body through
 * HttpUtil with the cached token. The callbacks close the dialog, toast the outcome and close the
 * screen only on code 0.
 */
package com.sytevel.xiaoxin.ui.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.DialogHelper;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.MyViewDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFeedBack extends BaseActivity {
	private EditText content;
	private String contenttext;
	private Button ok;
	private MyViewDialog dialog;

	@Override
	public int getLayout() {
		return R.layout.activity_feedback;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(0);
		tv_title.setText("意见反馈");
		tv_back.setVisibility(View.VISIBLE);
		content = (EditText) findViewById(R.id.feed_context);
		ok = (Button) findViewById(R.id.feed_ok);
		// The button starts unclickable because the field starts empty.
		ok.setClickable(false);
		dialog = DialogHelper.getInstance().ProgressDialog(this, false);
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This call still sees the old text; the call in afterTextChanged runs after the
				// edit, so it sets the final state.
				changeButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
				changeButton();
			}

			// Because of trim, whitespace-only text counts as empty, e.g. "  " has length 0 and
			// leaves the button grey and unclickable.
			private void changeButton() {
				String text = content.getText().toString().trim();
				if (text.length() > 0) {
					ok.setBackgroundResource(R.drawable.bg_button_usefull);
					ok.setClickable(true);
				} else {
					ok.setBackgroundResource(R.drawable.bg_button_useless);
					ok.setClickable(false);
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contenttext = content.getText().toString().trim();
				// setOnClickListener also makes a view clickable, so a click can arrive while the
				// text is empty; this check is what stops an empty submission.
				if (contenttext.equals("")) {
					showToast("内容不能为空");
				}else{
					// The class removes / : * ? < > | " plus newline and tab, e.g. "a/b:c" becomes
					// "abc".
					String regEx = "[/\\:*?<>|\"\n\t]";  
			        Pattern p = Pattern.compile(regEx);    
			        Matcher m = p.matcher(contenttext);  
			        contenttext = m.replaceAll("");
			        JSONObject jsonObject = new JSONObject();
			        // A JSONException is only printed, and the request is still sent with whatever
			        // fields were put.
			        try {
			            jsonObject.put("content",contenttext);
			            jsonObject.put("type", 1);
			            jsonObject.put("nursing_id",UserCache.getInstance(getApplicationContext()).getEldersInfo().getNursingHome().getId());
			            jsonObject.put("title", "来自用户"+UserCache.getInstance(getApplicationContext()).getName()+"（"+UserCache.getInstance(getApplicationContext()).getEldersInfo().getName()+"的家属）的消息");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        // The dialog opens before the request; both callbacks cancel it.
			        dialog.show();
					new HttpUtil(PersonFeedBack.this, "/v1/users/feedback?token="
							+ UserCache.getInstance(getApplicationContext()).getToken(), jsonObject, true, true,false) {
						
						@Override
						public void onRequestFinish() {
							// The dialog closes before the code is checked, so it closes on both
							// outcomes.
							dialog.cancel();
							// Any code but 0 is a failed submission.
							if (getCode() != 0) {
								showToast("提交建议失败");
								return;
							}
							showToast("提交建议成功");
							// The screen closes only on success, so after a failure the typed text
							// stays for another try.
							finish();
						}
						
						@Override
						public void onRequestFailure() {
							// A request that does not complete gives the same toast as a nonzero
							// code.
							dialog.cancel();
							showToast("提交建议失败");
						}
					};
				}
			}
		});
	}

}
