/*
 * Lets the user pick a category from a two-level drop-down and browse the barcode products in it.
 * Tapping a product opens PublishProductActivity with that product. GetBarCodeCategoryList fetches
 * the top-level categories (parent PID 0), shows the popup and calls initSubView, which fetches
 * the children of subCategoryID. Tapping a child stores cateGoryID, resets paging and calls
 * initViewLibrary, which builds fresh adapters and requests the first product page through
 * GetBarCodeListByCB. onLoad then fetches later pages while listSize is below totalCount. The
 * callbacks share subCategoryID, selectedPosition, cateGoryID and the paging counters, so
 * subCategoryID must be set before initSubView runs, and lvSublibrary exists only after
 * showPopupWindow.
 */
package com.nornelio.client.mobile.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.adapter.CategoryListViewAdapter;
import com.nornelio.client.mobile.adapter.GoodsGridViewAdapter;
import com.nornelio.client.mobile.adapter.LoadMoreAdapter;
import com.nornelio.client.mobile.adapter.OnLoadMoreListener;
import com.nornelio.client.mobile.adapter.SubCategoryViewAdapter;
import com.nornelio.client.mobile.domain.ProductAdapter;
import com.nornelio.client.mobile.domain.response.GetBarCodeListByCBResult;
import com.nornelio.client.mobile.domain.response.LibraryGoodsListResult;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryProductActivity extends BaseActivity implements OnLoadMoreListener {
	/**
	 * Both list views are assigned only in showPopupWindow, from the popup layout, and are null
	 * until then.
	 */
	private ListView lvLibrary;
	private ListView lvSublibrary;
	private CategoryListViewAdapter categoryAdapter;
	private SubCategoryViewAdapter subCategoryAdapter;

	@From(R.id.tv_no_product)
	private TextView tvNoproduct;
	@From(R.id.title)
	private TextView tvTitle;
	@From(R.id.ly_library)
	private LinearLayout lyLibrary;
	@From(R.id.iv_bottom)
	private ImageView ivBottom;
	@From(R.id.btn_left)
	private ImageView btnLeft;
	private PopupWindow popupWindow;
	/**
	 * Index of the highlighted top-level category. It is kept across popup rebuilds, so reopening
	 * the popup re-highlights the same row.
	 */
	private int selectedPosition = 0;
	/**
	 * Holds every loaded page of the current category; item clicks look up products here by
	 * position.
	 */
	private List<GetBarCodeListByCBResult.ProductInfo> productList;
	private List<LibraryGoodsListResult.Goods> categorylist;
	private List<LibraryGoodsListResult.Goods> subcategorylist;
	private int pageIndex = 1, pageSize = 10;
	private String cateGoryID;

	private GoodsGridViewAdapter goodsAdapter;

	/**
	 * listSize is the number of products loaded for the current category and is compared with
	 * totalCount to decide whether onLoad fetches more.
	 */
	private int listSize = 0; // 已加载得到的数据size
	private LoadMoreAdapter loadMoreAdapter;

	private int totalCount = 0;

	@From(R.id.lv_library_info)
	private ListView lvLibraryinfo;

	/**
	 * Parent ID sent when requesting the top-level categories.
	 */
	public final static Integer PID = 0;
	/**
	 * Parent ID sent by GetBarCodeCategoryListResquest; it is set from the tapped or initially
	 * selected top-level category.
	 */
	public String subCategoryID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_libraryproduct);
		MainApp.getContext().saveActivity(this);
		initView();
		GetBarCodeCategoryList();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.title:
			// If either category list is still empty, a title tap fetches the categories again.
			// Otherwise the popup is rebuilt over the cached top-level adapter and the children of
			// the current subCategoryID are reloaded.
			if (QArrays.isEmpty(categorylist) || QArrays.isEmpty(subcategorylist)) {
				GetBarCodeCategoryList();
			} else {
				showPopupWindow(lyLibrary.getWidth(), lyLibrary.getHeight());
				categoryAdapter.setPosition(selectedPosition);
				initSubView();
			}
			// The arrow icon is chosen after the branch above has run, so a showing popup gets the
			// bottom icon.
			if (popupWindow != null && popupWindow.isShowing()) {
				ivBottom.setBackgroundResource(R.drawable.bg_bottom_normal);
			} else {
				ivBottom.setBackgroundResource(R.drawable.bg_up_normal);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		tvTitle.setOnClickListener(this);
		btnLeft.setOnClickListener(this);

		// The category adapters are created once and reused by every popup that showPopupWindow
		// builds.
		categoryAdapter = new CategoryListViewAdapter(this);
		subCategoryAdapter = new SubCategoryViewAdapter(this);
		categorylist = new ArrayList<LibraryGoodsListResult.Goods>();
		subcategorylist = new ArrayList<LibraryGoodsListResult.Goods>();
	}

	private void initViewLibrary() {
		// A fresh adapter chain and a fresh productList are created for each category selection,
		// so rows from the previous category are dropped.
		goodsAdapter = new GoodsGridViewAdapter(this);
		loadMoreAdapter = new LoadMoreAdapter(this, goodsAdapter);
		loadMoreAdapter.setAutoLoad(true);
		loadMoreAdapter.setOnLoadMoreListener(this);
		lvLibraryinfo.setAdapter(loadMoreAdapter);
		productList = new ArrayList<GetBarCodeListByCBResult.ProductInfo>();
		GetBarCodeListByCB();
		lvLibraryinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes productList. The product is converted for the publish
				// screen and passed in myBundle under the key product_info.
				myBundle.putSerializable("product_info",
						ProductAdapter.toUploadProductInfo(productList.get(position)));
				qStartActivity(PublishProductActivity.class, myBundle);

			}
		});

	}

	private void GetBarCodeCategoryList() {
		// The progress dialog is cancelled on every path of both callbacks below.
		onShowProgressDlg();
		setCancelable();

		String url = "http://shop.example/api/BarCodeInfo/GetBarCodeCategoryList";
		VolleySingleton.getInstance(getApplicationContext())
				.addToRequestQueue(new AuthRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String respons) {
						if (apiRequestResult(respons)) {
							LibraryGoodsListResult result = (LibraryGoodsListResult) ResultUtils.getResult(ServiceMap.LIBRARYGOODSLIST,
									respons);
							// No top-level categories means no popup is shown and the
							// empty-product hint is displayed instead.
							if (QArrays.isEmpty(result.data.childrens)) {
								tvNoproduct.setVisibility(View.VISIBLE);
								lvLibraryinfo.setVisibility(View.GONE);
								cancelProgressDlg();
							} else {
								lvLibraryinfo.setVisibility(View.VISIBLE);
								tvNoproduct.setVisibility(View.GONE);
								categorylist.addAll(result.data.childrens);
								categoryAdapter.setData(result.data.childrens);
								showPopupWindow(lyLibrary.getWidth(), lyLibrary.getHeight());
								// selectedPosition is 0 on the first load, so the first category's
								// children are requested.
								subCategoryID = result.data.childrens.get(selectedPosition).ID + "";
								initSubView();
								cancelProgressDlg();
							}
						} else {
							cancelProgressDlg();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgressDlg();
						showToast(getString(R.string.net_network_error));
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> aParams = new HashMap<String, String>();
						aParams.put("PID", PID + "");
						return aParams;
					}
				},TAG);
	}

	private void initSubView() {
		// This uses the same endpoint as the top-level request, but the custom request class
		// supplies subCategoryID as PID instead of 0.
		String url = "http://shop.example/api/BarCodeInfo/GetBarCodeCategoryList";
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				new GetBarCodeCategoryListResquest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						QLog.d("text", response);
						if (apiRequestResult(response)) {
							LibraryGoodsListResult result = (LibraryGoodsListResult) ResultUtils.getResult(ServiceMap.LIBRARYGOODSLIST,
									response);
							// The list is cleared before adding so that it matches the adapter
							// data, which the subcategory click handler indexes into.
							subcategorylist.clear();
							subcategorylist.addAll(result.data.childrens);
							subCategoryAdapter.setData(result.data.childrens);
							// lvSublibrary belongs to the most recent popup, so the adapter and
							// click listener are reattached on every response.
							lvSublibrary.setAdapter(subCategoryAdapter);
							lvSublibrary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									cateGoryID = subcategorylist.get(position).ID + "";
									popupWindow.dismiss();
									ivBottom.setBackgroundResource(R.drawable.bg_up_normal);
									// The paging counters are reset before initViewLibrary so the
									// new category starts again at page 1 with nothing counted as
									// loaded.
									pageIndex = 1;
									listSize = 0;
									totalCount = 0;
									initViewLibrary();
								}
							});
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(getString(R.string.net_network_error));
					}
				}),TAG);
	}

	public void showPopupWindow(int width, int height) {
		// Each call inflates a new layout and creates a new PopupWindow, replacing the references
		// held by the list fields and popupWindow.
		LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.library_product_dialog, null);
		lvLibrary = (ListView) mView.findViewById(R.id.lv_library);
		lvSublibrary = (ListView) mView.findViewById(R.id.lv_sub_library);
		lvLibrary.setAdapter(categoryAdapter);
		// The popup is focusable, matches the size of lyLibrary and drops down below the title.
		popupWindow = new PopupWindow(mView, width, height, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(tvTitle);
		popupWindow.update();
		lvLibrary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a top-level row clears the old children, moves the highlight, and loads
				// the children of that category.
				subCategoryAdapter.clear();
				selectedPosition = position;
				categoryAdapter.setPosition(selectedPosition);
				categoryAdapter.notifyDataSetInvalidated();
				subCategoryID = categorylist.get(position).ID + "";
				initSubView();
			}
		});
	}

	private void GetBarCodeListByCB() {
		Map<String, String> aParams = new HashMap<String, String>();
		// The parameters are encoded into the query string of a GET request, unlike the category
		// calls, which POST form parameters.
		aParams.put("categoryid", cateGoryID + "");
		aParams.put("pageSize", pageSize + "");
		aParams.put("pageIndex", pageIndex + "");

		String url = "http://shop.example/api/BarCodeInfo/GetBarCodeListByCB?" + NetUtils.makeUrlParams(aParams);
		QLog.i("text", url);
		VolleySingleton.getInstance(getApplicationContext())
				.addToRequestQueue(new AuthRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String respons) {

						// Status code -2 shows the server message, opens the login screen and
						// closes this one without parsing the product result.
						if (ResultUtils.getErrorResult(respons).bstatus.code == -2) {
							showToast(ResultUtils.getErrorResult(respons).bstatus.meassage);
							qStartActivity(LoginActivity.class);
							finish();
						} else {
							GetBarCodeListByCBResult result = (GetBarCodeListByCBResult) ResultUtils.getResult(ServiceMap.SELECTGOODSINLIBRARY,
									respons);
							QLog.i("text", respons);
							switch (result.bstatus.code) {
							case 1:
								lvLibraryinfo.setEnabled(true);
								if (QArrays.isEmpty(result.data.productinfos)) {
									tvNoproduct.setVisibility(View.VISIBLE);
									lvLibraryinfo.setVisibility(View.GONE);

								} else {
									lvLibraryinfo.setVisibility(View.VISIBLE);
									tvNoproduct.setVisibility(View.GONE);
									// Example with totalCount 25 and pageSize 10: the first page
									// sets pageIndex to 2, listSize to 10 and hasMore to true. The
									// third page brings listSize to 25, so hasMore becomes false.
									pageIndex = pageIndex + 1;
									totalCount = result.totalCount;
									listSize = listSize + result.data.productinfos.size();
								
									productList.addAll(result.data.productinfos);
									goodsAdapter.setData(result.data.productinfos);
									goodsAdapter.notifyDataSetChanged();

									loadMoreAdapter.hasMore(listSize >= result.totalCount ? false : true);

									// pageIndex is 2 only right after a category's first page, so
									// the wrapping adapter is reattached just once per category.
									if (pageIndex == 2) {
										lvLibraryinfo.setAdapter(loadMoreAdapter);
									}
								}
								break;
							// Any status code other than 1 hides the list and shows the server's
							// message.
							default:
								lvLibraryinfo.setVisibility(View.GONE);
								lvLibraryinfo.setEnabled(true);
								showToast(result.bstatus.meassage);
							}

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lvLibraryinfo.setVisibility(View.GONE);
						showToast(getString(R.string.net_network_error));
						// Re-enables the list that onLoad disabled before requesting more.
						lvLibraryinfo.setEnabled(true);
					}
				}),TAG);
	}

	@Override
	public void onLoad() {

		if (listSize < totalCount) {
			// The list stays disabled while the page loads. The status-1, other-status and
			// network-error paths all re-enable it.
			lvLibraryinfo.setEnabled(false);

			GetBarCodeListByCB();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the popup if one was created, then finishes, and the key event still goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != popupWindow) {
				popupWindow.dismiss();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Volley calls getParams when it builds the request body, so this subclass sends whatever
	 * subCategoryID holds at that moment rather than at construction.
	 */
	class GetBarCodeCategoryListResquest extends AuthRequest {

		public GetBarCodeCategoryListResquest(int method, String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> aParams = new HashMap<String, String>();
			aParams.put("PID", subCategoryID);
			return aParams;
		}

	}

}
