/*
 * Runs a three-page introduction in a ViewPager, and the button on the last page leads to the
 * login screen. A foreground dot slides over a row of fixed dots as the pages scroll. initPots
 * measures the dot spacing and base margin after the first layout, and onPageScrolled uses those
 * two values to place the foreground dot. Until that layout has happened, both values are 0.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.GuideAdapter;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 引导界面
 */
public class GuideActivity extends BaseActivity {
	
	@From(R.id.viewPager)
	private ViewPager mViewPager;
	@From(R.id.fore_pots)
	private ImageView forePots;
	
	private List<View> mViews;
	
	private Button btnExperience;
	
	private GuideAdapter mAdapter;
	
	/**
	 * A single params object is reused and set again on forePots for every scroll callback.
	 */
	private RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		initView();
	}
	
	/**
	 * 界面控件初始化
	 */
	private void initView() {
		UCUtils.getInstance().saveIsGuide(false);
		mViews = new ArrayList<View>();
		LayoutInflater  mInflater = getLayoutInflater();
		View mView = mInflater.inflate(R.layout.guide_item_one, null);
		View mView1 = mInflater.inflate(R.layout.guide_item_two, null);
		View mView2 = mInflater.inflate(R.layout.guide_item_three, null);
		
		btnExperience = (Button)mView2.findViewById(R.id.btn_experience);
		btnExperience.setOnClickListener(this);
		
		mViews.add(mView);
		mViews.add(mView1);
		mViews.add(mView2);
		
		mAdapter = new GuideAdapter();
		mAdapter.setData(mViews);
		mViewPager.setAdapter(mAdapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Both the page index and the fraction of the scroll move the dot. For example,
				// with potsDistance 30, basicMargin 5, position 1 and offset 0.5, leftMargin = 5 +
				// 15 + 30 = 50.
				lp.leftMargin = basicMargin + (int)(potsDistance*positionOffset) + (position + 0)*potsDistance;
				lp.topMargin = basicMargin;
				forePots.setLayoutParams(lp);
				QLog.i("viewpager", position+","+positionOffset+","+positionOffsetPixels+","+lp.leftMargin);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		initPots();
	} 

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the last page's button is handled. Calling finish removes the guide from the back
		// stack once login opens.
		if(v == btnExperience){
			qStartActivity(LoginActivity.class);
			finish();
		}
	}
	
	private int potsDistance;//前后小球间距
	private int basicMargin;//基本边界间距
	
	private void initPots()
	{
		//获取两个小球
		final ImageView potOne = (ImageView) findViewById(R.id.pots_one);
		final ImageView potTwo = (ImageView) findViewById(R.id.pots_two);
		//获取小球位置和宽度后才能计算边界，注册监听获取
		potOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				// The listener removes itself first, so the measurements are taken only once.
				potOne.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				//获取相邻两个小球的间距
				potsDistance = potTwo.getLeft()-potOne.getLeft();
				//计算基础边界
				basicMargin = (potOne.getWidth()-forePots.getWidth())/2;
				QLog.i("pots_distance", String.valueOf(potsDistance)+", basicMargin = "+String.valueOf(basicMargin));
			}
		});
	}
	
}
