/*
 * A horizontal LinearLayout that shows one text label and, when tapped, opens a PopupWindow list
 * of the strings given to setItems, dropped below the label. Picking an entry closes the popup,
 * shows that entry in the label and reports its index to the registered listener. The popup takes
 * its width from the label's width, captured on the label's first pre-draw pass. Only the
 * (Context, AttributeSet) constructor creates the label, the width capture and the click handler.
 */
package com.nornelio.client.mobile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornelio.client.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ComboBox extends LinearLayout {

    private TextView                  mTipTV;

    private List<String>              items       = new ArrayList<String>();

    /**
     * Label width in pixels, kept from the first pre-draw pass that measures it as nonzero. It is
     * not updated afterwards, even if the text grows.
     */
    private int                       widgetWidth;

    private onItemSelectListener      l;

    public ComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps focus on the layout itself rather than on the inner label.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        mTipTV = new TextView(context);
        mTipTV.setTextSize(16);
        mTipTV.setGravity(Gravity.CENTER);
        mTipTV.setTextColor(getResources().getColor(R.color.TextColorBlack));
        mTipTV.setPadding(10, 0, 10, 0);
        mTipTV.setSingleLine();
        LinearLayout.LayoutParams tip_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(mTipTV, tip_params);
        ViewTreeObserver vto = mTipTV.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A zero measurement is not kept, so the check runs again on the next pass.
                // Returning true lets drawing continue.
                if (widgetWidth == 0) {
                    widgetWidth = mTipTV.getMeasuredWidth();
                }
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    public ComboBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ComboBox(Context context) {
        super(context);
    }

    public void setTextSize(float size) {
        mTipTV.setTextSize(size);
    }

    /**
     * 显示popupwindow
     */
    private void showPopupWindow() {
        // 加载popupwindow的布局文件 
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_list, null);
        // A new adapter and popup are built on every tap, and each reads the current items list.
        ListView lv = (ListView) view.findViewById(R.id.listview);
        MyAdapter adapter = new MyAdapter(getContext());
        lv.setAdapter(adapter);
        final PopupWindow mPopupWindow = new PopupWindow(view, widgetWidth, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.round_bg_blackline));
        // Making the popup focusable lets it take touches and key presses, so Back can close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(mTipTV);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View souce, final int position, long id) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Ordinary entries get a four-space indent. An entry containing one particular
                // character is shown without the indent and gets 20 pixels of right padding, and
                // that padding stays for later selections.
                mTipTV.setText("    " + items.get(position));
                if (items.get(position).contains("远")) 
                {
                	mTipTV.setText(items.get(position));
                	mTipTV.setPadding(0, 0, 20, 0);
				}
                
                // The listener is called after the label has already been updated.
                if (l != null) {
                    l.onItemSelect(position);
                }
            }
        });
    }

    /**
     * Reads the enclosing items list on every call instead of keeping a copy, and reuses row views
     * through a ViewHolder stored as the view's tag.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;

        public MyAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_select_list_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.pop_select_listview_item_textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(items.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * Keeps the caller's list object, so changes made to it later appear the next time the popup
     * opens.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setOnItemSelectListener(onItemSelectListener l) {
        this.l = l;
    }

    public interface onItemSelectListener {
        /**
         * 选中时触发
         * 
         * @param which
         *            下标
         */
        public void onItemSelect(int which);
    }

    /**
     * Null or empty text is ignored, and the current label stays.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTipTV.setText(text);
        }
    }

    /**
     * Returns the label as it is shown, including the four-space indent added on selection.
     */
    public String getText() {
        return mTipTV.getText().toString();
    }

}
