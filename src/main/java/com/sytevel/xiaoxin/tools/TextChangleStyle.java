/*
 * Builds a two-part styled label. The user name is enlarged 1.2 times in font_color_1; when job is
 * non-empty, five spaces and then the job follow at normal size in font_color_11.
 */
package com.sytevel.xiaoxin.tools;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.sytevel.xiaoxin.R;

public class TextChangleStyle {

	/**
	 * 改变用户名显示样式
	 * @param m_activity
	 * @param userName
	 * @param job
	 * @return
	 */
	public static SpannableStringBuilder changeUserNameStyle(Context m_activity, String userName, String job) {
		String finalString = "";
		if (!TextUtils.isEmpty(job)) {
			finalString = userName + "     " + job;
		} else {
			finalString = userName;
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(finalString);
		// 设置名称label
		RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.2f); // 字体放大1.2倍
		// userName must be non-null, since its length sets where the span ends.
		ssb.setSpan(sizeSpan1, 0, userName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ForegroundColorSpan foregroundColor1 = new ForegroundColorSpan(
				m_activity.getResources().getColor(R.color.font_color_1));
		ssb.setSpan(foregroundColor1, 0, userName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		if (!TextUtils.isEmpty(job)) {
			RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(1.0f); // 字体大小不变
			// The job span starts after the name and its five spaces. For name "Li" and job "Dr"
			// the text "Li     Dr" has length 9, so the name spans 0–2 and the job spans 7–9.
			ssb.setSpan(sizeSpan2, userName.length() + 5, finalString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			ForegroundColorSpan foregroundColor2 = new ForegroundColorSpan(
					m_activity.getResources().getColor(R.color.font_color_11));
			ssb.setSpan(foregroundColor2, userName.length() + 5, finalString.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return ssb;
	}
}
