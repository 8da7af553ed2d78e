/*
 * Lists the goods that are off sale, fetched page by page from the GetListByStatus endpoint, and
 * lets the user edit one through a popup. initView builds the adapters and starts the first
 * request. GetListByStatus then serves three callers: the first load, pull-to-refresh (which
 * prepends newer items) and load-more (which appends the next page). pageIndex, listSize,
 * totalSize and products are shared by those paths, and reLoad resets all of them. A successful
 * edit result removes the edited item locally and tells the host activity's handler.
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

import com.android.volley.Request.Method;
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
import com.nornelio.client.mobile.domain.response.GetAllProductsResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshBase;
import com.nornelio.client.mobile.pulltorefresh.PullToRefreshListView;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.OnSalePicPopupWindow;
import com.nornelio.client.mobile.view.ProgressWheel;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 已下架商品
 */

public class SaleOutFragment extends BaseFragment implements OnLoadMoreListener {

	/**
	 * 1-based page to request next. It advances only after a successful non-refresh load, so it
	 * reads 2 once the first page is in.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Running count of items received across all responses. It is compared with the server's
	 * totalCount to decide whether more pages exist.
	 */
	private int listSize = 0;
	private int totalSize = 0;
	private List<SaleProduct> products = null;
	private ProductListAdapter productListAdapter;
	private LoadMoreAdapter loadMoreAdapter;
	private ListView lvSaleout;
	/**
	 * Set just before GetListByStatus is called. It tells that call to ask for items newer than
	 * the first shown one and to prepend them instead of appending.
	 */
	private boolean isRefresh;
	private OnSalePicPopupWindow menuWindow;
	@From(R.id.lv_saleout)
	private PullToRefreshListView mPullRefreshListView;
	@From(R.id.progress)
	private View progressView;
	@From(R.id.progresswheel)
	private ProgressWheel progressWheel;
	@From(R.id.prompt_view)
	private RelativeLayout promptView;
	@From(R.id.iv_empty)
	private ImageView ivEmpty;
	@From(R.id.tv_hint)
	private TextView tvHint;
	@From(R.id.btn_refresh)
	private Button btnRefresh;
	private Handler handler;
	/**
	 * Index into products of the item whose popup is open. itemsOnClick and onActivityResult rely
	 * on it still pointing at that item.
	 */
	private int mposition;

	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Waits 1500 ms before refetching. Only the pull-to-refresh path sets isRefresh to
			// true.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isRefresh = true;
					GetListByStatus();
				}
			}, 1500);

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be ManageGoodsActivity, otherwise it throws
		// ClassCastException. The activity's handler is the channel used to report a finished
		// edit.
		ManageGoodsActivity activity = (ManageGoodsActivity) getActivity();
		handler = activity.handler;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager field by reflection. If that
			// field does not exist in the linked support library, detaching throws a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_saleout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.prompt_view:
			// Tapping the prompt retries from page 1, but only when a network is available.
			if (!Globals.isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.net_network_error));
			} else {
				reLoad();
			}
			break;
		}
	}

	private void initView() {
		promptView.setOnClickListener(this);
		btnRefresh.setVisibility(View.GONE);
		// The wheel spins until the first response arrives; every response path stops it.
		progressWheel.spin();
		progressWheel.setSpinSpeed(6);

		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		lvSaleout = mPullRefreshListView.getRefreshableView();
		productListAdapter = new ProductListAdapter(getActivity());
		// Product rows are wrapped in a load-more footer that calls onLoad automatically. The
		// wrapper is only attached to the list after the first page succeeds.
		loadMoreAdapter = new LoadMoreAdapter(getActivity(), productListAdapter);
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		products = new ArrayList<SaleProduct>();
		// Fired before the list has an adapter. The success branch attaches loadMoreAdapter when
		// pageIndex reaches 2.
		GetListByStatus();
		lvSaleout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps during a refresh are ignored, because the item under the finger may shift
				// when new items are prepended.
				if (mPullRefreshListView.isRefreshing()) {
					return;
				}
				if (!Globals.isNetworkAvailable(getActivity())) {
					showToast(getString(R.string.net_network_error));
					return;
				} else {
					// the list's header view takes position 0
					mposition = position - 1;
					menuWindow = new OnSalePicPopupWindow(getActivity(), itemsOnClick, false);
					menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
				}

			}
		});
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup closes on every choice. The four share entries only show placeholder
			// toasts.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_wechat:
				showToast("1");
				break;
			case R.id.tv_friend:
				showToast("2");
				break;
			case R.id.tv_qq:
				showToast("3");
				break;
			case R.id.tv_qzone:
				showToast("4");
				break;
			case R.id.btn_compile:
				Bundle bundle = new Bundle();
				// Converts the selected product into upload form and opens the publish screen in
				// update mode. Request code 300 is the value matched in onActivityResult.
				bundle.putSerializable("product_info", ProductAdapter.toUploadProductInfo(products.get(mposition)));
				bundle.putBoolean("update", true);
				qStartActivityForResult(PublishProductActivity.class, bundle, 300);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		QLog.d("text", "onActivityResult");
		// Only a successful return from the edit screen (code 300) is handled; other results leave
		// the list untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 300:
				Message message = handler.obtainMessage();
				// Tells the host activity, through message 100 with "sale" set to 1, that an edit
				// finished.
				myBundle.putInt("sale", 1);
				message.what = 100;
				message.obj = myBundle;
				handler.sendMessage(message);
				// The edited item is dropped from this list, and the adapter is rebuilt from the
				// updated products list rather than refetched.
				products.remove(mposition);
				productListAdapter.removeAllItems();
				productListAdapter.setData(products);
				productListAdapter.notifyDataSetChanged();
				// If the last item was removed, the same empty-state prompt as an empty server
				// result is shown.
				if (products.size() <= 0) {
					showToast("暂时没有下架商品");
					tvHint.setText("暂时没有下架商品,轻触屏幕重新加载");
					ivEmpty.setBackgroundResource(R.drawable.empty_data);
					lvSaleout.setVisibility(View.GONE);
					promptView.setVisibility(View.VISIBLE);
					progressWheel.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
	
	/**
	 * Resets paging and counters and empties the list, so the next GetListByStatus behaves like
	 * the first load and attaches loadMoreAdapter again at pageIndex 2.
	 */
	public void reLoad() {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void GetListByStatus() {
		// isRefresh is copied because the field can change before the asynchronous response
		// arrives. The callback must prepend or append according to the state when the request was
		// sent.
		final boolean refresh = isRefresh;
		mPullRefreshListView.setRefreshing(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("pageIndex", pageIndex + "");
		params.put("status", "10006");
		// On refresh, maxId is the ID of the newest shown item (position 0) so that only newer
		// items come back. Otherwise "0" is sent.
		params.put("maxId", isRefresh && products != null && products.size() > 0 ? products.get(0).ID + "" : "0");
		String url = "http://api.example/api/ProductInfo/GetListByStatus?" + NetUtils.makeUrlParams(params);
		QLog.d("text", url);
		VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(new AuthRequest(Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				QLog.d("text", response);
				boolean result = apiRequestResult(response);
				if (result) {
					GetAllProductsResult getsaleoutproducts = (GetAllProductsResult) ResultUtils.getResult(ServiceMap.GETALLPRODUCTS,
							response);
					switch (getsaleoutproducts.bstatus.code) {
					case 1:
						promptView.setVisibility(View.GONE);
						lvSaleout.setVisibility(View.VISIBLE);
						progressWheel.stopSpinning();
						progressView.setVisibility(View.GONE);
						totalSize = getsaleoutproducts.totalCount;
						// Both refreshes and pages add to listSize. Example: totalCount 23 with
						// pageSize 10 gives listSize 10, then 20 (more pages), then 23, after
						// which hasMore is false and onLoad returns early.
						listSize += getsaleoutproducts.data.products.size();
						// Refresh results go to the top and leave pageIndex unchanged. Page
						// results go to the end and advance pageIndex.
						if (refresh) {
							products.addAll(0, getsaleoutproducts.data.products);
							productListAdapter.setData(0, getsaleoutproducts.data.products);
						} else {
							pageIndex++;
							products.addAll(getsaleoutproducts.data.products);
							productListAdapter.setData(getsaleoutproducts.data.products);
						}
						productListAdapter.notifyDataSetChanged();
						loadMoreAdapter.hasMore(listSize < getsaleoutproducts.totalCount);
						// True only right after the first page loads, so the load-more adapter is
						// attached once.
						if (pageIndex == 2) {
							lvSaleout.setAdapter(loadMoreAdapter);
						}
						// A totalCount of 0 switches to the empty prompt, which the user can tap
						// to reload.
						if (totalSize == 0) {
							showToast("暂时没有下架商品");
							tvHint.setText("暂时没有下架商品,轻触屏幕重新加载");
							ivEmpty.setBackgroundResource(R.drawable.empty_data);
							lvSaleout.setVisibility(View.GONE);
							promptView.setVisibility(View.VISIBLE);
							progressWheel.setVisibility(View.GONE);
						}
						QLog.d("text", "listSize=" + listSize + "result.totalCount" + getsaleoutproducts.totalCount);
						mPullRefreshListView.onRefreshComplete();
						break;
					// A business error code, an unparsable response (the else branch) and a
					// network error all end the spinner and the refresh, hide the list and show
					// the tap-to-retry prompt.
					default:
						progressWheel.stopSpinning();
						progressWheel.setVisibility(View.GONE);
						showToast(getsaleoutproducts.bstatus.meassage);
						mPullRefreshListView.onRefreshComplete();
						lvSaleout.setVisibility(View.GONE);
						promptView.setVisibility(View.VISIBLE);
						break;
					}
				} else {
					progressWheel.stopSpinning();
					progressWheel.setVisibility(View.GONE);
					mPullRefreshListView.onRefreshComplete();
					lvSaleout.setVisibility(View.GONE);
					promptView.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				showToast(getString(R.string.net_network_error));
				progressWheel.stopSpinning();
				progressWheel.setVisibility(View.GONE);
				mPullRefreshListView.onRefreshComplete();
				lvSaleout.setVisibility(View.GONE);
				promptView.setVisibility(View.VISIBLE);
			}
		}), TAG);
	}

	@Override
	public void onLoad() {
		// Load-more stops once every item the server reported has been received.
		if (listSize >= totalSize) {
			return;
		}
		isRefresh = false;
		GetListByStatus();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The cast holds because initView creates products as an ArrayList.
		outState.putSerializable("product", (Serializable) products);
		super.onSaveInstanceState(outState);
	}

}
