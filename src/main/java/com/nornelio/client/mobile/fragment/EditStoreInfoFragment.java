/*
 * Shows a form for editing a store's name, hours, phone, address, map coordinates, delivery
 * amounts, pay type, notice and photo grid, and saves it to the server. onActivityCreated reads a
 * StoreInfoData from myBundle, fills the form and photo grid, and only then attaches text watchers
 * that set the shared static MyStoreInfoActivity.isedit flag. The save click validates the fields
 * and copies them into member fields. It then runs UploadPhotoTask, whose result goes to
 * updateBusinessPhoto and, on success, to submitEdit. submitEdit reads those member fields when it
 * builds its request, stores some values locally through UCUtils, and finally tells the host
 * activity through OnSaveBusinessListener.
 */
package com.nornelio.client.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BaiduMapActivity;
import com.nornelio.client.mobile.activity.MyStoreInfoActivity;
import com.nornelio.client.mobile.adapter.AddPhotoAdapter;
import com.nornelio.client.mobile.addphoto.ImageItem;
import com.nornelio.client.mobile.constanst.AppConstants;
import com.nornelio.client.mobile.domain.response.GetStoreInfoResult;
import com.nornelio.client.mobile.domain.response.UpLoadPhotoResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.MultiPartStack;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.Places;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.UploadPhotoTask;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and focus listener: clicks on the time labels, position field and save
 * button reach onClick, and focus changes recolor the underline image under each edit field.
 */
public class EditStoreInfoFragment extends BaseFragment implements View.OnFocusChangeListener {
    /**
     * Request code that routes the map picker's result to the coordinate branch of
     * onActivityResult; it must not collide with the literal codes 100 and 200 handled there.
     */
    private static final int GET_LAT_LNG_REQUEST_CODE = 127;

    @From(R.id.tv_start_time)
    private TextView tvStartTime;
    @From(R.id.tv_end_time)
    private TextView tvEndTime;
    @From(R.id.ed_store_name)
    private EditText mStoreName;
    @From(R.id.ed_show_phone)
    private EditText edPhone;
    @From(R.id.ed_delivery)
    private EditText edDelivery;
    @From(R.id.ed_show_top)
    private EditText edCutTop;
    @From(R.id.ed_show_limit)
    private EditText edLimit;
    @From(R.id.ed_notice)
    private EditText edNotice;
    @From(R.id.btn_save)
    private Button btnSave;
    @From(R.id.view_top)
    private View topPay;
    @From(R.id.view_delivery)
    private View delivery;
    @From(R.id.view_limit)
    private View limit;
    @From(R.id.sp_selectdelivery)
    private Spinner spSelectDelivery;
    /**
     * Underline images below the form fields; setFocusLine swaps their background between red and
     * grey as the matching field gains or loses focus.
     */
    @From(R.id.iv_deline1)
    private ImageView ivTime;
    @From(R.id.iv_deline2)
    private ImageView ivPhone;
    @From(R.id.iv_deline3)
    private ImageView ivDelivery;
    @From(R.id.iv_deline4)
    private ImageView ivCutTop;
    @From(R.id.iv_deline5)
    private ImageView ivLimit;
    @From(R.id.iv_deline6)
    private ImageView ivPay;
    @From(R.id.iv_deline7)
    private ImageView ivNotice;
    @From(R.id.iv_deline_store_name)
    private ImageView ivStoreName;
    @From(R.id.gv_add_photo)
    private GridView gvAddphoto;
    @From(R.id.ed_position)
    private TextView mPosition;
    @From(R.id.ed_detail_address)
    private EditText mDetailAddr;
    @From(R.id.iv_address)
    private ImageView ivAddress;

    private AddPhotoAdapter imageAdapter;
    private ArrayAdapter<String> selectDeliverAdapter;
    /**
     * Created lazily in initPic with a MultiPartStack and stopped in onDestroy.
     */
    RequestQueue mSingleQueue;

    /**
     * Values gathered by the save click and read later by submitEdit's getParams, so they must be
     * set before that request is sent.
     */
    private String OpenTime;
    private String Notice;
    private String CloseTime;
    private String Tel;
    private String DeliveryFull;
    private String DeliveryCost;
    private String DeliveryRange;
    private int PayType;
    /**
     * Coordinates start from the stored store info and are replaced by the map picker; a value of
     * 0 in either one makes the save click refuse to continue.
     */
    private double longitude;
    private double latitude;
    /**
     * Filled only by the map picker result; while province is empty, submitEdit sends no Province,
     * City or Area.
     */
    private String province;
    private String city;
    private String district;

    private OnSaveBusinessListener onSaveBusiness;
    /**
     * Spinner position of the chosen pay way; -1 means nothing has been selected yet, and the save
     * click stops while it is negative.
     */
    private int payWay = -1;
    private GetStoreInfoResult.StoreInfoData storeInfoDate;
    private String mCity;
    private String[] selectPayWay;
    /**
     * Photo entries shown in the grid, seeded from the comma-separated PhotoList and replaced by
     * the adapter's data after a picker returns.
     */
    private List<String> imageList = new ArrayList<String>();
    public static final String IMAGE_LIST = "imagelist";
    private final int maxPhotos = 3;

    /**
     * The host activity must implement this; onAttach casts to it and submitEdit calls it after a
     * successful save.
     */
    public interface OnSaveBusinessListener {
        public void onSaveBusinessFinished();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Clears the shared edit flag on each attach so the new form starts unedited until a
        // watcher or a pay-way change sets it again.
        MyStoreInfoActivity.isedit = false;
        mHandler = new Handler();
        try {
            onSaveBusiness = (OnSaveBusinessListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the host, so a host that does not implement the
            // listener fails at attach time instead of at save time.
            throw new ClassCastException(activity.toString() + " must implements OnSaveBusinessListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The store info must be in myBundle under "editInfo" before this runs; initView and
        // initPic both read it.
        storeInfoDate = (GetStoreInfoResult.StoreInfoData) myBundle.getSerializable("editInfo");
        initView();
        initPic();
    }

    private void initView() {
        btnSave.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);

        if (AppConstants.SHOP_TYPE == 10185) {
            delivery.setVisibility(View.GONE);
            ivDelivery.setVisibility(View.GONE);
        } else if (AppConstants.SHOP_TYPE == 10183) {
            topPay.setVisibility(View.GONE);
            ivCutTop.setVisibility(View.GONE);
            delivery.setVisibility(View.GONE);
            ivDelivery.setVisibility(View.GONE);
            limit.setVisibility(View.GONE);
            ivLimit.setVisibility(View.GONE);

        }

        selectPayWay = getResources().getStringArray(R.array.pay_way);

        // The pay-way list is trimmed by the shop type stored in UCUtils, while the visibility
        // rules above use AppConstants.SHOP_TYPE.
        int shopType = UCUtils.getInstance().getShopType();
        if (shopType == 10183 || shopType == 10185) {
            List<String> tempList = new ArrayList<String>();
            tempList = QArrays.arrayToList(selectPayWay);
            // Index 2 is removed before index 1, so index 1 still points at the original second
            // entry; with three labels [a, b, c] this leaves [a].
            tempList.remove(2);
            tempList.remove(1);
            selectPayWay = tempList.toArray(new String[tempList.size()]);
        }

        selectDeliverAdapter = new ArrayAdapter<String>(getActivity(), R.layout.check_text, selectPayWay) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Each drop-down row is inflated from sp_item and labeled from selectPayWay, the
                // same trimmed array given to the adapter.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.sp_item, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_sp_item);
                tv.setText(selectPayWay[position]);
                return view;
            }

        };
        spSelectDelivery.setAdapter(selectDeliverAdapter);
        spSelectDelivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                payWay = position;

                // 判断是否有编辑过 支付方式 未编辑的话不需要保存还是会保存成directpay

                if (storeInfoDate != null) {
                    // Marks the form edited only when a stored pay type exists and the chosen
                    // position maps to a different code. Restoring the stored type with
                    // setSelection maps back to the same code, so it does not set the flag; for
                    // example, a stored 10095 at position 1 gives paytype(1) = 10095.
                    if (!MyStoreInfoActivity.isedit && storeInfoDate.PayType != 0
                            && (storeInfoDate.PayType != paytype(position)))
                        MyStoreInfoActivity.isedit = true;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (storeInfoDate != null) {
            if (!TextUtils.isEmpty(storeInfoDate.OpenTime) && !TextUtils.isEmpty(storeInfoDate.CloseTime)) {
                // Server times keep only "HH:mm", so "08:30:00" becomes "08:30"; the save click
                // and the time dialog add ":00" back.
                tvStartTime.setText(storeInfoDate.OpenTime.substring(0, 5));
                tvEndTime.setText(storeInfoDate.CloseTime.substring(0, 5));
            } else {
                // Without both stored times, the form shows default hours of 08:00 to 22:00.
                tvStartTime.setText("08:00");
                tvEndTime.setText("22:00");
            }
            edPhone.setText(storeInfoDate.Tel);
            edNotice.setText(storeInfoDate.Notice);

            mStoreName.setText(storeInfoDate.BusinessName);
            mDetailAddr.setText(storeInfoDate.Address);
            edDelivery.setText(storeInfoDate.DeliveryRange);
            edLimit.setText(storeInfoDate.DeliveryCost);
            edCutTop.setText(storeInfoDate.DeliveryFull);
            // Applied to the two price fields after their text is set.
            Globals.setPricePoint(edLimit);
            Globals.setPricePoint(edCutTop);
            // Maps the stored pay code to a spinner position, the reverse of paytype: 10094 to 0,
            // 10095 to 1, 10096 to 2. Any other code, or 0, leaves the default selection.
            if (storeInfoDate.PayType != 0) {
                if (storeInfoDate.PayType == 10094) {
                    spSelectDelivery.setSelection(0);
                } else if (storeInfoDate.PayType == 10095) {
                    spSelectDelivery.setSelection(1);
                } else if (storeInfoDate.PayType == 10096) {
                    spSelectDelivery.setSelection(2);
                }
            }
            latitude = storeInfoDate.Latitude;
            longitude = storeInfoDate.Longitude;
        }

        // 用于更新
        tvStartTime.addTextChangedListener(watcher);
        // The watchers are attached only after the fields are filled from storeInfoDate, so the
        // setText calls above do not set the edit flag.
        tvEndTime.addTextChangedListener(watcher);
        edPhone.addTextChangedListener(watcher);
        edDelivery.addTextChangedListener(watcher);
        edCutTop.addTextChangedListener(watcher);
        edLimit.addTextChangedListener(watcher);
        edNotice.addTextChangedListener(watcher);
        mStoreName.addTextChangedListener(watcher);
        mPosition.setOnClickListener(this);
        edPhone.setOnFocusChangeListener(this);
        edNotice.setOnFocusChangeListener(this);
        mStoreName.setOnFocusChangeListener(this);
        mDetailAddr.setOnFocusChangeListener(this);

    }

    private void initPic() {
        if (mSingleQueue == null) {
            mSingleQueue = Volley.newRequestQueue(getActivity(), new MultiPartStack());
        }

        imageAdapter = new AddPhotoAdapter(getActivity(), maxPhotos, this);
        String[] sarray;
        // PhotoList is one comma-separated string; "a,b" adds two entries. An empty string adds
        // none and leaves the grid empty.
        if (!TextUtils.isEmpty(storeInfoDate.PhotoList)) {
            sarray = storeInfoDate.PhotoList.split(",");
            for (int i = 0; i < sarray.length; i++) {
                imageList.add(sarray[i]);
            }
        }

        if (!QArrays.isEmpty(imageList)) {

            imageAdapter.addAllItem(imageList);
        }

        gvAddphoto.setAdapter(imageAdapter);
        // A transparent selector removes the grid's default press highlight.
        gvAddphoto.setSelector(new ColorDrawable(0));
    }

    /**
     * Second step of the save chain: sends the string that UploadPhotoTask produced as Photos.
     * Only when the response status code is 1 does it continue to submitEdit. Every other outcome
     * dismisses the progress dialog and ends the chain.
     */
    private void updateBusinessPhoto(final String photoList) {
        QLog.d("params", photoList);
        String url = "https://api.shop.example/api/BusinessInfo/UpdatePhoto";
        VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
                new AuthRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (apiRequestResult(response)) {
                            UpLoadPhotoResult gsir = (UpLoadPhotoResult) ResultUtils.getResult(
                                    ServiceMap.UPLOADINGPHOTOS, response);

                            switch (gsir.bstatus.code) {
                            case 1:
                                // The dialog is cancelled right after queueing submitEdit, not
                                // when that second request finishes.
                                submitEdit();
                                cancelProgressDlg();
                                break;
                            default:
                                cancelProgressDlg();
                                // A status other than 1 shows the server's own message to the
                                // user.
                                showToast(gsir.bstatus.meassage);
                                break;
                            }
                        } else {
                            cancelProgressDlg();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgressDlg();
                        // Skips the toast once the fragment is detached, since getActivity would
                        // no longer return a host.
                        if (isAdded())
                            DBToastUtils.showToast(getActivity(), R.string.net_network_error);
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("BusinessID", UCUtils.getInstance().getBusinessID() + "");
                        // An empty or null result is sent as an empty Photos value rather than
                        // being left out.
                        if (TextUtils.isEmpty(photoList)) {
                            params.put("Photos", "");
                        } else {
                            params.put("Photos", photoList);
                        }
                        return params;
                    }

                }, TAG);
    }

    @Override
    public void onDestroy() {
        if (mSingleQueue != null) {
            mSingleQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Image picker result: the selected paths are appended to what the adapter already
            // holds. imageList then takes the adapter's full list, so the next upload includes
            // both old and new photos.
            case 100: {
                if (data != null && data.getExtras() != null) {
                    Serializable serializable = data.getExtras().getSerializable("selected_images");

                    @SuppressWarnings("unchecked")
                    ArrayList<ImageItem> list = (ArrayList<ImageItem>) serializable;
                    for (ImageItem item : list) {
                        imageAdapter.addItem(item.imagePath);

                    }
                    imageAdapter.notifyDataSetChanged();
                    QLog.d("list", imageAdapter.getData().toString());
                    imageList = imageAdapter.getData();
                }

                break;
            }
            case GET_LAT_LNG_REQUEST_CODE: {// 地图获取
                if (data != null && data.getExtras() != null) {
                    // Shows that a position was obtained, then copies coordinates, region names
                    // and detail address from the returned Places; those region names drive the
                    // Province, City and Area parameters in submitEdit.
                    mPosition.setText("已获取");
                    Places p = (Places) data.getExtras().get("position");
                    latitude = Double.valueOf(p.getLocation().getLatitude());
                    longitude = Double.valueOf(p.getLocation().getLongitude());
                    province = p.getProvince();
                    city = p.getCity();
                    district = p.getDistrict();
                    mDetailAddr.setText(p.getDetailAddress());
                }

                break;
            }
            // Returned list replaces the grid contents completely: the adapter is cleared first,
            // then refilled when the list is not empty.
            case 200:
                if (data != null) {
                    imageAdapter.clearItem();
                    imageList = (ArrayList<String>) data.getSerializableExtra("imageList");
                    QLog.i("result", imageList.toString());
                    if (!QArrays.isEmpty(imageList)) {

                        imageAdapter.addAllItem(imageList);
                    }
                    imageAdapter.notifyDataSetChanged();

                }
                break;

            default:
                break;

            }

        }

    }

    /**
     * Converts a spinner position to a pay code: 0 to 10094, 1 to 10095, 2 to 10096. Any other
     * position is returned unchanged, so paytype(5) is 5.
     */
    private int paytype(int p) {
        int payway = p;
        if (p == 0) {
            payway = 10094;
        } else if (p == 1) {
            payway = 10095;
        } else if (p == 2) {
            payway = 10096;
        }

        return payway;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_start_time:
            // The label holds "HH:mm", so ":00" is added to give the dialog a full "HH:mm:ss"
            // value.
            showTimeDialog(tvStartTime, tvStartTime.getText().toString() + ":00");
            break;

        case R.id.tv_end_time:
            showTimeDialog(tvEndTime, tvEndTime.getText().toString() + ":00");
            break;
        case R.id.ed_position:
            // 获取地理位置
            if (!TextUtils.isEmpty(mCity)) {
                myBundle.putString("city", mCity);
            }
            // Current coordinates are passed only when both are nonzero, so the map does not open
            // at 0,0 for a store without a location.
            if (latitude != 0 && longitude != 0) {
                myBundle.putDouble("latitude", latitude);
                myBundle.putDouble("longitude", longitude);
            }
            myBundle.putBoolean("show_position", true);
            qStartActivityForResult(BaiduMapActivity.class, myBundle, GET_LAT_LNG_REQUEST_CODE);
            QLog.i("position", latitude + "," + longitude);
            break;

        case R.id.btn_save:
            if (mStoreName.getText().toString().equals("")) {
                showToast("请填写店铺名称");
                return;
            }
            // A zero in either coordinate counts as no location; the user must fetch one from the
            // map first.
            if (latitude == 0 || longitude == 0) {
                showToast("请获取坐标");
                return;
            }

            OpenTime = tvStartTime.getText().toString() + ":00";
            CloseTime = tvEndTime.getText().toString() + ":00";
            Tel = edPhone.getText().toString().trim();

            if (Tel.length() <= 0) {
                showToast("请输入店铺电话");
                return;
            }
            DeliveryFull = edCutTop.getText().toString().trim();
            DeliveryCost = edLimit.getText().toString().trim();
            // Empty delivery amounts are sent as "0", which also makes submitEdit's non-empty
            // checks for these two values pass.
            if (DeliveryFull.length() == 0) {
                DeliveryFull = "0";
            }
            if (DeliveryCost.length() == 0)
            {
                DeliveryCost = "0";
            }
            // Only shop type 10184 reads and requires a delivery range; for other types
            // DeliveryRange keeps whatever it last held.
            if (AppConstants.SHOP_TYPE == 10184) {
                DeliveryRange = edDelivery.getText().toString().trim();
                if (DeliveryRange.length() == 0) {
                    showToast("输入正确的配送范围");
                    return;
                }
            }

            if (payWay < 0) {
                showToast("请选择支付方式");
                return;
            }
            // Same mapping as paytype; 10094 is the fallback for any position above 2.
            PayType = 10094;
            if (payWay == 0) {
                PayType = 10094;
            } else if (payWay == 1) {
                PayType = 10095;
            } else if (payWay == 2) {
                PayType = 10096;
            }

            Notice = edNotice.getText().toString().trim();

            // Starts the chain: the task runs over imageList's entries. Its onPostExecute result
            // goes to updateBusinessPhoto, which then triggers submitEdit.
            UploadPhotoTask t = new UploadPhotoTask(getActivity(), imageList.size()) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    updateBusinessPhoto(result);
                }
            };
            String[] paramsTask = new String[imageList.size()];
            t.execute(imageList.toArray(paramsTask));

            break;

        default:
            break;
        }
    }

    /**
     * Last step of the save chain. It posts the detail fields from the member values set by the
     * save click. On a successful response it stores name, address, coordinates and phone in
     * UCUtils and notifies the host that saving has finished.
     */
    private void submitEdit() {
        String url = "https://api.shop.example/api/BusinessInfo/UpdateDetail_V2";
        VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(
                new AuthRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        QLog.i("json", response);
                        if (apiRequestResult(response)) {
                            // 更新本地UC数据
                            UCUtils.getInstance().saveBusinessName(mStoreName.getText().toString().trim());
                            UCUtils.getInstance().saveAddress(mDetailAddr.getText().toString());
                            UCUtils.getInstance().saveLatitude(latitude);
                            UCUtils.getInstance().saveLongitude(longitude);
                            UCUtils.getInstance().saveTel(Tel);

                            ResultUtils.getResult(ServiceMap.EDITSTOREINFO, response);
                            // Host callback; this runs only after apiRequestResult accepts the
                            // response.
                            onSaveBusiness.onSaveBusinessFinished();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // getResources needs an attached fragment, so the error toast is skipped
                        // after detach.
                        if (isAdded())
                            showToast(getResources().getString(R.string.net_network_error));

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("BusinessID", UCUtils.getInstance().getBusinessID() + "");
                        param.put("OpenTime", OpenTime);
                        param.put("CloseTime", CloseTime);
                        // 如果四个为空说明用户没有修改地理位置，这种情况下默认用户信息中地址并未修改过，所以信息不必传递
                        if (!TextUtils.isEmpty(province)) {
                            // When province and city match, district moves up into City and Area
                            // is sent empty. For example, province "P", city "P", district "D"
                            // gives Province P, City D, Area "".
                            if (province.equals(city)) {
                                param.put("Province", province);
                                param.put("City", district);
                                param.put("Area", "");
                            } else {
                                param.put("Province", province);
                                param.put("City", city);
                                param.put("Area", district);
                            }
                        }

                        // Shop type 10185 sends cost and full amounts with an empty range, and
                        // 10184 sends all three; other types send no delivery fields. After the
                        // save click, empty amounts have already become "0", so these conditions
                        // hold for both types.
                        if (AppConstants.SHOP_TYPE == 10185
                                && (!TextUtils.isEmpty(DeliveryCost) || !TextUtils.isEmpty(DeliveryFull))) {
                            QLog.i("EditStoreInfoFragment", "BusinessType>>long");
                            param.put("DeliveryCost", DeliveryCost + "");
                            param.put("DeliveryFull", DeliveryFull + "");
                            param.put("DeliveryRange", "");
                        } else if (AppConstants.SHOP_TYPE == 10184
                                && (!TextUtils.isEmpty(DeliveryRange) || !TextUtils.isEmpty(DeliveryFull) || !TextUtils
                                        .isEmpty(DeliveryCost))) {
                            QLog.i("EditStoreInfoFragment", "BusinessType>>Fast");
                            param.put("DeliveryRange", DeliveryRange);
                            param.put("DeliveryCost", DeliveryCost);
                            param.put("DeliveryFull", DeliveryFull);
                        }
                        // Notice is already trimmed, so a blank notice leaves the parameter out
                        // instead of sending an empty value.
                        if (Notice.length() > 0) {
                            param.put("Notice", Notice);
                        }

                        param.put("PayType", PayType + "");
                        param.put("Tel", Tel);
                        param.put("BusinessName", mStoreName.getText().toString().trim());
                        // Coordinates are sent as Java's default double-to-string text.
                        param.put("Longitude", longitude + "");
                        param.put("Latitude", latitude + "");
                        param.put("Address", mDetailAddr.getText().toString());
                        return param;
                    }
                }, TAG);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_editstore, container, false);
    }

    /**
     * Shared by every watched field: any text change after initView sets the static edit flag.
     * Nothing here clears it again; only onAttach does.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!MyStoreInfoActivity.isedit) {
                MyStoreInfoActivity.isedit = true;
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only fields registered in initView receive focus events; each one maps to the underline
        // image below it.
        switch (v.getId()) {
        case R.id.ed_store_name:
            setFocusLine(ivStoreName, hasFocus);
            break;
        case R.id.ed_detail_address:
            setFocusLine(ivAddress, hasFocus);
            break;
        case R.id.ed_show_phone:
            setFocusLine(ivPhone, hasFocus);
            break;
        case R.id.ed_delivery:
            setFocusLine(ivDelivery, hasFocus);
            break;
        case R.id.ed_notice:
            setFocusLine(ivNotice, hasFocus);
            break;

        default:
            break;
        }
    }

    /**
     * Red underline while the field has focus, grey otherwise.
     */
    private void setFocusLine(ImageView iv, boolean hasFocus) {

        if (hasFocus) {
            iv.setBackgroundResource(R.drawable.line_red);
        } else {
            iv.setBackgroundResource(R.drawable.line_grey);
        }

    }
}
