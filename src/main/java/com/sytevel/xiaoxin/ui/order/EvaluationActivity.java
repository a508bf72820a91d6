/*
 * Shows an order's name, intro, price and image, lets the user pick a star rating, tick preset
 * comment terms loaded from the server and type free text, then posts the evaluation. init binds
 * the views, attaches the rating listener, starts the async term request, reads the order from the
 * intent extras and only then calls setData, which needs that order. Moving the rating reveals the
 * term grid, text box and submit button. A successful post sets AllOrderActivity.status to 2 and
 * swaps the input for a read-only indicator bar.
 */
package com.sytevel.xiaoxin.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.bean.NormalTalkBean;
import com.sytevel.xiaoxin.bean.OrderBean;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 评价页面
public class EvaluationActivity extends BaseActivity {
	/**
	 * rating is the bar the user edits; rating2 is a display-only copy kept in step with it and
	 * shown after submission.
	 */
	private RatingBar rating, rating2;
	private TextView rattext;
	private EditText sug_edit;
	private Button sug_comit;
	// 订单信息
	private TextView eva_name, eva_intro, eva_price;
	private ImageView eva_img;
	private OrderBean.Orders order;
	/**
	 * Preset comment terms; starts empty and is replaced by the server reply, and the submit
	 * handler indexes it by grid position.
	 */
	private ArrayList<NormalTalkBean.Talk> list = new ArrayList<NormalTalkBean.Talk>();
	private GridView grid;

	@Override
	public int getLayout() {
		return R.layout.activity_evaluation;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		findviews(2);
		setviews();
		setlisteners();
		getData();
		order = (OrderBean.Orders) getIntent().getExtras().getSerializable("data");
		setData();
	}

	/**
	 * Requests the preset terms of type 4. The grid only gets an adapter when the reply has at
	 * least one term, so on an empty reply or a failed request the grid stays empty and submit
	 * sends only the typed text.
	 */
	private void getData() {
		new HttpUtil(EvaluationActivity.this, "v1/common/getStandardTerm?type=4", true, true, true) {

			@Override
			public void onRequestFinish() {
				NormalTalkBean data = JsonUtil.parseJsonToBean(getResult(), NormalTalkBean.class);
				list = data.getData();
				if (list.size() > 0) {
					EvalNormalAdapter adapter = new EvalNormalAdapter(getApplicationContext(), list);
					grid.setAdapter(adapter);
					grid.setFocusable(false);
				}
			}

			@Override
			public void onRequestFailure() {
			}
		};
	}

	private void setlisteners() {
		rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// 星星总数
				final int numStars = ratingBar.getNumStars();
				// The fraction is dropped, so 3.5 stars shows the text for 3; a rating of 0 hits
				// the default and leaves the previous text.
				switch ((int) rating) {
				case 1:
					rattext.setText("差");
					break;
				case 2:
					rattext.setText("一般");
					break;
				case 3:
					rattext.setText("基本满意");
					break;
				case 4:
					rattext.setText("满意");
					break;
				case 5:
					rattext.setText("非常满意");
					break;

				default:
					break;
				}
				// The comment inputs stay hidden until the first rating change.
				grid.setVisibility(View.VISIBLE);
				sug_edit.setVisibility(View.VISIBLE);
				sug_comit.setVisibility(View.VISIBLE);
				// 更新下边的IndicatorRatingBar
				if (rating2.getNumStars() != numStars) {
					rating2.setNumStars(numStars);
				}
				if (rating2.getRating() != rating) {
					rating2.setRating(rating);
				}
				float stepSize = ratingBar.getStepSize();
				if (rating2.getStepSize() != stepSize) {
					rating2.setStepSize(stepSize);
				}
			}
		});

	}

	private void setviews() {
		rating = (RatingBar) findViewById(R.id.ratingBar1);
		rating2 = (RatingBar) findViewById(R.id.indicator_ratingbar);
		rattext = (TextView) findViewById(R.id.rating_text);
		sug_edit = (EditText) findViewById(R.id.sug_edit);
		sug_comit = (Button) findViewById(R.id.sug_comit);
		eva_img = (ImageView) findViewById(R.id.eva_img);
		eva_name = (TextView) findViewById(R.id.eva_name);
		eva_intro = (TextView) findViewById(R.id.eva_intro);
		eva_price = (TextView) findViewById(R.id.eva_price);
		grid = (GridView) findViewById(R.id.eval_grid);
	}

	private void setData() {
		tv_title.setText("实名评价");
		tv_back.setVisibility(View.VISIBLE);

		eva_name.setText(order.getName());
		eva_intro.setText(order.getIntro());
		eva_price.setText(order.getPrice() + "");
		ImageLoader.getInstance().displayImage("http://img.example/"
				+ order.getCategory().getImgs(), eva_img,
				BaseApplication.options);
		sug_comit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Selected terms are joined with no separator, and comitEvaluation appends the
				// typed text after them.
				StringBuffer sb = new StringBuffer();
				// Child i shows list item i counted from the first visible one.
				for (int i = 0; i < grid.getChildCount(); i++) {
					CheckBox cb = (CheckBox) grid.getChildAt(i).findViewById(
							R.id.eval_text);
					if (cb.isChecked()) {
						sb.append(list.get(grid.getFirstVisiblePosition() + i).getContent());
					}
				}
				comitEvaluation(sb);
			}

		});
	}

	// 提交评论
	private void comitEvaluation(StringBuffer sb) {
		// Submission is refused only when both the trimmed text and the selected terms are empty,
		// so a rating alone is not enough.
		String editStr = sug_edit.getText().toString().trim();
		if (editStr.equals("") && sb.toString().equals("")) {
			showToast("请输入评价");
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("order_id", order.getId());
				// append changes sb itself, so the stored value is the terms followed by the text,
				// e.g. "满意" and "good" give "满意good".
				jsonObject.put("commnet_info", sb.append(editStr).toString());
				// The score is sent as the bar's float value, so a half star is kept here even
				// though the label uses only the whole part.
				jsonObject.put("score", rating.getRating());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new HttpUtil(EvaluationActivity.this,
					"v1/nursingservice/addUserOrderComment?token="
							+ UserCache.getInstance(EvaluationActivity.this)
									.getToken(), jsonObject, true, true, true) {
				@Override
				public void onRequestFinish() {
					// Only code 0 counts as success; any other code or a failure leaves the form
					// as it was so the user can send again.
					if (getCode() == 0) {
						EvaluationActivity.this.showToast("评价成功");
						// OrderDetailActivity reads this in onResume and hides its evaluate button
						// when it is 2.
						AllOrderActivity.status = 2;
						rating.setVisibility(View.GONE);
						rating2.setVisibility(View.VISIBLE);
						grid.setVisibility(View.GONE);
						rattext.setText("您的评价,让我们做的更好");
						sug_edit.setVisibility(View.GONE); 
						sug_comit.setVisibility(View.GONE);
					}
				}

				@Override
				public void onRequestFailure() {
				}
			};
		}
	}

}
