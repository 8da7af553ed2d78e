/*
 * Lets a business pick one of its push addresses and a push range, then returns that choice to the
 * caller as the serializable "address" extra with RESULT_OK. On create, the addresses are fetched
 * from the BusinessPushInfo GetAll service into an inner list adapter, and the first entry flagged
 * IsDefault is checked and copied into currentAddress. Tapping a row copies it into currentAddress
 * and posts it to the server as the new default. The scope popup sets currentAddress.PushRange.
 * The manage screen can send back a replacement list, which is reloaded the same way.
 */
package com.nornelio.client.mobile.activity.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaseActivity;
import com.nornelio.client.mobile.domain.Address;
import com.nornelio.client.mobile.domain.response.GetPushAddressResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushAddressChooseActivity extends BaseActivity {

    @From(R.id.title)
    private TextView title;
    @From(R.id.iv_left)
    private ImageView ivLeft;
    @From(R.id.tv_right)
    private TextView tvRight;
    @From(R.id.btn_refresh)
    private Button btnRefresh;
    @From(R.id.tv_choose_scope)
    private TextView tvChoseScope;
    @From(R.id.lv_chooseloaction)
    private ListView lvChooselocation;
    @From(R.id.btn_manage_address)
    private Button btnManageAddress;

    @From(R.id.progresswheel)
    private ProgressWheel progressWheel;
    @From(R.id.tv_hint)
    private TextView tvHint;
    @From(R.id.iv_empty)
    private ImageView ivEmpty;
    @From(R.id.prompt_view)
    private RelativeLayout promptView;
    /**
     * address适配器
     */
    private AddressListAdapter addressListAdapter;
    /**
     * Progress area that the success path hides once data arrives; the failure paths hide only
     * progressWheel.
     */
    @From(R.id.progress)
    private View progressView;
    /**
     * Kept as a field so each option's click listener can dismiss the popup it was shown in.
     */
    private PopupWindow popupWindow;
    /**
     * The selection being built up: the fetch, row taps, the scope popup and the manage result
     * each overwrite some of its fields, and it is returned as a whole on completion.
     */
    private Address currentAddress = new Address();
    /**
     * PushID of the last tapped row, sent as the PushID parameter by defaultAddress().
     */
    private int defaultid;
    /**
     * Request code that ties onActivityResult back to the ManagePushAddressActivity launch.
     */
    private final int MANAGEADDRESS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_location_choose);
        title.setText(R.string.push_address_choose);
        tvRight.setText(R.string.complete);
        initView();

    }

    /**
     * Wires the click targets to this activity's onClick and starts the spinner before the first
     * fetch. The adapter is created here but attached to the list only once the fetch succeeds.
     */
    private void initView() {
        addressListAdapter = new AddressListAdapter(this);
        btnManageAddress.setOnClickListener(this);
        promptView.setOnClickListener(this);
        btnRefresh.setVisibility(View.GONE);
        progressWheel.spin();
        progressWheel.setSpinSpeed(6);
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvChoseScope.setOnClickListener(this);
        // 获取商家address
        getPushAddress();

        // 设置item点击事件
        lvChooselocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps copy address, coordinates and LocationID but not PushRange, so the
                // range stays whatever the default address or the scope popup last set.
                Address address = (Address) lvChooselocation.getItemAtPosition(position);
                defaultid = address.PushID;

                currentAddress.Address = address.Address;
                currentAddress.Latitude = address.Latitude;
                currentAddress.Longitude = address.Longitude;
                currentAddress.LocationID = address.LocationID;
                QLog.d("text", "locatiod" + address.LocationID);
                QLog.d("text", "locatiod" + address.LocationID + "lat" + address.Latitude + "long" + address.Longitude);
                // The server update runs asynchronously and its reply is only logged, so the list
                // is redrawn at once from the ListView's checked position.
                defaultAddress();
                addressListAdapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_choose_scope:
                showPopupWindow(tvChoseScope);
                break;
            case R.id.btn_manage_address:
                // The adapter's list is created as an ArrayList, so this cast holds; the manage
                // screen receives it under "address_list".
                myBundle.putSerializable("address_list", (ArrayList<Address>) addressListAdapter.getData());
                qStartActivityForResult(ManagePushAddressActivity.class, myBundle, MANAGEADDRESS);
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                // Completion needs a checked row and a chosen scope. The scope check compares the
                // popup anchor's text to the prompt string, and any popup option replaces that
                // text.
                if (getCheckedItemCount(lvChooselocation) <= 0) {
                    showToast(getResources().getString(R.string.min_address));
                } else if (tvChoseScope.getText().equals(getResources().getString(R.string.select_prompt))) {
                    showToast(getResources().getString(R.string.select_prompt));
                } else {

                    Intent intent1 = new Intent();
                    myBundle.putSerializable("address", currentAddress);
                    intent1.putExtras(myBundle);
                    // 将Bundle对象赋值给Intent
                    setResult(Activity.RESULT_OK, intent1);
                    finish();
                }
                break;
            // The prompt view doubles as a retry button after an empty result or a failed request.
            case R.id.prompt_view:
                getPushAddress();
                break;
            default:
                ;
        }
    }

    // 获取checkbox选中个数
    @SuppressLint("NewApi")
    private int getCheckedItemCount(ListView listView) {
        // On API 11 and later the ListView counts checks itself. Before that only true entries are
        // counted, because the sparse array can keep positions whose value is false.
        int count = 0;
        if (Build.VERSION.SDK_INT >= 11) {
            count = listView.getCheckedItemCount();
        } else {
            SparseBooleanArray array = listView.getCheckedItemPositions();
            for (int i = array.size() - 1; i >= 0; i--){
                if (array.valueAt(i)) {
                    count++;
                }
            }
        }
        return count;
    }

    /*
     * 获取商家推送地址
     */
    private void getPushAddress() {

        // Both the progress dialog and the inline spinner are shown. Each outcome path hides the
        // spinner, and the success and network-error paths also cancel the dialog.
        onShowProgressDlg();// 加载数据
        Map<String, String> params = new HashMap<String, String>();
        // The business ID comes from the shared UCUtils instance and is appended to the URL as a
        // query parameter.
        params.put("BusinessID", UCUtils.getInstance().getBusinessID() + "");
        String url = "https://service.example/api/BusinessPushInfo/GetAll?" + NetUtils.makeUrlParams(params);
        QLog.d("text", url);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                QLog.d("text", response);

                // apiRequestResult decides whether the body is a successful API result. If it is
                // not, the list is hidden and the prompt view offered for a retry.
                if (apiRequestResult(response)) {
                    GetPushAddressResult result = (GetPushAddressResult) ResultUtils.getResult(ServiceMap.ADDRESS, response);
                    cancelProgressDlg();
                    promptView.setVisibility(View.GONE);
                    lvChooselocation.setVisibility(View.VISIBLE);
                    progressWheel.stopSpinning();
                    progressView.setVisibility(View.GONE);
                    // setData appends, so a retry through the prompt view adds the fetched
                    // addresses after any already held.
                    addressListAdapter.setData(result.data.addresses);
                    lvChooselocation.setAdapter(addressListAdapter);

                    // 判断是否有地址
                    if (!QArrays.isEmpty(result.data.addresses)) {
                        for (int i = 0; i < result.data.addresses.size(); i++) {
                            Address address = result.data.addresses.get(i);
                            if (address.IsDefault) {
                                lvChooselocation.setItemChecked(i, true);
                                addressListAdapter.notifyDataSetChanged();
                                // 获取默认地址
                                currentAddress.Address = address.Address;
                                currentAddress.Latitude = address.Latitude;
                                currentAddress.Longitude = address.Longitude;
                                currentAddress.PushRange = address.PushRange;
                                currentAddress.LocationID = address.LocationID;
                                return;
                            }
                        }

                    } else {
                        // An empty list swaps the list for the prompt view with the add-address
                        // hint and the empty image.
                        showToast(getResources().getString(R.string.no_address));
                        tvHint.setText(R.string.add_new_address);
                        lvChooselocation.setVisibility(View.GONE);
                        promptView.setVisibility(View.VISIBLE);
                        ivEmpty.setBackgroundResource(R.drawable.empty_data);
                    }

                } else {
                    progressWheel.stopSpinning();
                    progressWheel.setVisibility(View.GONE);
                    lvChooselocation.setVisibility(View.GONE);
                    promptView.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures take the same visual path as an unsuccessful result, plus a
                // network-error toast.
                cancelProgressDlg();
                progressWheel.stopSpinning();
                progressWheel.setVisibility(View.GONE);
                lvChooselocation.setVisibility(View.GONE);
                promptView.setVisibility(View.VISIBLE);
                showToast(getString(R.string.net_network_error));
            }
        }), TAG);

    }

    // 刷新默认地址
    private void defaultAddress() {

        // Business and PushID both travel in the query string, so the POST has no body.
        Map<String, String> params = new HashMap<String, String>();
        params.put("BusinessID", UCUtils.getInstance().getBusinessID() + "");
        params.put("PushID", defaultid + "");
        String url = "https://service.example/api/BusinessPushInfo/UpdateDefault?" + NetUtils.makeUrlParams(params);
        QLog.d("text", url);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                QLog.d("text", response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(getString(R.string.net_network_error));
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // super.getHeaders() runs first and the request's own param map is then returned
                // with Content-Length set to 0, matching the empty POST body.
                super.getHeaders();
                param.put("Content-Length", "0");
                return param;
            }

        }, TAG);

    }

    // 选择推送范围的弹出菜单
    public void showPopupWindow(final TextView parent) {

        // The popup is inflated each time it is shown and is as wide as the scope text view, with
        // a fixed height of 500 pixels.
        LinearLayout mlayout =  (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choose_scope_dialog,
                null);
        popupWindow = new PopupWindow(mlayout, parent.getWidth(), 500);
        // A focusable popup with a background set can take touches and be closed by touching
        // outside it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        popupWindow.showAsDropDown(parent);
        TextView tvTwo = (TextView) mlayout.findViewById(R.id.tv_two);
        TextView tvFive = (TextView) mlayout.findViewById(R.id.tv_five);
        TextView tvTen = (TextView) mlayout.findViewById(R.id.tv_ten);
        TextView tvTwenty = (TextView) mlayout.findViewById(R.id.tv_twenty);
        // 设置事件
        tvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option writes its label into the anchor, which is what the completion check
                // reads, and stores the matching PushRange value: 2, 5, 10 or 20.
                parent.setText(R.string.two_km);
                currentAddress.PushRange = 2;
                popupWindow.dismiss();

            }
        });
        tvFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setText(R.string.five_km);
                currentAddress.PushRange = 5;
                popupWindow.dismiss();

            }
        });

        tvTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setText(R.string.ten_km);
                currentAddress.PushRange = 10;
                popupWindow.dismiss();

            }
        });
        tvTwenty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setText(R.string.twenty_km);
                currentAddress.PushRange = 20;

                popupWindow.dismiss();

            }
        });
    }

    /**
     * 接收管理address后意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MANAGEADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The list comes back under "addressList", a different key from the
                        // "address_list" used when launching the manage screen.
                        ArrayList<Address> addressList = (ArrayList<Address>) bundle.getSerializable("addressList");
                        // The old entries are cleared first because setData appends rather than
                        // replaces.
                        addressListAdapter.removeAllItems();
                        addressListAdapter.setData(addressList);
                        // 判断是否有地址
                        if (!QArrays.isEmpty(addressList)) {

                            // Stays true when no returned address is flagged IsDefault; the first
                            // entry is then selected instead. For example, with three addresses
                            // and none flagged, index 0 is checked and copied into currentAddress.
                            boolean flag = true;
                            for (int i = 0; i < addressList.size(); i++) {
                                if (addressList.get(i).IsDefault) {
                                    currentAddress.Address = addressList.get(i).Address;
                                    currentAddress.Latitude = addressList.get(i).Latitude;
                                    currentAddress.Longitude = addressList.get(i).Longitude;
                                    currentAddress.PushRange = addressList.get(i).PushRange;
                                    currentAddress.LocationID = addressList.get(i).LocationID;
                                    lvChooselocation.setItemChecked(i, true);
                                    flag = false;
                                    break;
                                }
                            }
                            if (flag) {
                                currentAddress.Address = addressList.get(0).Address;
                                currentAddress.Latitude = addressList.get(0).Latitude;
                                currentAddress.Longitude = addressList.get(0).Longitude;
                                currentAddress.PushRange = addressList.get(0).PushRange;
                                currentAddress.LocationID = addressList.get(0).LocationID;
                                lvChooselocation.setItemChecked(0, true);
                            }

                        }

                        addressListAdapter.notifyDataSetChanged();

                    }
                }
                break;
            default:

                break;

        }
    }

    /**
     * Holds the addresses in its own ArrayList and draws each row as selected or not, based on the
     * ListView's checked position.
     */
    private class AddressListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<Address> data;

        public AddressListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            data = new ArrayList<Address>();
        }

        /**
         * Adds every given address to the held list without clearing it.
         */
        public void setData(List<Address> data) {

            this.data.addAll(data);

        }

        public List<Address> getData() {
            return this.data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions themselves.
            return position;
        }

        /**
         * Clears and notifies only when there is something to remove.
         */
        public void removeAllItems() {
            if (!QArrays.isEmpty(data)) {
                data.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.address_item, parent, false);
                holder = new ViewHolder();
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tvMoren = (TextView) convertView.findViewById(R.id.tv_moren);
                holder.ivcheck = (ImageView) convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the row whose position equals the ListView's checked position gets the selected
            // background, the visible default label and the larger red text. Every other row is
            // reset to the unselected look, because recycled views keep the styling of their last
            // row.
            if (lvChooselocation.getCheckedItemPosition() == position) {
                holder.ivcheck.setBackgroundResource(R.drawable.bg_disable);
                holder.tvMoren.setVisibility(View.VISIBLE);
                holder.tvAddress.setTextSize(18);
                holder.tvAddress.setTextColor(Color.parseColor("#f45050"));
            } else {
                holder.ivcheck.setBackgroundResource(R.drawable.bg_undisable);
                holder.tvMoren.setVisibility(View.GONE);
                holder.tvAddress.setTextSize(14);
                holder.tvAddress.setTextColor(Color.parseColor("#67624e"));
            }
            holder.tvAddress.setText(data.get(position).Address);
            return convertView;
        }

        /**
         * Caches a row's child views in its tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView tvAddress;
            TextView tvMoren;
            ImageView ivcheck;
        }
    }

}
