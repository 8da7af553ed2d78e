/*
 * Lists the banks returned by an authenticated GET request and returns the one the user picks.
 * onCreate shows a spinner and starts the request; on success each BankInfo is copied into
 * bankInfoList and its text into banklist, so both lists share indexes. The tapped position is
 * stored in checkBankPostion and in the adapter, and the done button returns the BankInfo at that
 * position or shows a toast when nothing is chosen.
 */
package com.nornelio.client.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.JbBaseAdapter;
import com.nornelio.client.mobile.domain.response.GetSupportBankResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 银行列表
 * @file : BankCardListActivity.java
 */
public class BankCardListActivity extends BaseActivity {

    @From(R.id.bank_listview)
    private ListView bankListView;
    /**
     * Holds only the display texts, index for index with bankInfoList, and is what the adapter
     * shows.
     */
    private List<String> banklist = null;
    @From(R.id.iv_left) 
    private ImageView ivLeft;
    @From(R.id.title) 
    private TextView title;
    @From(R.id.tv_right) 
    private TextView tvRight;
    @From(R.id.progress) 
    private View progressView;
    @From(R.id.progresswheel) 
    private ProgressWheel progressWheel;
    private BankistAdapter banklistAdapter = null;
    private List<GetSupportBankResult.BankInfo> bankInfoList = null;
    /**
     * Stays -1 until a row is tapped; the done button refuses to finish while it is negative.
     */
    private int checkBankPostion=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_banklist);

        title.setText(R.string.select_bank);
        tvRight.setText(R.string.complete);

        banklist = new ArrayList<>();
        bankInfoList = new ArrayList<>();

        progressWheel.spin();
        progressWheel.setSpinSpeed(6);

        getBankName();
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        banklistAdapter = new BankistAdapter(this);
        // Passing -1 means no row is highlighted before the user chooses.
        banklistAdapter.setChecked(checkBankPostion);
        // The activity itself handles row taps through its onItemClick override.
        bankListView.setOnItemClickListener(this);
        bankListView.setAdapter(banklistAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        checkBankPostion=position;
        banklistAdapter.setChecked(position);
        banklistAdapter.notifyDataSetChanged();
    }

    private void getBankName() {

        String url = "https://api.example/api/BusinessAccount/GetSupportInfoForMoblie";
        VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                QLog.i(TAG, response);
                if (apiRequestResult(response)) {
                    GetSupportBankResult result = (GetSupportBankResult) ResultUtils.getResult(ServiceMap.GETSUPPORTBANK, response);
                    // Only status code 1 fills the lists and hides the spinner; any other code
                    // changes nothing on screen.
                    switch (result.bstatus.code) {
                        case 1:
                            bankInfoList.addAll(result.data.bankInfos);
                            for (GetSupportBankResult.BankInfo bankInfo : bankInfoList) {
                                banklist.add(bankInfo.text);
                            }
                            banklistAdapter.setData(banklist);
                            bankListView.setAdapter(banklistAdapter);
                            banklistAdapter.notifyDataSetChanged();
                            progressWheel.stopSpinning();
                            progressView.setVisibility(View.GONE);
                        default:
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a request failure the spinner is hidden and the list stays empty.
                progressWheel.stopSpinning();
                progressView.setVisibility(View.GONE);
                DBToastUtils.showToast(BankCardListActivity.this, R.string.net_network_error);
            }
        }), TAG);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                if (checkBankPostion<0){
                    DBToastUtils.showToast(BankCardListActivity.this, "请选择银行");
                    return;
                }
                Intent intent = new Intent();
                // The whole BankInfo object is returned under the "BankName" key, not just its
                // text, looked up by the same index the list row had.
                intent.putExtra("BankName", bankInfoList.get(checkBankPostion));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    class BankistAdapter extends JbBaseAdapter<String> {

        /**
         * Holds 0 until setChecked is called; onCreate sets it to -1 so nothing starts
         * highlighted.
         */
        private int checkedPosition;

        public BankistAdapter(Context context) {
            super(context);
        }

        public void setChecked(int position) {
            this.checkedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bank_list_item, parent, false);
                holder = new ViewHolder();
                holder.tvBankName = (TextView) convertView.findViewById(R.id.bank_name);
                holder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvBankName.setText(data.get(position));
            // Only the row equal to checkedPosition gets the checked colour and tick; all other
            // rows hide the tick.
            if (checkedPosition>=0&&position == checkedPosition) {
                holder.tvBankName.setTextColor(Color.parseColor("#f45050"));
                holder.ivChecked.setVisibility(View.VISIBLE);
            } else {
                holder.tvBankName.setTextColor(Color.parseColor("#67624e"));
                holder.ivChecked.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView tvBankName;
        ImageView ivChecked;
    }

}
