/*
 * Shows image paths passed in under IMAGE_LIST in a swipeable pager, starting at the index passed
 * as "position", with a one-based n/total counter. The delete button asks for confirmation in a
 * dialog and removes the current image from imageList in place. The edited list goes back to the
 * caller under the same key when the enter button or the back key is pressed, or when the only
 * remaining image is deleted.
 */
package com.nornelio.client.mobile.addphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ExitCompileDialog;
import com.nornelio.client.mobile.view.galleryurl.BasePagerAdapter;
import com.nornelio.client.mobile.view.galleryurl.FilePagerAdapter;
import com.nornelio.client.mobile.view.galleryurl.GalleryViewPager;

import java.util.ArrayList;

/**
 * @描述 欣赏大图的activity
 */
public class GalleryUrlActivity extends BaseActivity {
    /**
     * The same key carries the list in from the caller and back out in the result.
     */
    public final static String IMAGE_LIST = "imageList";
    private ArrayList<String> imageList;
    private FilePagerAdapter pagerAdapter;
    private GalleryViewPager mViewPager;
    private int position;
    private ExitCompileDialog dialog;

    @From(R.id.tv_count)
    private TextView tvCount;
    @From(R.id.btn_enter)
    private Button btnEnter;
    @From(R.id.btn_del)
    private Button btnDel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_galleryurl);

        // A missing list stops the activity with an exception rather than showing an empty pager.
        imageList = (ArrayList<String>) myBundle.getSerializable(IMAGE_LIST);
        if (imageList == null) {
            throw new IllegalArgumentException("Image_list can't be null");
        }
        position = myBundle.getInt("position");
        init();
    }

    private void init() {

        dialog = new ExitCompileDialog(this, R.style.ShowDialog);

        btnEnter.setOnClickListener(this);
        btnDel.setOnClickListener(this);

        // With an empty list no adapter is created, so pagerAdapter stays null and a confirmed
        // delete takes the branch that clears the list and finishes.
        if (!QArrays.isEmpty(imageList)) {
            pagerAdapter = new FilePagerAdapter(this, imageList);

            pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
                @Override
                public void onItemChange(int currentPosition) {
                    // The counter is one-based: index 0 of 5 images shows 1/5.
                    tvCount.setText(currentPosition + 1 + "/" + imageList.size());
                }
            });

            mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_enter:
                setResultAndFinish();
                break;
            case R.id.btn_del:

                dialog.show();

                final TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                final TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
                final TextView tvPrompt = (TextView) dialog.findViewById(R.id.tv_prompt);
                tvPrompt.setText("要删除这张照片吗？");
                // Both listeners are set again on every delete press, replacing the ones from the
                // previous press.
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // With more than one image, the current one is removed and the pager and
                        // counter refresh. Deleting the last image instead clears the list and
                        // finishes, so the caller gets an empty list.
                        if (pagerAdapter != null && pagerAdapter.getCount() != 1) {

                            imageList.remove(pagerAdapter.getCurrentPosition());
                            pagerAdapter.notifyDataSetChanged();
                            tvCount.setText(pagerAdapter.getCurrentPosition() + 1 + "/" + imageList.size());

                        } else {
                            imageList.clear();
                            setResultAndFinish();
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    private void setResultAndFinish() {
        Intent intent = new Intent();
        // The ArrayList of strings goes into the result as a serializable extra.
        intent.putExtra(IMAGE_LIST, imageList);
        QLog.i("result", imageList.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before the activity finishes, or it is lost
        setResultAndFinish();

        // finish has already been requested with the result set; the default back handling then
        // runs as well.
        super.onBackPressed();
    }
}
