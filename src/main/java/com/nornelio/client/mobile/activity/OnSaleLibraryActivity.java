/*
 * Shows a paged list of products fetched by status, one page per request, and adds more pages when
 * the list's load-more footer asks. GetListByStatus builds the query from pageIndex, pageSize and
 * the fixed status. On success it advances pageIndex, adds the page to products and listSize,
 * feeds both adapters, and tells LoadMoreAdapter whether more rows remain. onLoad, called back
 * through OnLoadMoreListener, starts the next page only while listSize is below the server's
 * total. Tapping a row or the left button closes the screen.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.adapter.ProductListAdapter;
import com.nornelio.client.mobile.domain.SaleProduct;
import com.nornelio.client.mobile.domain.response.GetAllProductsResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品库列表
 */
public class OnSaleLibraryActivity extends BaseActivity implements
		OnLoadMoreListener {
	
	private static final String TAG = OnSaleLibraryActivity.class.getName();
			
	public static final String FAVORABLE_REQUEST = "favorable";
	
	private int saleType;
	
	@From(R.id.btn_left)
	private ImageView btnLeft;
	
	@From(R.id.btn_right)
	private ImageView btnRight;
	
	@From(R.id.lv_onsale)
	private ListView lvOnsale;
	
	@From(R.id.title)
	private TextView title;
	
	private ProductListAdapter productListAdapter;
	
	private LoadMoreAdapter loadMoreAdapter;
	
	private List<SaleProduct> products;
	
	/**
	 * 1-based number of the next page to request; it advances only after a successful response, so
	 * a failed request asks for the same page again on the next load.
	 */
	private int pageIndex = 1;
	
	private int pageSize = 10;
	
	/**
	 * Running count of rows received so far, compared with totalSize to decide whether another
	 * page exists.
	 */
	private int listSize = 0;
	
	/**
	 * Total row count reported by the last response; it stays 0 until the first page arrives, so
	 * onLoad does nothing before then.
	 */
	private int totalSize = 0;
	
	/**
	 * Sent as the status query parameter on every page request.
	 */
	private static final int goodStatus = 10005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_onsale_library);
		saleType = myBundle.getInt("bundle_type_key");
		initView();
	}
	
	private void initView() {
		title.setText(R.string.product_library);
		productListAdapter = new ProductListAdapter(this);
		loadMoreAdapter = new LoadMoreAdapter(this, productListAdapter);
		loadMoreAdapter.setAutoLoad(true); 
		// The activity receives load-more callbacks through onLoad.
		loadMoreAdapter.setOnLoadMoreListener(this); 
		products = new ArrayList<SaleProduct>();
		// The first page is requested here; the list gets its adapter only once that page
		// succeeds.
		GetListByStatus();
		btnLeft.setOnClickListener(this);
		lvOnsale.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: 
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The base handler runs first, then the screen closes.
		super.onItemClick(parent, view, position, id);
		finish();
	}

	/**
	 * 按状态分页获取商品列表
	 */
	private void GetListByStatus() {
		
		// 在返回结果前显示等待对话框
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("pageIndex", pageIndex + "");
		params.put("status", goodStatus + "");
		String url = "https://api.shop.example/api/ProductInfo/GetListByStatus?" + NetUtils.makeUrlParams(params);
		QLog.d("text", url);
		onShowProgressDlg();
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					public void onResponse(String response) {
						QLog.d("text", response);
						if(apiRequestResult(response)){
							GetAllProductsResult result = (GetAllProductsResult)ResultUtils.getResult(ServiceMap.GETALLPRODUCTS, response);
							// Advancing before the check below makes pageIndex equal 2 right after
							// the first page.
							pageIndex++;
							totalSize = result.totalCount;
							listSize = listSize+result.data.products.size();
							products.addAll(result.data.products);
							productListAdapter.setData(result.data.products);
							productListAdapter.notifyDataSetChanged();
							// With a totalCount of 25 and pageSize 10, listSize goes 10, 20, 25,
							// so hasMore is true, true, then false.
							loadMoreAdapter.hasMore(listSize<result.totalCount?true:false);
							// The load-more adapter is attached once, after the first successful
							// page; later pages reuse it.
							if (pageIndex ==2) {
								lvOnsale.setAdapter(loadMoreAdapter);
							}
							cancelProgressDlg();	
						}else{
							// A response that apiRequestResult rejects leaves all paging state
							// unchanged.
							cancelProgressDlg();	
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						showToast(getResources().getString(R.string.net_network_error));
						cancelProgressDlg();
					}
				})
				, TAG);
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoad() {
		// Skips the request when all rows are already in, or before the first page has set
		// totalSize.
		if (listSize < totalSize) {
			GetListByStatus();
		}
	}
}
