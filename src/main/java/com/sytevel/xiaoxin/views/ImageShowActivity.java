/*
 * Shows the shared Bimp.bmp bitmaps full screen in a ViewPager, starting at the "index" extra,
 * with an "n/total" counter that the page listener keeps in step. Tapping a picture closes the
 * screen. Delete asks for confirmation and then removes the current picture from the local view
 * list and from the shared Bimp lists at the same index. It also decrements Bimp.max and records
 * the index in PublishMomentActivity.dlist. mlist and Bimp.bmp must stay the same length, because
 * the adapter takes its count from one and its views from the other.
 */
package com.sytevel.xiaoxin.views;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseActivity;
import com.sytevel.xiaoxin.tools.DialogHelper;
import com.sytevel.xiaoxin.ui.elderLiving.Bimp;
import com.sytevel.xiaoxin.ui.elderLiving.PublishMomentActivity;

import java.util.ArrayList;

/**
 * 功能：图片预览
 */
public class ImageShowActivity extends BaseActivity {
	private ViewPager mViewPager;
	private BannerAdapter mAdapter;
	private BannerListener bannerListener;
	/**
	 * Zero-based page to open; the counter shows it plus one.
	 */
	private int indexnum=0;
	private TextView index,delete;
	/**
	 * One ImageView per bitmap, in Bimp.bmp order, built once in initData.
	 */
	private ArrayList<ImageView> mlist;
	
	@Override
	public int getLayout() {
		return R.layout.activity_image_show;
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		tou.setVisibility(View.GONE);
		
		if(getIntent().hasExtra("index")){
			indexnum=getIntent().getIntExtra("index", 0);
		}
		
		initView();
		initData();
		
		
	}

	private void initView() {
		mViewPager=(ViewPager)findViewById(R.id.viewpager);
		
		index=(TextView)findViewById(R.id.image_index);

		delete=(TextView)findViewById(R.id.image_delete);

		// With index 2 and five bitmaps the counter reads "3/5".
		index.setText((indexnum+1)+"/"+Bimp.bmp.size());
	}

	private void initData() {
		// viewpager 
		mlist=new ArrayList<ImageView>();
		for(int i=0;i<Bimp.bmp.size();i++){
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
			imageView.setImageBitmap(Bimp.bmp.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mlist.add(imageView);
		}
		
		mAdapter = new BannerAdapter();
		mViewPager.setAdapter(mAdapter);
		
		bannerListener = new BannerListener();
		mViewPager.setOnPageChangeListener(bannerListener);
		// Called after the adapter is set, since the pager needs pages before it can move to one.
		mViewPager.setCurrentItem(indexnum);

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.getInstance().showDialog(ImageShowActivity.this, "提示", "要删除这张照片吗？", new DialogHelper.OnSureClickListener() {
					@Override
					public void onSureClick(View v) {
						// Removing the same index from mlist, bmp and drr keeps the three lists
						// aligned; with three pictures and the third shown, c becomes 1 and the
						// counter reads "2/2", while deleting the first picture leaves c at 0.
						int c = mViewPager.getCurrentItem();
						if (c < Bimp.bmp.size()) {
							mlist.remove(c);
							Bimp.bmp.remove(c);
							Bimp.drr.remove(c);
							Bimp.max--;
							PublishMomentActivity.dlist.add(c);
							if (c > 0) {
								c--;
							}

							// The screen closes once no picture is left.
							if(Bimp.bmp.size()<=0){
								finish();
							}
						} else {
							// Fallback when the pager index is past the list: the last entry is
							// dropped if more than one remains, otherwise the screen closes.
							if (Bimp.bmp.size() > 1) {
								mlist.remove(Bimp.bmp.size() - 1);
								Bimp.drr.remove(Bimp.bmp.size() - 1);
								Bimp.bmp.remove(Bimp.bmp.size() - 1);
								Bimp.max--;
								PublishMomentActivity.dlist.add(Bimp.bmp.size() - 1);
								if (c > 0) {
									c--;
								}
							} else {
								finish();
							}
						}

						// Setting the adapter again rebuilds every page; the adapter does not
						// override getItemPosition, so notifyDataSetChanged alone would keep the
						// old pages.
						mViewPager.setAdapter(mAdapter);
						mViewPager.setCurrentItem(c);
						index.setText((c + 1) + "/" + Bimp.bmp.size());

					}
				});
			}
		});
	}
	class BannerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int position) {
			index.setText((position+1)+"/"+Bimp.bmp.size());
		}
		
	}
	
	
	public class BannerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return Bimp.bmp.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mlist.get(position));
			return mlist.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After a deletion the pager may ask to destroy a position that mlist no longer has;
			// such calls are ignored.
			if(position < getCount()){
				container.removeView(mlist.get(position));
			}
		}
	}
	
}
