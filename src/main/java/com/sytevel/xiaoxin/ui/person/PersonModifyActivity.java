/*
 * Edits a single text value, the user's name. The launching intent supplies the title under "tag"
 * and the current value under "content". The confirm button stays grey and unclickable until
 * MyListener sees trimmed input that is non-empty and differs from the starting value. Confirming
 * with at most eight characters stores the text as the name in UserCache, returns it under "str"
 * with result code 1, and finishes.
 */
package com.sytevel.xiaoxin.ui.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.UserCache;

public class PersonModifyActivity extends BaseActivity {

    private String tag;
    private EditText input;
    /**
     * Starting value that edits are compared with. It stays empty when the caller passed the
     * placeholder, so any non-empty text then counts as a change.
     */
    String init = "";

    @Override
    public int getLayout() {
        return R.layout.activity_person_modify;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findviews(2);
        tag = getIntent().getStringExtra("tag");
        tv_title.setText(tag);
        tv_back.setVisibility(View.VISIBLE);
        tv_next.setVisibility(View.VISIBLE);

        input = (EditText) findViewById(R.id.modify_input);
        input.addTextChangedListener(new MyListener());
        String content = getIntent().getStringExtra("content");

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputtext = input.getText().toString().trim();
                // Length is measured after trimming, so eight letters with surrounding spaces
                // pass, while nine letters show the toast and keep the screen open.
                if (inputtext.length() > 8) {
                    showToast("名字不能超过八位");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("str", inputtext);
                    UserCache.getInstance(getApplicationContext())
                            .setName(inputtext);
                    setResult(1, intent);
                    finish();
                }
            }
        });
        // The caller's placeholder is shown as a hint rather than as text, so it never reaches
        // init or the returned value.
        if (content.equals("请输入姓名")) {
            input.setHint(content);
        } else {
            init = content;
            input.setText(content);
        }
        // Setting the text above fires the watcher, but the hint path fires nothing, so the
        // disabled state is forced here for both paths.
        tv_next.setTextColor(getResources().getColor(R.color.gray4));
        tv_next.setClickable(false);

    }

    class MyListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeButton();

        }

        @Override
        public void afterTextChanged(Editable s) {
            changeButton();
        }

        /**
         * Both onTextChanged and afterTextChanged call this, so it only reads the current text and
         * gives the same result however often it runs.
         */
        private void changeButton() {
            String inputtext = input.getText().toString().trim();
            if (inputtext.equals("") || init.equals(inputtext)) {
                tv_next.setTextColor(getResources().getColor(R.color.gray4));
                tv_next.setClickable(false);
            } else {
                tv_next.setTextColor(Color.BLACK);
                tv_next.setClickable(true);
            }
        }

    }
}
