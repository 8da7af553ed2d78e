/*
 * Fills each pager page with a new full-size ImageView and passes the URI at that position to the
 * image loader, which loads the image into the view. The base class supplies the list, the count
 * and the current page. Each page's object is its own view, so destroyItem removes it and
 * isViewFromObject compares identity.
 */
package com.nornelio.client.mobile.view.galleryurl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Gallery pages showing each image URI (file://, http://, drawable://) through ImageLoader.
 */
public class FilePagerAdapter extends BasePagerAdapter {

	public FilePagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The pager asks only for positions below getCount, which is the list's size.
		ImageLoader.getInstance().displayImage(mResources.get(position), imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
