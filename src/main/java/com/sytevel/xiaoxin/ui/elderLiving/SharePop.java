/*
 * Full-screen popup that shows itself from its constructor and offers two WeixinOpen targets, one
 * TencentOpen target and a cancel button. The constructor builds the share URL: an organization
 * list page when livingId is empty, otherwise the page for that living entry. Each share button
 * composes title and desc from the nursing home names, the elder's name and the entry's
 * description. It then reports the share through shareCount with channel code 1, 2 or 3, calls the
 * share API, and dismisses. title and desc are fields, and a click overwrites desc with the text
 * actually shared.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sytevel.xiaoxin.HomePageActivity;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.UserCache;
import com.sytevel.xiaoxin.tools.HttpUtil;
import com.sytevel.xiaoxin.tools.MyLog;
import com.sytevel.xiaoxin.tools.TencentOpen;
import com.sytevel.xiaoxin.tools.WeixinOpen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享弹出框
 */
public class SharePop extends PopupWindow implements View.OnClickListener{

	private View mShareView;
	private Button btn_cancel;
	private Context context;
	private String nursingId;
	private String livingId;

	/**
	 * type: 0:文本内容中有图片  1:文本中有视频
	 */
	private int type;
	private String desc;
	private Bitmap bitmap;
	private String imgUrl;
	Bitmap bitmaps;
	private String title;
	/**
	 * Base of the share link; the constructor appends the page path and query.
	 */
	private String url="http://wx.share-host.example/nursingLiving/";
	private String nursingHomeName;
	private String nursingHomeAllName;


	/**
	 * ARGB colour: black with alpha 0x22, so mostly transparent.
	 */
	private static final int alpha=0x22000000;

	/**
	 * Requires UserCache to hold elder info with a nursing home. Example: livingId "57" yields the
	 * shareNursing page with nursingId and livingId=57 appended.
	 */
	public SharePop(Context context,String nursingId,String livingId,String desc,Bitmap bitmap,String imgUrl,int type) {
		super(context);
		this.context=context;
		nursingHomeName=UserCache.getInstance(context).getEldersInfo().getNursingHome().getAbbreviation();
		nursingHomeAllName=UserCache.getInstance(context).getEldersInfo().getNursingHome().getName();
		// Null or empty livingId selects the organization-level share.
		if(TextUtils.isEmpty(livingId)){
			url=url+"organizationlist?nursingId="+nursingId;
		}else{
			url=url+"shareNursing?nursingId="+nursingId+"&livingId="+livingId;
		}
		this.nursingId=nursingId;
		this.livingId=livingId;
		this.type=type;
		this.desc=desc;
		this.bitmap=bitmap;
		this.imgUrl=imgUrl;
		LayoutInflater  infalter=LayoutInflater.from(context);
		mShareView=infalter.inflate(R.layout.popu_share, null);
		
		btn_cancel=(Button)mShareView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		View btn_py=mShareView.findViewById(R.id.iv_py);
		View btn_pyq=mShareView.findViewById(R.id.iv_pyq);
		View iv_qqp=mShareView.findViewById(R.id.iv_qqp);
		btn_py.setOnClickListener(this);
		btn_pyq.setOnClickListener(this);
		iv_qqp.setOnClickListener(this);
		
		 this.setContentView(mShareView);
		 
		 /* 设置弹出窗口特征  */
		 setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		 // The popup covers the whole screen so the touch listener below sees taps above the
		 // panel.
		 setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		 setFocusable(true); // 设置弹出窗口可获取焦点
		 setAnimationStyle(R.style.pop_menu_animation); // 设置动画
		 
		 ColorDrawable dw = new ColorDrawable(alpha);
		 setBackgroundDrawable(dw);
		
		 // 点击分享区域以上时关闭弹出框
		 mShareView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches below the top of share_content return false so the buttons get them. An
				// ACTION_UP above it dismisses. A touch exactly at that top edge is consumed
				// without dismissing.
				boolean flag=true;
				int height=mShareView.findViewById(R.id.share_content).getTop();
				int  y=(int)event.getY();
				if(y>height){
					flag=false;
				}else if(event.getAction()==MotionEvent.ACTION_UP
						&&y<height){
					dismiss();
					flag=true;
				}
				return flag;
			}
		});
		
		// Showing here means constructing the popup is enough to display it.
		showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
		
	}
	/**
	 * 分享统计
	 * @param type
	 * @param id
	 */
	private void shareCount(final int type,final int id){
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("nursingId", nursingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		new HttpUtil(context, "v1/nursingLiving/shareLiving/"+id+"?token="+UserCache.getInstance(context).getToken(),
				jsonObject, false, true, false){

			@Override
			public void onRequestFinish() {
				MyLog.e("分享统计成功=type="+type+",id="+id+",nursingId="+SharePop.this.nursingId);
			}

			@Override
			public void onRequestFailure() {
				MyLog.e("分享统计异常");
			}			
		};
	}

	@Override
	public void onClick(View v) {
		Log.e("share=分享的地址=", url);
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.iv_py:
			if(TextUtils.isEmpty(livingId)){
				title = "[家园]"+nursingHomeAllName;
                desc = UserCache.getInstance(context).getEldersInfo().getName() + "邀请你关注" + nursingHomeName + "最新动态";
				shareCount(1, 0);
			}else{
				if(TextUtils.isEmpty(desc)){
					// If type is neither 0 nor 1, title and desc are left unchanged.
					if(type==1&&type!=-1){
						title = "[家园]"+nursingHomeAllName;
						desc = UserCache.getInstance(context).getEldersInfo().getName() + "分享了一条多媒体消息";
					}else if(type==0&&type!=-1){
						title = "[家园]"+nursingHomeAllName;
						desc = UserCache.getInstance(context).getEldersInfo().getName() + "分享了一条图片消息";
					}
				}else{
					if(type==1&&type!=-1){
						title = "[家园]"+nursingHomeAllName;
						// Example: a 25-character desc is cut to its first 20 characters plus an
						// ellipsis, with the video prefix in front.
						if(desc.length()>20){
							desc = "[小视频]"+desc.substring(0, 20)+"...";
						}else{
							desc = "[小视频]"+desc;
						}
					}else if(type==0&&type!=-1){
						title = "[家园]"+nursingHomeAllName;
						if(desc.length()>20){
							desc = desc.substring(0, 20)+"...";
						}
					}
				}
				// Integer.parseInt throws NumberFormatException for a non-numeric livingId, and
				// nothing here catches it.
				shareCount(1, Integer.parseInt(livingId));
			}
			// The boolean argument is false here and true for the iv_pyq button.
			WeixinOpen.getInstance().wxShareCircle(false,title,url,desc,bitmap);
			dismiss();
			break;
		case R.id.iv_pyq:
			if(TextUtils.isEmpty(livingId)){
				// Only the title is set for this target; desc keeps the value passed in.
				title = nursingHomeName+"家园动态[微孝百分]";
				shareCount(2, 0);
			} else {
				if (TextUtils.isEmpty(desc)) {
					if (type == 1 && type != -1) {
						title = "[小视频]"+ nursingHomeName + "最新家园动态[微孝百分]";
					} else if (type == 0 && type != -1) {
						title = nursingHomeName + "最新家园动态[微孝百分]";
					}
				} else {
					// Example: a 10-character desc becomes its first 8 characters, an ellipsis,
					// and the bracketed short home name.
					if (desc.length() > 8) {
						if (type == 1 && type != -1) {
							title = "[小视频]" + desc.substring(0, 8) + "...[" + nursingHomeName + "]";
						} else if (type == 0 && type != -1) {
							title = desc.substring(0, 8) + "..." + "[" + nursingHomeName + "]";
						}
					} else {
						if (type == 1 && type != -1) {
							title = "[小视频]" + desc + "[" + nursingHomeName + "]";
						} else if (type == 0 && type != -1) {
							title = desc + "[" + nursingHomeName + "]";
						}
					}
				}
				shareCount(2, Integer.parseInt(livingId));
			}
			WeixinOpen.getInstance().wxShareCircle(true, title, url, desc, bitmap);
			dismiss();
			break;
		case R.id.iv_qqp:
			if(TextUtils.isEmpty(livingId)){
				title = "[家园]"+nursingHomeAllName;
                desc = UserCache.getInstance(context).getEldersInfo().getName() + "邀请你关注" + nursingHomeName + "最新动态";
				shareCount(3, 0);
			}else{
				if(TextUtils.isEmpty(desc)){
					if(type==1&&type!=-1){
						title = "[家园]"+nursingHomeAllName;
						desc = UserCache.getInstance(context).getEldersInfo().getName() + "分享了一条多媒体消息";
					}else if(type==0&&type!=-1){
						title = "[家园]"+nursingHomeAllName;
						desc = UserCache.getInstance(context).getEldersInfo().getName() + "分享了一条图片消息";
					}
				}else{
					if(type==1&&type!=-1){
						title = "[家园]"+nursingHomeAllName;
						if(desc.length()>20){
							desc = "[小视频]"+desc.substring(0, 20)+"...";
						}else{
							desc = "[小视频]"+desc;
						}
					}else if(type==0&&type!=-1){
						title = "[家园]"+nursingHomeAllName;
						if(desc.length()>20){
							desc = desc.substring(0, 20)+"...";
						}
					}
				}
				shareCount(3, Integer.parseInt(livingId));
			}
			// The context must be a HomePageActivity, or the cast throws. This target is passed
			// imgUrl instead of the bitmap.
			TencentOpen.getInstance().tencentShare((HomePageActivity)context,title,url, desc,imgUrl);
			dismiss();
			break;
		default:
			break;
		}
		
	}

}
