/*
 * Shows one seller's products of a single status as a paged, pull-to-refresh list, and lets the
 * seller share, edit or take an item off sale. GetListByStatus is the only fetch path. The first
 * load and load-more append pages and advance pageIndex, while a pull-to-refresh sends the newest
 * known ID as maxId and prepends what comes back. Tapping a row records that product in shared
 * fields that the popup's click listener, onActivityResult and saleOut then read. A successful
 * off-shelf call removes the row and posts message 100 to the host activity's handler.
 */
package com.nornelio.client.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ManageGoodsActivity;
import com.nornelio.client.mobile.activity.PublishProductActivity;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.adapter.ProductListAdapter;
import com.nornelio.client.mobile.domain.ProductAdapter;
import com.nornelio.client.mobile.domain.SaleProduct;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.GetAllProductsResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.ShareUtils;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.OnSalePicPopupWindow;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OnSaleFragment extends BaseFragment implements OnLoadMoreListener {

    /**
     * Next page to request, starting at 1; only a non-refresh success advances it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Running count of rows received across every successful fetch, prepends included; compared
     * with totalSize to decide whether more pages exist.
     */
    private int listSize = 0;
    private int totalSize = 0;
    private Handler handler;
    /**
     * Index into products of the last tapped row, already shifted down by one from the list view
     * position.
     */
    private int mposition;
    private int productID;
    /**
     * Set before each fetch; GetListByStatus copies it at request time, so changing it later does
     * not alter how an in-flight response is merged.
     */
    private boolean isRefresh;
    private String shareURL;
    private String imageURL;
    /**
     * One builder reused for every share; it is reset when a row is tapped and again after each
     * popup click.
     */
    private StringBuilder shareContent;
    private String WXshareTitle;
    private ArrayList<String> mPhotos;
    private List<SaleProduct> products = null;
    private ProductListAdapter productListAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    @From(R.id.lv_onsale)
    private PullToRefreshListView mPullRefreshListView;

    private ListView lvOnsale;
    private OnSalePicPopupWindow menuWindow;
    @From(R.id.iv_empty)
    private ImageView ivEmpty;
    @From(R.id.progress)
    private View progressView;
    @From(R.id.btn_refresh)
    private Button btnRefresh;
    @From(R.id.tv_hint)
    private TextView tvHint;
    @From(R.id.progresswheel)
    private ProgressWheel progressWheel;
    @From(R.id.prompt_view)
    private RelativeLayout promptView;
    PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The fetch starts 1.5 seconds after the pull gesture, and it runs on a Handler
            // created here on the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRefresh = true;
                    GetListByStatus();

                }
            }, 1500);
        }
    };
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){
        public void onClick(View v) {
            // Every popup button closes the menu first, whichever action follows.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_wechat:
                    ShareUtils.shareWithWX(getActivity(), shareURL, shareContent.toString(), WXshareTitle,imageURL);
                    break;
                case R.id.tv_friend:
                    ShareUtils.shareWithWXCircle(getActivity(), shareURL, shareContent.toString(),WXshareTitle,imageURL);
                    break;
                case R.id.tv_qq:
                    ShareUtils.shareWithQQPlatform(getActivity(), shareURL, WXshareTitle, shareContent.toString(), imageURL);
                    break;
                case R.id.tv_qzone:
                    ShareUtils.shareWithQzone(getActivity(), WXshareTitle, shareContent.toString(), shareURL, imageURL);
                    break;
                case R.id.btn_compile:
                    // The edit screen is started with request code 200, which onActivityResult
                    // matches to write the edited values back into products at mposition.
                    myBundle.putSerializable("product_info", ProductAdapter.toUploadProductInfo(products.get(mposition)));
                    myBundle.putBoolean("update", true);
                    qStartActivityForResult(PublishProductActivity.class, myBundle, 200);
                    break;
                case R.id.btn_stop:
                    saleOut();
                    break;
                default:
                    break;
            }
            // Clears the share text after any button, so a later share cannot reuse this item's
            // text.
            shareContent.delete(0, shareContent.length());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a ManageGoodsActivity, or this cast throws; its handler receives the
        // off-shelf notice that saleOut sends.
        ManageGoodsActivity activity = (ManageGoodsActivity) getActivity();
        handler = activity.handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_onsale, null);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // View setup and the first fetch happen here, once the host activity exists.
        initView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager by reflection, so a later attach
            // does not reuse one tied to the old activity; if the field is not found, this throws
            // as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.prompt_view:
                // A tap on the prompt view reloads from page one only when a network is available;
                // otherwise it only shows the error toast.
                if (!Globals.isNetworkAvailable(getActivity())) {
                    if (isAdded())
                        showToast(getString(R.string.net_network_error));
                } else {
                    reLoad();
                }
                break;
        }
    }

    private void initView(){
        promptView.setOnClickListener(this);
        btnRefresh.setVisibility(View.GONE);
        progressWheel.spin();
        progressWheel.setSpinSpeed(6);
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        lvOnsale = mPullRefreshListView.getRefreshableView();
        productListAdapter = new ProductListAdapter(getActivity());
        // The load-more adapter wraps the product adapter and calls onLoad itself when it reaches
        // the end; it is attached to the list only after the first page arrives.
        loadMoreAdapter = new LoadMoreAdapter(getActivity(), productListAdapter);
        loadMoreAdapter.setAutoLoad(true);
        loadMoreAdapter.setOnLoadMoreListener(this);
        shareContent = new StringBuilder();
        // products must exist before the first fetch, because the response handler adds to it.
        products = new ArrayList<SaleProduct>();
        GetListByStatus();

        lvOnsale.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a refresh is in progress, since the list may be changing
                // under the position.
                if(!mPullRefreshListView.isRefreshing()){
                    if (Globals.isNetworkAvailable(getActivity())) {
                        // The refreshable list view reports positions one higher than the products
                        // index, so a tap on position 1 selects products[0].
                        mposition = position -1;
                        shareURL = products.get(position -1).Url;
                        productID = products.get(position -1).ID;
                        menuWindow = new OnSalePicPopupWindow(getActivity(), itemsOnClick,true);
                        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        WXshareTitle = UCUtils.getInstance().getBusinessName();
                        // The shared builder is cleared before appending so one item's text does
                        // not run into the next.
                        shareContent.setLength(0);
                        // The share text is a fixed prefix followed by the price and then the
                        // name, for example the prefix, 19.9 and the product name.
                        shareContent = shareContent.append("仅售").append(products.get(position -1).Price)
                                .append(products.get(position -1).Name);
                        // A product with no photos is shared with a fixed fallback image;
                        // otherwise its first photo is used.
                        if(QArrays.isEmpty(products.get(position -1).Photos)){
                            imageURL = "http://share.shop.example/images/share.png";
                        }else{
                            imageURL = products.get(position -1).Photos.get(0);
                        }

                    } else {
                        if (isAdded())
                            showToast(getString(R.string.net_network_error));
                    }
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QLog.d("text", "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    mPhotos = new ArrayList<>();
                    // The edit screen returns photos as one comma-separated string; if it is
                    // absent, the product ends up with an empty list.
                    String photos = data.getExtras().getString("photos");
                    if(photos != null){
                        String[] sarray = photos.split(",");
                        for (int i = 0; i < sarray.length; i++) {
                            mPhotos.add(sarray[i]);
                        }
                    }

                    products.get(mposition).Photos = mPhotos;
                    products.get(mposition).Name = data.getExtras().getString("ProductName");
                    QLog.d("text", "编辑后"+ data.getExtras().getString("ProductName"));
                    products.get(mposition).Price = Double.valueOf(data.getExtras().getString("Price"));
                    // Rounds the price to two decimals, for example "3.14159" becomes 3.14.
                    // Locale.US keeps a dot as the decimal separator so Double.valueOf can parse
                    // the result; non-numeric text throws NumberFormatException.
                    products.get(mposition).Price = Double.valueOf(String.format(Locale.US, "%.2f",
                            Double.valueOf(data.getExtras().getString("Price"))));
                    products.get(mposition).Amount = Integer.valueOf(data.getExtras().getString("Amount"));
                    // Only the adapter is told of the change; the server is not called again here.
                    productListAdapter.notifyDataSetChanged();

                    break;
            }

        }

    }

    private void GetListByStatus() {
        // Captures the mode for this request so the response merges by the mode it was sent with,
        // even if isRefresh changes meanwhile.
        final boolean refresh = isRefresh;
        mPullRefreshListView.setRefreshing(false);
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", new StringBuilder(pageSize + "").toString());
        params.put("pageIndex", new StringBuilder(pageIndex + "").toString());
        params.put("status", "10005");
        // On a refresh with rows present, maxId is the first row's ID (the newest, since refreshes
        // prepend), for example 57. Otherwise it is "0", which requests the plain page given by
        // pageIndex.
        params.put("maxId", (isRefresh == true && products != null && products.size() > 0)? String.valueOf(products.get(0).ID) : "0");
        String url = "https://api.shop.example/api/ProductInfo/GetListByStatus?" + NetUtils.makeUrlParams(params);
        QLog.d("text", url);
        VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(new AuthRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        QLog.d("text", response);
                        // Code 1 is success; any other code shows the server's message and swaps
                        // the list for the tap-to-retry prompt.
                        if (apiRequestResult(response)) {
                            GetAllProductsResult result = (GetAllProductsResult) ResultUtils.getResult(ServiceMap.GETALLPRODUCTS, response);
                            switch (result.bstatus.code){
                                case 1:
                                    promptView.setVisibility(View.GONE);
                                    lvOnsale.setVisibility(View.VISIBLE);
                                    progressWheel.stopSpinning();
                                    progressView.setVisibility(View.GONE);
                                    totalSize = result.totalCount;
                                    // Example with totalCount 25 and pageSize 10: three plain
                                    // loads give listSize 10, 20, 25 and pageIndex 2, 3, 4, and
                                    // hasMore turns false after the third.
                                    listSize = listSize + result.data.products.size();
                                    // Refresh results go to the top and leave pageIndex alone, so
                                    // later pages still line up with the server's paging.
                                    if(refresh == true){
                                        products.addAll(0, result.data.products);
                                        productListAdapter.setData(0,result.data.products);
                                    }else{
                                        pageIndex++;
                                        products.addAll(result.data.products);
                                        productListAdapter.setData(result.data.products);
                                    }
                                    productListAdapter.notifyDataSetChanged();
                                    loadMoreAdapter.hasMore(listSize < result.totalCount);
                                    // pageIndex first reaches 2 after the first plain page, so the
                                    // load-more adapter is attached once, then.
                                    if(pageIndex == 2) {
                                        lvOnsale.setAdapter(loadMoreAdapter);
                                    }
                                    // An empty result shows the empty image and hint in place of
                                    // the list; tapping the prompt then calls reLoad.
                                    if(totalSize == 0){
                                        showToast("暂时没有上架商品");
                                        tvHint.setText("暂时没有上架商品,轻触屏幕重新加载");
                                        lvOnsale.setVisibility(View.GONE);
                                        promptView.setVisibility(View.VISIBLE);
                                        ivEmpty.setBackgroundResource(R.drawable.empty_data);
                                        progressWheel.setVisibility(View.GONE);
                                    }
                                    // Every branch ends the pull-to-refresh indicator, so the
                                    // header never stays spinning.
                                    mPullRefreshListView.onRefreshComplete();
                                    break;
                                default:
                                    progressWheel.stopSpinning();
                                    progressWheel.setVisibility(View.GONE);
                                    showToast(result.bstatus.meassage);
                                    mPullRefreshListView.onRefreshComplete();
                                    lvOnsale.setVisibility(View.GONE);
                                    promptView.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }else{
                            progressWheel.stopSpinning();
                            progressWheel.setVisibility(View.GONE);
                            mPullRefreshListView.onRefreshComplete();
                            lvOnsale.setVisibility(View.GONE);
                            promptView.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressWheel.stopSpinning();
                        progressWheel.setVisibility(View.GONE);
                        // The toast needs isAdded, because getString fails once the fragment has
                        // left its activity.
                        if (isAdded())
                            showToast(getString(R.string.net_network_error));
                        mPullRefreshListView.onRefreshComplete();
                        lvOnsale.setVisibility(View.GONE);
                        promptView.setVisibility(View.VISIBLE);
                    }
                }), TAG);
    }

    @Override
    public void onLoad() {
        // A load-more request is sent only while fewer rows are held than the server reported.
        // isRefresh is cleared so the request pages by pageIndex rather than using maxId.
        if(listSize < totalSize){
            isRefresh = false;
            GetListByStatus();
        }
    }

    private void saleOut() {

        // Uses the productID recorded at the last row tap, not mposition.
        String url = "https://api.shop.example/api/ProductInfo/OffShelf/" + productID;
        VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(new AuthRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (apiRequestResult(response)) {
                            BaseResult saleOutResult = ResultUtils.getResult(ServiceMap.SALEOUT, response);
                            switch (saleOutResult.bstatus.code){
                                case 1:
                                    // Removes by mposition, so this assumes the list has not been
                                    // reordered since the tap; the adapter is then rebuilt from
                                    // the whole list.
                                    products.remove(mposition);
                                    productListAdapter.removeAllItems();
                                    productListAdapter.setData(products);
                                    productListAdapter.notifyDataSetChanged();
                                    // When the last row goes, paging restarts at page one and the
                                    // list is fetched again, so the empty state comes from the
                                    // server's count.
                                    if(products.size() <= 0){
                                        pageIndex = 1;
                                        listSize = 0;
                                        GetListByStatus();
                                    }
                                    Message message = new Message();
                                    // Puts "sale" = 0 into the shared bundle and sends it to the
                                    // host activity as message 100.
                                    myBundle.putInt("sale", 0);
                                    message.what = 100;
                                    message.obj = myBundle;
                                    handler.sendMessage(message);
                                    break;
                                default:
                                    showToast(saleOutResult.bstatus.meassage);
                                    break;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded())
                            showToast(getString(R.string.net_network_error));
                    }
                }), TAG);
    }

    /**
     * Restarts from an empty list at page one with maxId "0", as on first load; used by the prompt
     * tap.
     */
    public void reLoad(){

        pageIndex = 1;
        listSize = 0;
        totalSize = 0;
        products.clear();
        productListAdapter.removeAllItems();
        productListAdapter.setData(products);
        productListAdapter.notifyDataSetChanged();
        isRefresh = false;
        GetListByStatus();

    }

}
