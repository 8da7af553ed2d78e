/*
 * Lists the business's saved push addresses and returns the one the user taps; a long press
 * deletes an entry on the server, and a search screen can be opened whose picked place is
 * forwarded back. onCreate loads the list, then wires the views. mArrayList holds the entries in
 * list order, so positions from the list view index straight into it for both selection and
 * deletion. Results reach the caller in args: an Address under address, or a searched place under
 * place with fromsearch set to true.
 */
package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.AddressAdapter;
import com.nornelio.client.mobile.domain.Address;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.LogUtils;
import com.nornelio.client.mobile.utils.SearchPlace;
import com.nornelio.client.mobile.utils.cache.LocationCache;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryAddressActivity extends BaseActivity {

    /** 管理历史地址列表 */
    @ViewInject(value = R.id.lv_manage_history_address)
    ListView mListView;
    /** 历史地址集合 */
    ArrayList<Address> mArrayList;
    /** 地址列表适配器 */
    AddressAdapter mAdapter;
    /** 删除地址对话框 */
    ConfirmDialog dialog;
    private TextView tv_cancel, tv_sure, tv_prompt;
    /**
     * Position of the entry being deleted; set by a long press and read again when the delete
     * response arrives, to remove that row.
     */
    int delete_id;
    /**
     * Most recently created instance; onDestroy clears it only while it still points to this
     * activity.
     */
    public static HistoryAddressActivity instance;

    /**
     * Server id of the entry to delete, read from mArrayList when the user confirms.
     */
    int pushId;


    @ViewInject(value = R.id.btn_left)
    private ImageView back;
    @ViewInject(value = R.id.mapSearchText)
    private TextView searchText;


    private void initViews() {
        // One dialog is created up front and reused for every delete prompt.
        dialog = new ConfirmDialog(this, R.style.ShowDialog);
        searchText.setOnClickListener(this);
        back.setOnClickListener(this);
        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                delete_id = position;
                showDeleteDialog();
                return true;
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mArrayList directly because the adapter is given that same
                // list.
                Address address = mArrayList.get(position);
                Intent intent = new Intent();
                args.putSerializable("address", address);
                intent.putExtras(args);
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }

    /**
     * Shows the dialog, then looks up its views and sets the prompt and both buttons each time it
     * opens.
     */
    final void showDeleteDialog() {
        dialog.show();
        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
        tv_prompt = (TextView) dialog.findViewById(R.id.tv_prompt);
        tv_prompt.setText(getResources().getString(R.string.delete_address));
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // PushID is taken at confirm time from the entry at delete_id.
                pushId = mArrayList.get(delete_id).PushID;
                deleteAddress();
            }
        });
    }

    /**
     * 删除地址
     */
    final void deleteAddress() {
        // Sends an authenticated DELETE with PushID as a query parameter.
        showProgress();
        Map params = new HashMap();
        params.put("PushID", pushId + "");
        String url = "https://api.example/api/BusinessPushInfo/Delete?" + NetUtils.makeUrlParams(params);
        LogUtils.debug("text", url);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.DELETE, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideProgress();
                        LogUtils.debug("text", "push response: " + s);
                        JSONObject o = JSONObject.parseObject(s);
                        // Only a Status of true removes the row locally and refreshes the adapter;
                        // otherwise the list stays as it was and a failure toast shows.
                        if ((Boolean) o.get("Status")) {
                            mArrayList.remove(delete_id);
                            mAdapter.setArrayList(mArrayList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(HistoryAddressActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                Toast.makeText(HistoryAddressActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }), requestTag);
    }

    /**
     * 加载地址列表
     */
    private void loadAddresses() {
        // Fetches all push records for the cached business id and fills mArrayList from them.
        showProgress();
        Map params = new HashMap();
        params.put("BusinessID", LocationCache.getInstance().getBusinessId() + "");
        String url = "https://api.example/api/BusinessPushInfo/GetAll?" + NetUtils.makeUrlParams(params);
        LogUtils.debug("text", url);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideProgress();
                        LogUtils.debug("text18", "address response: " + s);
                        // The JSON array is the text between the first '>' and the last closing
                        // string tag; this path expects that closing tag to be present.
                        String result = s.substring(s.indexOf(">") + 1, s.lastIndexOf("</string>"));
                        JSONArray array = JSONArray.parseArray(result);
                        Address address = null;
                        Address currentAddress = null;
                        int counter = 0;
                        if (array != null) {
                            counter = array.size();
                            LogUtils.debug("text18", "length:" + counter);
                        }
                        // A null array gives a null iterator, so the loop is skipped and the list
                        // stays empty.
                        for (Iterator iterator = array == null ? null : array.iterator(); iterator != null && iterator.hasNext(); ) {
                            JSONObject o = (JSONObject) iterator.next();
                            address = new Address();
                            address.Address = (String) o.get("Address");
                            // The int casts expect the id and range fields to be JSON integers.
                            address.BusinessID = (int) o.get("BusinessID");
                            address.PushRange = (int) o.get("PushRange");
                            address.Latitude = o.getDoubleValue("Latitude");
                            address.Longitude = o.getDoubleValue("Longitude");
                            address.PushID = (int) o.get("PushID");
                            mArrayList.add(address);
                        }
                        if (mArrayList.size() == 0 && counter == 1) {
                            mArrayList.add(currentAddress);
                            if (counter == 0) {
                                mArrayList.add(0, currentAddress);
                            }
                        }
                        // The adapter is attached only when every record from the response is in
                        // the list; with no records both counts are 0 and an empty list is shown.
                        if (mArrayList.size() == counter) {
                            mAdapter.setArrayList(mArrayList);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
            }
        }), requestTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case (100):// 定位到此位置，添加地址
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                    }
                    break;
                // A place from the search screen is forwarded with fromsearch true, which the map
                // screen reads in its own result handler.
                case (200):// 从搜索页面传回
                    if (data != null && data.getExtras() != null) {
                        Object result = data.getExtras().get("place");
                        LogUtils.debug(requestTag, "requestfrom searchactivity");
                        if (result instanceof SearchPlace) {
                            SearchPlace place = (SearchPlace) result;
                            args.putSerializable("place", place);
                            args.putBoolean("fromsearch", true);
                            Intent intent = new Intent(HistoryAddressActivity.this, BaiduMapActivityForSale.class);
                            intent.putExtras(args);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empty unless the caller passes a city; sent on to the search screen.
     */
    private String city = "";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.mapSearchText:
                // 跳转到搜索页面结果页面
                Intent intent = new Intent(HistoryAddressActivity.this, SuggestionSearchActivity.class);
                intent.putExtra("city", city);
                // FromHistory tells the search screen it was opened from here; its pick returns as
                // request 200.
                intent.putExtra("FromHistory", true);
                startActivityForResult(intent, 200);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manage_history_address);
        instance = this;
        Intent intent = getIntent();

        if (intent.hasExtra("city")) {
            city = intent.getStringExtra("city");
        }
        // getStringExtra returns null when the extra holds no string value, hence this check.
        if (city != null) {
            LogUtils.info("mcity---", city);
        }
        mArrayList = new ArrayList<Address>();
        mAdapter = new AddressAdapter(this);
        // Queued before initViews, but the response is delivered later on the main thread, once
        // the list, adapter and views are ready.
        loadAddresses();
        initViews();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity directly, then the event still goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, and only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
