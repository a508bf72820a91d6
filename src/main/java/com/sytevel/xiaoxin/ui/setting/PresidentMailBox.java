/*
 * Sends a message to the home's manager. It uses the feedback layout with its own title and hint,
 * and the body's type field is 2. A TextWatcher turns the submit button on only when the trimmed
 * text is non-empty. On click, the code strips a fixed set of characters, builds a JSON body with
 * the content, the nursing home id and a title from the cached user and elder names, shows a
 * progress dialog and posts the body through HttpUtil. A nonzero response code goes through the
 * same failure path as a request that does not complete.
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

public class PresidentMailBox extends BaseActivity {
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
		tv_title.setText("院长信箱");
		tv_back.setVisibility(View.VISIBLE);
		content = (EditText) findViewById(R.id.feed_context);
		ok = (Button) findViewById(R.id.feed_ok);
		// The field starts empty, so the button starts unclickable.
		ok.setClickable(false);
		// The hint tells this screen apart from the plain feedback screen, which uses the same
		// layout.
		content.setHint("写下建议,直达养老机构经营者");
		dialog = DialogHelper.getInstance().ProgressDialog(this, false);
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This sees the text before the edit; the call in afterTextChanged decides the
				// final state.
				changeButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
				changeButton();
			}

			// Whitespace-only text counts as empty because of trim.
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
				// setOnClickListener also makes the button clickable, so this check is what blocks
				// an empty message.
				if (contenttext.equals("")) {
					showToast("内容不能为空");
				}else{
					// Removes / : * ? < > | " plus newline and tab, e.g. "a?b" becomes "ab".
					String regEx = "[/\\:*?<>|\"\n\t]";  
			        Pattern p = Pattern.compile(regEx);    
			        Matcher m = p.matcher(contenttext);  
			        contenttext = m.replaceAll("");
			        JSONObject jsonObject = new JSONObject();
			        // A JSONException is only printed; the request still goes out with the fields
			        // already put.
			        try {
			            jsonObject.put("content",contenttext);
			            jsonObject.put("type", 2);
			            jsonObject.put("nursing_id",UserCache.getInstance(getApplicationContext()).getEldersInfo().getNursingHome().getId());
			            jsonObject.put("title", "来自用户"+UserCache.getInstance(getApplicationContext()).getName()+"（"+UserCache.getInstance(getApplicationContext()).getEldersInfo().getName()+"的家属）的消息");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        // Every response path cancels this dialog: directly on success, through
			        // onRequestFailure otherwise.
			        dialog.show();
					new HttpUtil(PresidentMailBox.this, "/v1/users/feedback?token="
							+ UserCache.getInstance(getApplicationContext()).getToken(), jsonObject, true, true,false) {
						
						@Override
						public void onRequestFinish() {
							// The screen closes only when getCode() is 0; any other code is a
							// failed submission.
							if (getCode()==0) {
								dialog.cancel();
								showToast("提交成功");
								finish();
							} else {
								// Calling the failure handler closes the dialog and shows the same
								// toast as a failed request; the text stays for another try.
								onRequestFailure();
							}
						}
						
						@Override
						public void onRequestFailure() {
							dialog.cancel();
							showToast("提交失败");
						}
					};
				}
			}
		});
	}

	

}
