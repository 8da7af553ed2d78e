/*
 * Shows voucher requests in a list with two row layouts: pending rows (BStatus 0) carry refuse and
 * confirm buttons, and confirmed rows (BStatus 1) only show a message and a time. Tapping either
 * button opens one shared dialog, and accepting it posts the decision through the shared Volley
 * queue. On success a refused item is collapsed by a height animation and removed, while a
 * confirmed item is marked 1 and moved among the confirmed entries; then the list is refreshed.
 * The response handler requires the context to be a BaseActivity.
 */
package com.nornelio.client.mobile.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.VoucherCheckInfoResult;
import com.nornelio.client.mobile.domain.response.VoucherCheckInfoResult.VoucherRequestInfo;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.DateUtils;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherCheckInfoAdapter extends BaseAdapter {


    /**
     * Holds the views of a pending row, including both action buttons.
     */
    private static class ViewHolderOne {
        public LinearLayout container;
        public TextView tvTime;
        public TextView tvMessage;
        public TextView tvConfirm;
        public TextView tvRefuse;

    }

    /**
     * Holds the views of a confirmed row.
     */
    private static class ViewHolderTwo {
        public TextView tvTime;
        public TextView tvMessage;

    }

    /**
     * These double as row types and as the Pass value sent to the server: 0 means refuse, 1 means
     * confirm.
     */
    public static final int WAIT_TO_PROCESS = 0;
    public static final int VOUCHER_CONFIRMED = 1;
    private LayoutInflater mInflater;
    private Context mContext;
    private RequestQueue mQueue;
    /**
     * One dialog is shared by all rows; each showDialog call rebinds its buttons to the listener
     * that opened it.
     */
    private ExitCompileDialog dialog;
    private Animator animator;
    /**
     * Captured at construction and checked before ObjectAnimator is used, since that class needs
     * Honeycomb (API 11).
     */
    private final int osVersion;
    /**
     * The caller's list is stored without copying, so additions and removals made here change it
     * too.
     */
    private List<VoucherCheckInfoResult.VoucherRequestInfo> mData;

    /**
     * Exposes a view's layout-parameter width and height as getter/setter pairs, so ObjectAnimator
     * can animate a property named "height" through them.
     */
    public static class ViewWrapper{
        private View mTarget;

        public ViewWrapper(View target){
            mTarget=target;
        }

        public int getWidth(){
            // Returns the layout-parameter value, which may be a negative constant such as
            // WRAP_CONTENT rather than a pixel size.
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width){
            mTarget.getLayoutParams().width=width;
            mTarget.requestLayout();
        }

        public int getHeight(){
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height){
            // Writing the layout parameter alone does not resize the view; requestLayout makes the
            // new height take effect.
            mTarget.getLayoutParams().height=height;
            mTarget.requestLayout();
        }

    }

    public VoucherCheckInfoAdapter(Context context,
                                   List<VoucherCheckInfoResult.VoucherRequestInfo> mData) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = mData;
        // All rows share the app-wide request queue.
        mQueue = VolleySingleton.getInstance(context).getRequestQueue();
        dialog = new ExitCompileDialog(context, R.style.ShowDialog);
        osVersion = android.os.Build.VERSION.SDK_INT;

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void addData(List<VoucherRequestInfo> data) {
        // Appends to the caller's list without triggering a refresh, so callers call
        // notifyDataSetChanged afterwards.
        mData.addAll(data);
    }

    public void setData(List<VoucherRequestInfo> data) {
        mData.addAll(data);
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values that getItemViewType can return.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // type 为待处理和已处理之一
        int type = mData.get(position).BStatus;
        // BStatus is used directly as the view type, so it must be 0 or 1 to stay within
        // getViewTypeCount.
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)

    {

        ViewHolderOne holderOne = null;
        ViewHolderTwo holderTwo = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case WAIT_TO_PROCESS:

                    holderOne = new ViewHolderOne();
                    convertView = mInflater.inflate(
                            R.layout.voucher_listview_item_1, null);

                    holderOne.tvMessage = (TextView) convertView
                            .findViewById(R.id.wait_process);
                    holderOne.tvTime = (TextView) convertView
                            .findViewById(R.id.wait_process_time);
                    holderOne.tvRefuse = (TextView) convertView
                            .findViewById(R.id.tv_refuse);
                    holderOne.tvConfirm = (TextView) convertView
                            .findViewById(R.id.tv_confirm);
                    convertView.setTag(holderOne);
                    break;
                case VOUCHER_CONFIRMED:

                    holderTwo = new ViewHolderTwo();
                    convertView = mInflater.inflate(
                            R.layout.voucher_listview_item_2, null);

                    holderTwo.tvMessage = (TextView) convertView
                            .findViewById(R.id.tv_message);
                    holderTwo.tvTime = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    convertView.setTag(holderTwo);
                    break;
            }
        } else {
            // A recycled view comes from a row of the same type, so its tag holds the matching
            // holder.
            switch (type) {
                case WAIT_TO_PROCESS:
                    holderOne = (ViewHolderOne) convertView.getTag();
                    break;
                case VOUCHER_CONFIRMED:
                    holderTwo = (ViewHolderTwo) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case WAIT_TO_PROCESS:
                holderOne.tvMessage.setText(String.format(mContext.getString(R.string.voucher_message), mData.get(position).UName, mData.get(position).vc.Denomination));
                holderOne.tvTime.setText(mData.get(position).Updated);
                // New listeners are attached on each bind so they carry the current position;
                // refuse gets type 0 and confirm gets type 1.
                holderOne.tvRefuse.setOnClickListener(new ConfirmVoucherClicked(WAIT_TO_PROCESS, position));
                holderOne.tvConfirm.setOnClickListener(new  ConfirmVoucherClicked(VOUCHER_CONFIRMED,position));
                // The row view is stored on the refuse button, so the removal animation can reach
                // the whole row from the clicked view.
                holderOne.tvRefuse.setTag(convertView);
                break;
            case VOUCHER_CONFIRMED:
                holderTwo.tvMessage.setText(String.format(mContext.getString(R.string.voucher_message), mData.get(position).UName, mData.get(position).vc.Denomination));
                holderTwo.tvTime.setText(mData.get(position).Updated);
                break;
        }
        return convertView;
    }

    /**
     * Handles one button of one row: type selects refuse (0) or confirm (1), and position is the
     * row's index when it was bound.
     */
    private class ConfirmVoucherClicked implements View.OnClickListener{
        private final int type;
        private final int position;
        /**
         * The clicked button, kept so that a later successful refuse can reach the row through the
         * button's tag.
         */
        private View view;

        public ConfirmVoucherClicked(int type,int position) {
            this.type = type;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            view=v;
            showDialog();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void confirmVoucher() {
            // The item is looked up by the stored position when the user accepts the dialog, and
            // that same object is used by the request and its response.
            final VoucherRequestInfo item = mData.get(position);
            mQueue.add(new DaboAuthRequest(Request.Method.POST, "https://api.example/api/ApiTransfer/ServiceApi",
                    "/vouchers/confirm/", new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    QLog.i("json", json);
                    // Precondition: the adapter must be built with a BaseActivity, which decides
                    // whether the response is a success; any other context makes the handler
                    // throw.
                    if (!(mContext instanceof BaseActivity)) {
                        throw new RuntimeException(
                                "In order to invoke the mothod of daboApiRequestResult, mContext must be a Activtiy extends from BaseActivity!");
                    }
                    boolean success = ((BaseActivity) mContext)
                            .daboApiRequestResult(json);
                    if (success) {
                        switch (type) {
                            case WAIT_TO_PROCESS:
                                Toast.makeText(mContext, mContext.getString(R.string.voucher_refused), Toast.LENGTH_SHORT).show();
                                // On Honeycomb or later the row's height is animated from its
                                // measured height down to 0 over 500 ms and the item is removed
                                // afterwards; older versions remove it at once.
                                if (osVersion>= Build.VERSION_CODES.HONEYCOMB) {
                                    final View removedView=(View) view.getTag();
                                    final ViewWrapper viewWrapper=new ViewWrapper(removedView);
                                    // Read from the layout parameters so the row can be given back
                                    // its normal height once it has collapsed.
                                    final int originalHeight = viewWrapper.getHeight();
                                    QLog.d("height",removedView.getHeight()+"");
                                    animator=ObjectAnimator.ofInt(viewWrapper, "height", removedView.getHeight(),0).setDuration(500);
                                    animator.addListener(new Animator.AnimatorListener() {
                                        @Override public void onAnimationStart(Animator animation) {}
                                        @Override public void onAnimationRepeat(Animator animation) {}
                                        @Override public void onAnimationEnd(Animator animation) {
                                            // Restoring the height before the removal keeps the
                                            // row view, which the list may reuse for another item,
                                            // from staying zero pixels high.
                                            viewWrapper.setHeight(originalHeight);
                                            mData.remove(item);
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {
                                        }
                                    });
                                    animator.start();
                                } else {
                                    mData.remove(item);
                                    notifyDataSetChanged();
                                }
                                break;
                            case VOUCHER_CONFIRMED:
                                Toast.makeText(mContext, mContext.getString(R.string.voucher_confirmed), Toast.LENGTH_SHORT).show();
                                //更新Type
                                item.BStatus = 1;
                                //记录当前刷新对象
                                VoucherRequestInfo info = item;
                                //删除当前对象
                                mData.remove(item);
                                //插入正确位置
                                boolean inserted = false;
                                // Inserts the item before the first confirmed entry for which
                                // DateUtils.timeCompare(existing, new) is true. For example, with
                                // [pending A, confirmed B, confirmed C], confirming A removes it
                                // and checks B, then C; if only C passes, the list becomes [B, A,
                                // C].
                                for(int i=0;i<mData.size();i++){
                                    if(mData.get(i).BStatus==1 && DateUtils.timeCompare(mData.get(i).Updated, info.Updated)){
                                        mData.add(i, info);
                                        inserted = true;
                                        break;
                                    }
                                }
                                // 没有合适位置时放到末尾
                                if (!inserted) {
                                    mData.add(info);
                                }
                                notifyDataSetChanged();
                            default:
                                break;
                        }

                    } else {
                        // A failed result is parsed again to show the server's status message.
                        BaseResult result = ResultUtils.getErrorResult(json);
                        Toast.makeText(mContext, result.bstatus.meassage,Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Network and HTTP failures only show a toast; the list is left unchanged.
                    Toast.makeText(mContext,
                            mContext.getString(R.string.net_network_error),
                            Toast.LENGTH_SHORT).show();
                }
            }) {
                // Volley calls this when it builds the request body; the item was captured when
                // the request was queued.
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Uid", String.valueOf(item.UId));
                    params.put("Vid", String.valueOf(item.VId));
                    // Sends this button's type: 0 for refuse, 1 for confirm.
                    params.put("Pass", String.valueOf(type));
                    return params;
                }
            });
        }

        private void showDialog() {
            dialog.show();
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
            TextView tvPromt = (TextView) dialog.findViewById(R.id.tv_prompt);
            // The prompt text follows the button that opened the dialog.
            if (type == WAIT_TO_PROCESS) {
                tvPromt.setText(mContext.getString(R.string.refuse_this_voucher));
            } else if (type == VOUCHER_CONFIRMED) {
                tvPromt.setText(mContext.getString(R.string.confirm_this_voucher));
            }
            // Listeners are replaced each time the dialog is shown, so the sure button acts for
            // the most recently clicked row button.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is only queued here; its outcome arrives later through the
                    // Volley callbacks, after the dialog has closed.
                    confirmVoucher();
                    dialog.dismiss();

                }
            });


        }
    }

}
