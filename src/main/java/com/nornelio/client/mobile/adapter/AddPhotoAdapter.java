/*
 * Backs a photo grid whose list of image URIs always ends with an "add photo" placeholder entry.
 * Tapping the placeholder opens ChoosePhotosActivity and passes the number of photos still
 * allowed. Tapping a photo opens GalleryUrlActivity with that photo's position and the list
 * without the placeholder. Both activities are started for a result, from the fragment when one
 * was given and otherwise from the activity, using OPEN_GALLERY or PREVIEW_IMAGES. The add, set
 * and clear methods all keep the placeholder last. None of them refreshes the grid on its own.
 */
package com.nornelio.client.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.addphoto.ChoosePhotosActivity;
import com.nornelio.client.mobile.addphoto.GalleryUrlActivity;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class AddPhotoAdapter extends BaseAdapter {
    /**
     * Request codes the host sees in onActivityResult, used to tell a gallery pick from a preview.
     */
    public static final int OPEN_GALLERY = 100;
    public static final int PREVIEW_IMAGES = 200;
    private List<String> mList = new ArrayList<String>();
    private Activity mContext;
    private Fragment mFragment;
    private LayoutInflater mInflater;
    private int maxPhotos;
    
    /**
     * A URI in Universal Image Loader's drawable scheme, so ImageLoader can display the
     * placeholder like any other list entry.
     */
    private static final String ADD_PHOTO_BUTTON = ImageDownloader.Scheme.DRAWABLE.wrap("2130837805");
   
    public AddPhotoAdapter(
            Activity context,int maxPhotos) {
    	super();
        mContext = context;
        mList.add(ADD_PHOTO_BUTTON);
        mInflater = LayoutInflater.from(mContext);
        this.maxPhotos=maxPhotos;
        this.mFragment = null;
    }
    
    public AddPhotoAdapter(
            Activity context,int maxPhotos,Fragment fragment ) {
        this(context, maxPhotos);
        this.mFragment = fragment;
    }

    /**
     * Copies the list and drops its last entry, the placeholder. With only the placeholder
     * present, it returns an empty ArrayList.
     */
    public List<String> getData(){
        List<String> temp=new ArrayList<String>(mList);
       int size = mList.size();
       temp.remove(size-1);
        return temp;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        boolean sameImage = false;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view that already shows the same URI keeps its image, which avoids
            // reloading it.
            if(holder.image.getTag()!=null&&holder.image.getTag().equals(getItem(position))){
                sameImage = true;
            }               
           
        }
        holder.image.setTag(getItem(position));
        QLog.d("position", position+"");
	       // This hides the placeholder once the grid is full. With maxPhotos 3 and three photos,
	       // the placeholder sits at position 3, which is greater than 2, so it is hidden.
	       if(position>maxPhotos-1){
	    	   holder.image.setVisibility(View.GONE);
	       }else{
	    	   holder.image.setVisibility(View.VISIBLE);
	       }
                if(!sameImage){
                    ImageLoader.getInstance().displayImage(getItem(position),  holder.image);
                }
	        holder.image.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if(position==getCount()-1){//最后一个加号
	                	Intent intent=new Intent(mContext,ChoosePhotosActivity.class);
	                	/*
	                	 * 可添加的图片个数为maxPhotos+1-getCount()
	                	 * 最后一个加号 不算 
	                	 */
	                	intent.putExtra("maxAlloweImageNumber", (maxPhotos+1-getCount())>0?(maxPhotos+1-getCount()):0);
	                	if(mFragment==null){
	                	   mContext.startActivityForResult(intent, OPEN_GALLERY);
	                	}else {
						   mFragment.startActivityForResult(intent, OPEN_GALLERY);
						}
	                	} else {
	                    Intent intent = new Intent(mContext,GalleryUrlActivity.class);
	                    Bundle bundle = new Bundle();
	                    // The placeholder is last, so this position is also the photo's index in
	                    // the list from getData.
	                    bundle.putInt("position", position);
	                    // The cast holds because getData always builds a new ArrayList.
	                    bundle.putStringArrayList("imageList", (ArrayList<String>) getData());
	                    intent.putExtras(bundle);
	                    if(mFragment==null){
		                    mContext.startActivityForResult(intent, PREVIEW_IMAGES);
		                }else {
		                	mFragment.startActivityForResult(intent, PREVIEW_IMAGES);
						}
	                   }
	                }
	        });
       return convertView;
    }

    static class ViewHolder {
        ImageView image;
    }
    
    
    public void addAllItem(List<String> list){
    	// If the list is empty, the placeholder is put back first. Inserting at size - 1 then
    	// places the new URIs just before it. For example, [a, +] plus [b, c] becomes [a, b, c,
    	// +].
    	if(mList.size()-1<0){
	   	  mList.add(ADD_PHOTO_BUTTON);
	   	}
    	mList.addAll(mList.size()-1,list);
    	
    }
    public void addItem(String item){
        if(mList.size()-1<0){
       	  mList.add(ADD_PHOTO_BUTTON);
       	}
        mList.add(mList.size()-1,item);
        
    }
    
    /**
     * Replaces every photo: the list is emptied, and addAllItem restores the placeholder after the
     * new URIs.
     */
    public void setAllItem(List<String> list){
    	
    	if(!QArrays.isEmpty(mList)){
    		mList.clear();
    	}
    	addAllItem(list);
    }
    
    public void clearItem(){
    	if(!QArrays.isEmpty(mList)){
    		mList.clear();
    	}
    	mList.add(ADD_PHOTO_BUTTON);
    	
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
