/*
 * Turns JSON replies from the server into typed result objects for the client. The first getResult
 * parses the reply with fastjson and reads its top-level "status" into a ClientBStatus. It then
 * switches on the ServiceMap value to choose the result subclass to build and which keys, under
 * "data" or at the top level, to copy into it; status-only services get a plain BaseResult.
 * getErrorResult reads only the status, and the generic getResult binds "data" to a class the
 * caller passes in; neither returns null. Parse failures are reported through MobclickAgent with
 * the service or exception class, never with the reply text.
 */
package com.nornelio.client.mobile.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.domain.Address;
import com.nornelio.client.mobile.domain.Business;
import com.nornelio.client.mobile.domain.City;
import com.nornelio.client.mobile.domain.ClientBStatus;
import com.nornelio.client.mobile.domain.DaboMessage;
import com.nornelio.client.mobile.domain.Information;
import com.nornelio.client.mobile.domain.Money;
import com.nornelio.client.mobile.domain.Order;
import com.nornelio.client.mobile.domain.PushAmount;
import com.nornelio.client.mobile.domain.Route;
import com.nornelio.client.mobile.domain.SaleProduct;
import com.nornelio.client.mobile.domain.response.AccountBalanceResult;
import com.nornelio.client.mobile.domain.response.AccountBalanceResult.BalanceInfo;
import com.nornelio.client.mobile.domain.response.AddEmployeeResult;
import com.nornelio.client.mobile.domain.response.AddRouteResult;
import com.nornelio.client.mobile.domain.response.BalanceDetailResult;
import com.nornelio.client.mobile.domain.response.BalanceDetailResult.BalanceInfoData;
import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.ChangePWDConfirmResult;
import com.nornelio.client.mobile.domain.response.ChangePWDGetCodeResult;
import com.nornelio.client.mobile.domain.response.ConsumeCodeResult;
import com.nornelio.client.mobile.domain.response.ConsumeCodeResult.ConsumeCodeData;
import com.nornelio.client.mobile.domain.response.CreateGoodsResult;
import com.nornelio.client.mobile.domain.response.CreateGoodsResult.CreatGoodsData;
import com.nornelio.client.mobile.domain.response.CreateUserResult;
import com.nornelio.client.mobile.domain.response.DetailsMoneyResult;
import com.nornelio.client.mobile.domain.response.DetailsMoneyResult.DetailsMoneyData;
import com.nornelio.client.mobile.domain.response.EmployeeListResult;
import com.nornelio.client.mobile.domain.response.EmployeeListResult.Employee;
import com.nornelio.client.mobile.domain.response.EmployeeListResult.EmployeeListData;
import com.nornelio.client.mobile.domain.response.EmployeePermissionResult;
import com.nornelio.client.mobile.domain.response.EmployeePermissionResult.EmployeePermissionData;
import com.nornelio.client.mobile.domain.response.GetAlipayInfoResult;
import com.nornelio.client.mobile.domain.response.GetAlipayInfoResult.GetAlipayInfoData;
import com.nornelio.client.mobile.domain.response.GetAlipayResult;
import com.nornelio.client.mobile.domain.response.GetAllBusinessResult;
import com.nornelio.client.mobile.domain.response.GetAllBusinessResult.GetAllBusinessData;
import com.nornelio.client.mobile.domain.response.GetAllCityResult;
import com.nornelio.client.mobile.domain.response.GetAllCityResult.GetAllCitysData;
import com.nornelio.client.mobile.domain.response.GetAllMessageResult;
import com.nornelio.client.mobile.domain.response.GetAllMessageResult.GetAllMessageData;
import com.nornelio.client.mobile.domain.response.GetAllProductsResult;
import com.nornelio.client.mobile.domain.response.GetAllProductsResult.GetAllProductsData;
import com.nornelio.client.mobile.domain.response.GetAllRouteResult;
import com.nornelio.client.mobile.domain.response.GetAllRouteResult.GetAllRouteData;
import com.nornelio.client.mobile.domain.response.GetBankCardResult;
import com.nornelio.client.mobile.domain.response.GetBankCardResult.BankCardData;
import com.nornelio.client.mobile.domain.response.GetBarCodeListByCBResult;
import com.nornelio.client.mobile.domain.response.GetBarCodeListByCBResult.BarCodeListData;
import com.nornelio.client.mobile.domain.response.GetBarCodeListByCBResult.ProductInfo;
import com.nornelio.client.mobile.domain.response.GetBusinessInfoResult;
import com.nornelio.client.mobile.domain.response.GetBusinessInfoResult.CouponList;
import com.nornelio.client.mobile.domain.response.GetBusinessInfoResult.GetBusinessInfoData;
import com.nornelio.client.mobile.domain.response.GetCanUseResult;
import com.nornelio.client.mobile.domain.response.GetCanUseResult.IntegralData;
import com.nornelio.client.mobile.domain.response.GetCustomerResult;
import com.nornelio.client.mobile.domain.response.GetHistoryVouchersResult;
import com.nornelio.client.mobile.domain.response.GetHistoryVouchersResult.GetListHistoryVoucher;
import com.nornelio.client.mobile.domain.response.GetHistoryVouchersResult.HistoryVoucher;
import com.nornelio.client.mobile.domain.response.GetIntegralDetailResult;
import com.nornelio.client.mobile.domain.response.GetIntegralDetailResult.IntegralDetailData;
import com.nornelio.client.mobile.domain.response.GetIntegralResult;
import com.nornelio.client.mobile.domain.response.GetIntegralResult.IntegralInfos;
import com.nornelio.client.mobile.domain.response.GetIntegralResult.IntegralInfosData;
import com.nornelio.client.mobile.domain.response.GetListDaboMessageResult;
import com.nornelio.client.mobile.domain.response.GetListDaboMessageResult.GetListDaboMessageData;
import com.nornelio.client.mobile.domain.response.GetMessagePushCountResult;
import com.nornelio.client.mobile.domain.response.GetMessagePushInfoResult;
import com.nornelio.client.mobile.domain.response.GetMessagePushInfoResult.GetMessagePushInfoData;
import com.nornelio.client.mobile.domain.response.GetMessagePushResult;
import com.nornelio.client.mobile.domain.response.GetMessagePushResult.GetMessagePushData;
import com.nornelio.client.mobile.domain.response.GetOrderListResult;
import com.nornelio.client.mobile.domain.response.GetOrderListResult.GetOrderListData;
import com.nornelio.client.mobile.domain.response.GetProductByBarCodeResult;
import com.nornelio.client.mobile.domain.response.GetProductByBarCodeResult.GetProductByBarCodeData;
import com.nornelio.client.mobile.domain.response.GetProductCountResult;
import com.nornelio.client.mobile.domain.response.GetPushAddressResult;
import com.nornelio.client.mobile.domain.response.GetPushAddressResult.GetPushAddressData;
import com.nornelio.client.mobile.domain.response.GetPushAmountListResult;
import com.nornelio.client.mobile.domain.response.GetPushAmountListResult.GetPushAmountListData;
import com.nornelio.client.mobile.domain.response.GetStoreInfoResult;
import com.nornelio.client.mobile.domain.response.GetStoreInfoResult.StoreInfoData;
import com.nornelio.client.mobile.domain.response.GetSupportBankResult;
import com.nornelio.client.mobile.domain.response.GetSupportBankResult.BankInfo;
import com.nornelio.client.mobile.domain.response.GetSupportBankResult.SupportBankData;
import com.nornelio.client.mobile.domain.response.GetTopLocationListResult;
import com.nornelio.client.mobile.domain.response.GetTopLocationListResult.GetTopLocationData;
import com.nornelio.client.mobile.domain.response.GroupBuyingCheckResult;
import com.nornelio.client.mobile.domain.response.LibraryGoodsListResult;
import com.nornelio.client.mobile.domain.response.LibraryGoodsListResult.Goods;
import com.nornelio.client.mobile.domain.response.LibraryGoodsListResult.LibraryGoodsListData;
import com.nornelio.client.mobile.domain.response.LoginResult;
import com.nornelio.client.mobile.domain.response.LoginResult.LoginData;
import com.nornelio.client.mobile.domain.response.OrderDetailResult;
import com.nornelio.client.mobile.domain.response.OrderDetailResult.OrderDetailData;
import com.nornelio.client.mobile.domain.response.OrderDetailResult.Product;
import com.nornelio.client.mobile.domain.response.PublishFavorableResult;
import com.nornelio.client.mobile.domain.response.PublishFavorableResult.PublishFavorableData;
import com.nornelio.client.mobile.domain.response.RouterExceptionResult;
import com.nornelio.client.mobile.domain.response.RouterExceptionResult.RouterException;
import com.nornelio.client.mobile.domain.response.SalesResult;
import com.nornelio.client.mobile.domain.response.SalesResult.SalesData;
import com.nornelio.client.mobile.domain.response.SalesResult.SalesInfo;
import com.nornelio.client.mobile.domain.response.StatisticsResult;
import com.nornelio.client.mobile.domain.response.StatisticsResult.StatisticInfo;
import com.nornelio.client.mobile.domain.response.StatisticsResult.StatisticsData;
import com.nornelio.client.mobile.domain.response.SubmitBankInfoResult;
import com.nornelio.client.mobile.domain.response.SuggestionResult;
import com.nornelio.client.mobile.domain.response.SuggestionResult.SuggestionData;
import com.nornelio.client.mobile.domain.response.SwipIncomeResult;
import com.nornelio.client.mobile.domain.response.SwipIncomeResult.SwipIncomeData;
import com.nornelio.client.mobile.domain.response.SwipIncomeResult.SwipIncomeInfos;
import com.nornelio.client.mobile.domain.response.UPLoadLogoResult;
import com.nornelio.client.mobile.domain.response.UpLoadPhotoResult;
import com.nornelio.client.mobile.domain.response.UpdateRouterRemarkResult;
import com.nornelio.client.mobile.domain.response.VoucherCheckInfoResult;
import com.nornelio.client.mobile.domain.response.VoucherCheckInfoResult.VoucherRequestInfo;
import com.nornelio.client.mobile.domain.response.VoucherCheckInfoResult.VoucherRequestInfoList;
import com.nornelio.client.mobile.domain.response.VoucherPreviewResult;
import com.nornelio.client.mobile.utils.QArrays;
import com.nornelio.client.mobile.utils.QLog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so nothing carries over between calls; each call parses its own reply from
 * scratch.
 */
@SuppressWarnings({"rawtypes"})
public class ResultUtils {
	// Returns a result whose runtime subclass depends on type, so callers must cast to the
	// subclass for that service. Returns null for a service with no case here, and for any
	// exception thrown while reading the reply. Every case except GET_ACCOUNT_BALANCE copies the
	// parsed bStatus onto the object it returns.
	@SuppressWarnings("unchecked")
	public static BaseResult getResult(ServiceMap type,String res){
		try{
			JSONObject jObject = null;
			// Text that is not a JSON object throws here and goes straight to the catch, so the
			// caller gets null rather than a result with an error status.
			jObject= JSON.parseObject(res);
			// A reply without a status key leaves bStatus null, and the result is still built and
			// returned with that null status.
			ClientBStatus bStatus=jObject.getObject("status", ClientBStatus.class);
			// This status-only result is what the early-returning cases hand back; the cases that
			// break replace it with a more specific subclass.
			BaseResult baseResult=new BaseResult<>();
			baseResult.bstatus=bStatus;
			// Cases that return right away skip data entirely. Cases that break read their own
			// keys and reach the shared return at the end of the try.
			switch (type) {
			case LOGIN:
				LoginResult loginResult=new LoginResult();
				JSONObject loginjsonObject = jObject.getJSONObject("data");
				LoginData loginData=new LoginData();
				// getInteger yields null for a missing key, while getIntValue, getBooleanValue and
				// getDoubleValue yield 0, false and 0.0. A missing userID or businessID is
				// therefore either kept as null or, if the target field is primitive, throws on
				// unboxing and lands in the catch.
				loginData.userID=loginjsonObject.getInteger("userID");
				loginData.businessID=loginjsonObject.getInteger("businessID");
				loginData.businessName=loginjsonObject.getString("businessName");
				loginData.address=loginjsonObject.getString("address");
				loginData.docount=loginjsonObject.getString("docount");
				loginData.authCode=loginjsonObject.getString("authCode");
				// The array is written back to text and parsed again so fastjson builds a typed
				// List<Integer> instead of a JSONArray of raw values. Every list field in the
				// cases below uses the same round trip.
				JSONArray jsonArray2 = loginjsonObject.getJSONArray("msgIdList");
				String string = JSON.toJSONString(jsonArray2);
				List<Integer> parseArray2 = JSON.parseArray(string, Integer.class);
				
				loginData.msgIdList=parseArray2;
				// Missing pendingOrderNum and businessType fall back to 0, isAdmin and IsInner to
				// false, and Latitude and Longitude to 0.0. A login reply without a position
				// therefore reads as one at 0,0.
				loginData.pendingOrderNum=loginjsonObject.getIntValue("pendingOrderNum");
				loginData.businessType=loginjsonObject.getIntValue("businessType");
				loginData.isAdmin=loginjsonObject.getBooleanValue("isAdmin");
				loginData.mcode=loginjsonObject.getString("mcode");
				loginData.Tel=loginjsonObject.getString("Tel");
				loginData.powerIDs=loginjsonObject.getString("powerIDs");
				loginData.IsInner=loginjsonObject.getBooleanValue("IsInner");
				loginData.Latitude=loginjsonObject.getDoubleValue("Latitude");
				loginData.Longitude=loginjsonObject.getDoubleValue("Longitude");
				loginData.LocationName=loginjsonObject.getString("LocationName");
				loginResult.bstatus=bStatus;
				loginResult.data=loginData;
				
				baseResult=loginResult;
				break;
			case ORDERLIST:
				GetOrderListResult result=new GetOrderListResult();
				// Unlike ORDERDETAIL, this reply keeps totalCount beside data at the top level,
				// and data is the array of orders itself rather than an object.
				result.totalCount=jObject.getInteger("totalCount");
				JSONArray GetOrderListDataArray = jObject.getJSONArray("data");
				String jsonStr = JSON.toJSONString(GetOrderListDataArray);
				// Each array element is mapped onto an Order by matching its keys to Order's
				// fields.
				List<Order> orders = JSON.parseArray(jsonStr, Order.class);
				GetOrderListData getOrderListData=new GetOrderListData();
				getOrderListData.orders=orders;
				result.data=getOrderListData;
				
				result.bstatus=bStatus;
				baseResult=result;
				break;
			case ORDERDETAIL:
				OrderDetailResult orderDetailResult=new OrderDetailResult();
				// Here data is a single object. If it is missing, the first read below throws a
				// NullPointerException and the method returns null.
				JSONObject jsonObject = jObject.getJSONObject("data");
				OrderDetailData orderDetailData=new OrderDetailData();
				// OrderID is read as a long and the amount as a string. Missing numeric keys read
				// as 0 instead of failing.
				orderDetailData.OrderID=jsonObject.getLongValue("OrderID");
				orderDetailData.OrderNo=jsonObject.getString("OrderNo");
				orderDetailData.OrderStatus=jsonObject.getIntValue("OrderStatus");
				orderDetailData.OrderType=jsonObject.getIntValue("OrderType");
				orderDetailData.RealityAmount=jsonObject.getString("RealityAmount");
				orderDetailData.Status=jsonObject.getString("Status");
				// 商户纬度
				orderDetailData.BusinessLatitude=jsonObject.getDoubleValue("BusinessLatitude");
				// 商户经度
				orderDetailData.BusinessLongitude=jsonObject.getDoubleValue("BusinessLongitude");
				// 地址
				orderDetailData.ConsigneeAddr=jsonObject.getString("ConsigneeAddr");
				// 订单地址与商家地址距离
				orderDetailData.Distance=jsonObject.getDoubleValue("Distance");
				// 手机电话
				orderDetailData.Mobile=jsonObject.getString("Mobile");
				// 收货人
				orderDetailData.Name=jsonObject.getString("Name");
				// 预计到货时间
				orderDetailData.OverTime=jsonObject.getString("OverTime");
				// 备注
				orderDetailData.Remark=jsonObject.getString("Remark");
				
				// 用户纬度
				orderDetailData.UserLatitude=jsonObject.getDoubleValue("UserLatitude");
				// 用户经度
				orderDetailData.UserLongitude=jsonObject.getDoubleValue("UserLongitude");
				
				orderDetailData.CreateTime=jsonObject.getString("CreateTime");
				
				// Delivery, payment and status details are all kept as strings exactly as the
				// server sent them, with no parsing of times or codes.
				orderDetailData.LogisticsName=jsonObject.getString("LogisticsName");
				orderDetailData.WayBillCode=jsonObject.getString("WayBillCode");
				orderDetailData.StatusDec=jsonObject.getString("StatusDec");
				orderDetailData.PayTime=jsonObject.getString("PayTime");
				orderDetailData.PayStatus=jsonObject.getString("PayStatus");
				orderDetailData.PayType=jsonObject.getString("PayType");
				// 产品列表
				JSONArray jsonArray = jsonObject.getJSONArray("OrderDetailList");
				// The product lines are converted by the same text round trip and mapped onto
				// OrderDetailResult.Product.
				String jsonString = JSON.toJSONString(jsonArray);
				List<Product> parseArray = JSON.parseArray(jsonString, Product.class);

				orderDetailData.OrderDetailList=parseArray;
				
				orderDetailResult.data=orderDetailData;
				orderDetailResult.bstatus=bStatus;
				baseResult=orderDetailResult;
				break;
			// These services only report success or failure, so the status-only result is returned
			// without reading data.
			case UPDATESENDORDER:
				return baseResult;
			case CANCELORDER:
				return baseResult;
			case AUTHBANKCARD:
				return baseResult;
			case SENDORDER:
				return baseResult;
			case SALEOUT:
				return baseResult;
			case CREATEGOODS:
				CreateGoodsResult creatGoodsResult=new CreateGoodsResult();
				CreatGoodsData objectList=new CreatGoodsData();
				// The whole data object is bound to CreatGoodsData through fastjson's field
				// mapping, and this replaces the instance created on the line above.
				objectList=jObject.getObject("data", CreatGoodsData.class);
				creatGoodsResult.bstatus=bStatus;
				creatGoodsResult.data=objectList;
				baseResult=creatGoodsResult;
				break;
			case UPLOADINGPHOTOS:
				UpLoadPhotoResult upLoadPhotoResult=new UpLoadPhotoResult();
				// data is kept here as a single string with no further parsing.
				upLoadPhotoResult.data=jObject.getString("data");
				upLoadPhotoResult.bstatus=bStatus;
				baseResult=upLoadPhotoResult;
				break;
			case LIBRARYGOODSLIST:
				LibraryGoodsListResult libraryGoodsListResult=new LibraryGoodsListResult();
				// getIntValue gives 0 when totalCount is absent, so a missing count looks the same
				// as an empty result set.
				libraryGoodsListResult.totalCount=jObject.getIntValue("totalCount");
				LibraryGoodsListData libraryGoodsListData=new LibraryGoodsListData();
				JSONArray librarayDataArray = jObject.getJSONArray("data");
				String jsonLibraryString = JSON.toJSONString(librarayDataArray);
				// Elements are bound to the nested LibraryGoodsListResult.Goods type and stored in
				// the field named childrens.
				List<Goods> goods = JSON.parseArray(jsonLibraryString, LibraryGoodsListResult.Goods.class);
				libraryGoodsListData.childrens=goods;
				libraryGoodsListResult.data=libraryGoodsListData;
				libraryGoodsListResult.bstatus=bStatus;
				baseResult=libraryGoodsListResult;
				break;
			case EDITSTOREINFO:
				return baseResult;
			case UPDATEPRODUCT:
				return baseResult;
			case SETDISABLE:
				return baseResult;
			case SELECTGOODSINLIBRARY:
				GetBarCodeListByCBResult getBarCodeListByCBResult=new GetBarCodeListByCBResult();
				// Like the library list, this one has a top-level totalCount (0 when missing)
				// beside a data array, here of ProductInfo.
				getBarCodeListByCBResult.totalCount=jObject.getIntValue("totalCount");
				BarCodeListData barCodeListData=new BarCodeListData();
				JSONArray barCodeListDataArray = jObject.getJSONArray("data");
				String jsonBarCodeString = JSON.toJSONString(barCodeListDataArray);
				List<ProductInfo> productInfo = JSON.parseArray(jsonBarCodeString, ProductInfo.class);
				
				barCodeListData.productinfos=productInfo;
				getBarCodeListByCBResult.data=barCodeListData;
				
				getBarCodeListByCBResult.bstatus=bStatus;
				baseResult=getBarCodeListByCBResult;
				break;
			case GETPRODUCTBYBARCODERESULT:
				GetProductByBarCodeResult getProductByBarCodeResult=new GetProductByBarCodeResult();
				JSONObject getProductByBarCodeObject = jObject.getJSONObject("data");
				// A missing or null data key counts as a valid answer with no product: the result
				// carries the status and null data. A failure later in this case instead returns
				// null from the catch.
				if (getProductByBarCodeObject==null) {
					getProductByBarCodeResult.bstatus=bStatus;
					getProductByBarCodeResult.data=null;
					baseResult=getProductByBarCodeResult;
					break;
				}
				GetProductByBarCodeData barCodeData=new GetProductByBarCodeData();
				barCodeData.BarCode=getProductByBarCodeObject.getString("BarCode");
				barCodeData.Name=getProductByBarCodeObject.getString("Name");
				barCodeData.Unit=getProductByBarCodeObject.getString("Unit");
				barCodeData.Price=getProductByBarCodeObject.getString("Price");
				barCodeData.Norm=getProductByBarCodeObject.getString("Norm");
				barCodeData.ProductDec=getProductByBarCodeObject.getString("ProductDec");
				barCodeData.CategoryID=getProductByBarCodeObject.getIntValue("CategoryID");
				barCodeData.StoreType=getProductByBarCodeObject.getIntValue("StoreType");
				// ID, Amount, CategoryID and StoreType default to 0 when missing, while the text
				// fields, Price included, are kept as strings.
				barCodeData.ID=getProductByBarCodeObject.getIntValue("ID");
				barCodeData.Amount=getProductByBarCodeObject.getIntValue("Amount");
				JSONArray photosArray = getProductByBarCodeObject.getJSONArray("Photos");
				String photosStr = JSON.toJSONString(photosArray);
				// The cast to ArrayList depends on the list type that parseArray returns. Any
				// other List implementation would throw a ClassCastException into the catch.
				barCodeData.Photos=(ArrayList<String>) JSON.parseArray(photosStr, String.class);
				getProductByBarCodeResult.bstatus=bStatus;
				getProductByBarCodeResult.data=barCodeData;
				baseResult=getProductByBarCodeResult;
				break;
			case MCHECKCODE:
				return baseResult;
			case GETPRODUCTCOUNT:
				GetProductCountResult getProductCountResult=new GetProductCountResult();
				JSONObject getProductCountjsonObject = jObject.getJSONObject("data");
				// The three counts arrive as strings and are stored on the result itself, together
				// with LogoUrl; no separate data object is built for this service.
				getProductCountResult.totalCount=getProductCountjsonObject.getString("totalCount");
				getProductCountResult.OnSaleCount=getProductCountjsonObject.getString("OnSaleCount");
				getProductCountResult.OffSaleCount=getProductCountjsonObject.getString("OffSaleCount");
				getProductCountResult.LogoUrl=getProductCountjsonObject.getString("LogoUrl");
				getProductCountResult.bstatus=bStatus;
				baseResult=getProductCountResult;
				break;
			case GETBUSINESSINFO:
				GetBusinessInfoResult businessInfoResult=new GetBusinessInfoResult();
				GetBusinessInfoData businessInfoData=new GetBusinessInfoData();
				JSONObject parseData = jObject.getJSONObject("data");
				businessInfoData.LogoUrl=parseData.getString("LogoUrl");
				businessInfoData.BusinessName=parseData.getString("BusinessName");
				businessInfoData.BusinessID=parseData.getIntValue("BusinessID");
				// The key is CouponList while the target field is spelled Couponlist. The coupons
				// are converted with the same text round trip as the other lists.
				JSONArray jsonArray21 = parseData.getJSONArray("CouponList");
				List<CouponList> parray = JSON.parseArray(JSON.toJSONString(jsonArray21), CouponList.class);
				businessInfoData.Couponlist=parray;
				businessInfoData.MicroShopUrl=parseData.getString("MicroShopUrl");
				businessInfoData.Address=parseData.getString("Address");
				
				businessInfoResult.data=businessInfoData;
				businessInfoResult.bstatus=bStatus;
				baseResult=businessInfoResult;
				break;
			case UPLOADLOGO:
				UPLoadLogoResult upLoadLogoResult=new UPLoadLogoResult();
				// As with uploaded photos, data is a single string stored on the result as it is.
				upLoadLogoResult.data=jObject.getString("data");
				upLoadLogoResult.bstatus=bStatus;
				baseResult=upLoadLogoResult;
				break;
			case CHANGEPASSWORD:
				return baseResult;
			case CHANGEPASSWORDCONFIRM:
				ChangePWDConfirmResult changePWDConfirmResult=new ChangePWDConfirmResult();
				changePWDConfirmResult.data=jObject.getString("data");
				changePWDConfirmResult.bstatus=bStatus;
				baseResult=changePWDConfirmResult;
				break;
			case SUGGESTION:
				SuggestionResult suggestionResult=new SuggestionResult();
				SuggestionData suggestionData=new SuggestionData();
				// data is a bare number wrapped in SuggestionData; 0 is stored when it is absent.
				suggestionData.data=jObject.getIntValue("data");
				suggestionResult.data=suggestionData;
				suggestionResult.bstatus=bStatus;
				baseResult=suggestionResult;
				break;
			case DETAILSMONEY:
				DetailsMoneyResult detailsMoneyResult=new DetailsMoneyResult();
				// totalCount is read before the list and kept on the result, not inside
				// DetailsMoneyData.
				int totalCount1 = jObject.getIntValue("totalCount");
				JSONArray array = jObject.getJSONArray("data");
				String jsonString11 = JSON.toJSONString(array);
				List<Money> moneys = JSON.parseArray(jsonString11, Money.class);
				
				DetailsMoneyData detailsMoneyData=new DetailsMoneyData();
				detailsMoneyData.moneys=moneys;
				
				detailsMoneyResult.bstatus=bStatus;
				detailsMoneyResult.totalCount=totalCount1;
				detailsMoneyResult.data=detailsMoneyData;
				baseResult=detailsMoneyResult;
				break;
			case SENDSMSCODE:
				// Only the status is copied; this reply's data is never read.
				ChangePWDGetCodeResult changePWDGetCodeResult=new ChangePWDGetCodeResult();
				changePWDGetCodeResult.bstatus=bStatus;
				baseResult=changePWDGetCodeResult;
				break;
			case REQUSETCASH:
				return baseResult;
			case GETSUPPORTBANK:
				GetSupportBankResult getSupportBankResult =new GetSupportBankResult();
				SupportBankData supportBankData=new SupportBankData();
				// The bank list is the data array itself, with no count.
				supportBankData.bankInfos=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),BankInfo.class);
				getSupportBankResult.data=supportBankData;
				getSupportBankResult.bstatus=bStatus;
				baseResult=getSupportBankResult;
				break;
			case INCOMEINFO:
				BalanceDetailResult balanceResult=new BalanceDetailResult();
				BalanceInfoData incomeInfoData=new BalanceInfoData();
				// Every income field is read as a string, productlist included, so that list
				// reaches the caller unparsed.
				JSONObject balanceData = jObject.getJSONObject("data");
				incomeInfoData.account=balanceData.getString("account");
				incomeInfoData.cardno=balanceData.getString("cardno");
				incomeInfoData.date=balanceData.getString("date");
				incomeInfoData.no=balanceData.getString("no");
				incomeInfoData.productlist=balanceData.getString("productlist");
				incomeInfoData.status=balanceData.getString("status");
				incomeInfoData.type=balanceData.getString("type");
				
				balanceResult.data=incomeInfoData;
				balanceResult.bstatus=bStatus;
				baseResult=balanceResult;
				break;
			case EMPLOYEELIST:
				EmployeeListResult employeeListResult=new EmployeeListResult();
				// The employee count sits at the top level and defaults to 0; the employees form
				// the data array.
				employeeListResult.totalCount=jObject.getIntValue("totalCount");
				
				EmployeeListData  employeeListData=new EmployeeListData();
				employeeListData.employees=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),Employee.class);
				
				employeeListResult.data=employeeListData;
				employeeListResult.bstatus=bStatus;
				baseResult=employeeListResult;
				break;
			case ADDEMPLOYEE:
				AddEmployeeResult addEmployeeResult =new AddEmployeeResult();
				
				// data is the bare integer answer, 0 when the key is missing.
				addEmployeeResult.data=jObject.getIntValue("data");
				
				addEmployeeResult.bstatus=bStatus;
				baseResult=addEmployeeResult;
				break;
			case EMPLOYEEPERMISSION:
				EmployeePermissionResult employeePermissionResult =new EmployeePermissionResult();
				employeePermissionResult.totalCount=jObject.getIntValue("totalCount");
				
				EmployeePermissionData  employeePermissionData=new EmployeePermissionData();
				// The permission reply is a list of integers, stored in a field named employees.
				employeePermissionData.employees=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")), Integer.class);
				
				employeePermissionResult.data=employeePermissionData;
				employeePermissionResult.bstatus=bStatus;
				baseResult=employeePermissionResult;
				break;
			case GETSTOREINFO:
				GetStoreInfoResult getStoreInfoResult =new GetStoreInfoResult();
				// The store info object is bound to StoreInfoData in one step; a missing data key
				// leaves the result's data null.
				StoreInfoData storeInfoData=jObject.getObject("data", StoreInfoData.class);
				
				getStoreInfoResult.data=storeInfoData;
				getStoreInfoResult.bstatus=bStatus;
				baseResult=getStoreInfoResult;
				break;
			case CONSUMECODE:
				ConsumeCodeResult consumeCodeResult=new ConsumeCodeResult();
				ConsumeCodeData consumeCodeData=new ConsumeCodeData();
				// All five fields are read as strings from the data object; a missing data object
				// throws into the catch.
				JSONObject consumejsonObject = jObject.getJSONObject("data");
				consumeCodeData.ObjectName=consumejsonObject.getString("ObjectName");
				consumeCodeData.IfVerify=consumejsonObject.getString("IfVerify");
				consumeCodeData.IfVerifyDec=consumejsonObject.getString("IfVerifyDec");
				consumeCodeData.ServiceTime=consumejsonObject.getString("ServiceTime");
				consumeCodeData.CreateTime=consumejsonObject.getString("CreateTime");
				
				consumeCodeResult.data=consumeCodeData;
				consumeCodeResult.bstatus=bStatus;
				baseResult=consumeCodeResult;
				break;
			case GETCANUSE:
				GetCanUseResult getCanUseResult =new GetCanUseResult();
				// Both integral services bind data straight onto their data classes in one step,
				// with no manual field copying.
				getCanUseResult.data=jObject.getObject("data", IntegralData.class);
				getCanUseResult.bstatus=bStatus;
				baseResult=getCanUseResult;
				break;
			case GETINTEGRALDETAIL:
				GetIntegralDetailResult getIntegralDetailResult =new GetIntegralDetailResult();
				getIntegralDetailResult.data=jObject.getObject("data", IntegralDetailData.class);
				getIntegralDetailResult.bstatus=bStatus;
				baseResult=getIntegralDetailResult;
				break;
			case GETINTEGRALLIST:
				GetIntegralResult getIntegralResult=new GetIntegralResult();
				IntegralInfosData integralInfosData=new IntegralInfosData();
				// The paged integral list stores its count on the result and the entries in
				// IntegralInfosData.
				getIntegralResult.totalCount=jObject.getIntValue("totalCount");
				integralInfosData.integralInfos=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),IntegralInfos.class);
			
				getIntegralResult.data=integralInfosData;
				getIntegralResult.bstatus=bStatus;
				baseResult=getIntegralResult;
				break;
			case SWIPINCOM:
				SwipIncomeResult swipIncomResult=new SwipIncomeResult();
				SwipIncomeData swipIncomeData=new SwipIncomeData();
				swipIncomResult.totalCount=jObject.getIntValue("totalCount");
				swipIncomeData.swipIncomeInfos=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),SwipIncomeInfos.class);
				
				swipIncomResult.data=swipIncomeData;
				swipIncomResult.bstatus=bStatus;
				baseResult=swipIncomResult;
				break;
			case SALING:
				SalesResult salingResult=new SalesResult();
				// This case alone logs the raw reply text through QLog before reading the sales
				// list.
				QLog.i("ResultUtlis", res+"");
				salingResult.totalCount=jObject.getIntValue("totalCount");
				SalesData salingData=new SalesData();
				salingData.Salings=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),SalesInfo.class);
				
				salingResult.data=salingData;
				salingResult.bstatus=bStatus;
				baseResult=salingResult;
				break;
			case STATISTICS:
				StatisticsResult statisticsResult=new StatisticsResult();
				StatisticsData statisticsData=new StatisticsData();
				// Statistics come as a bare array, with no count stored.
				statisticsData.statistics=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),StatisticInfo.class);
				
				statisticsResult.data=statisticsData;
				statisticsResult.bstatus=bStatus;
				baseResult=statisticsResult;
				break;
			case GETACCOUNTBALANCE:
				AccountBalanceResult accountBalanceResult=new AccountBalanceResult();
				BalanceInfo balanceInfo=new BalanceInfo();
				// Account, Score and Date are all kept as strings. A missing data object throws
				// into the catch.
				JSONObject balanceInfoData = jObject.getJSONObject("data");
				balanceInfo.Account=balanceInfoData.getString("Account");
				balanceInfo.Score=balanceInfoData.getString("Score");
				balanceInfo.Date=balanceInfoData.getString("Date");
			
				accountBalanceResult.data=balanceInfo;
				accountBalanceResult.bstatus=bStatus;
				baseResult=accountBalanceResult;
				break;
			case MESSAGE:
				GetAllMessageResult getAllMessageResult=new GetAllMessageResult();
				// The message count is read first and set on the result; the Information list goes
				// into GetAllMessageData.
				int totalCount2 = jObject.getIntValue("totalCount");
				GetAllMessageData getAllMessageData=new GetAllMessageData();
				JSONArray array2 = jObject.getJSONArray("data");
				String jsonString12 = JSON.toJSONString(array2);
				List<Information> informations = JSON.parseArray(jsonString12, Information.class);
				
				getAllMessageData.informations=informations;
				
				getAllMessageResult.totalCount=totalCount2;
				getAllMessageResult.data=getAllMessageData;
				getAllMessageResult.bstatus=bStatus;
				baseResult=getAllMessageResult;
				break;
			case ROUTE:
				GetAllRouteResult getAllRouteResult=new GetAllRouteResult();
				// Routes sit under data.list, not directly under data, and the top-level message
				// is kept as well. A missing data object makes the list lookup throw into the
				// catch.
				JSONObject data1 = jObject.getJSONObject("data");
				List<Route> routes = JSON.parseArray(JSON.toJSONString(data1.getJSONArray("list")),Route.class);
				
				getAllRouteResult.message=jObject.getString("message");
				GetAllRouteData getAllRouteData=new GetAllRouteData();
				getAllRouteData.routes=routes;
				
				getAllRouteResult.data=getAllRouteData;
				getAllRouteResult.bstatus=bStatus;
				baseResult=getAllRouteResult;
				break;
			case ADDROUTE:
				AddRouteResult addRouteResult=new AddRouteResult();
				jObject.getJSONObject("data");
				// message is read from the key spelled meassage, whereas ROUTE and the push
				// services read it from message.
				addRouteResult.message=jObject.getString("meassage");
				
				addRouteResult.bstatus=bStatus;
				baseResult=addRouteResult;
				break;
			case MESSAGEPUSH:
				GetMessagePushResult getMessagePushResult =new GetMessagePushResult();
				// Both push services bind data directly and keep the top-level message alongside
				// it.
				getMessagePushResult.data=jObject.getObject("data", GetMessagePushData.class);
				getMessagePushResult.message=jObject.getString("message");
				
				getMessagePushResult.bstatus=bStatus;
				baseResult=getMessagePushResult;
				break;
			case MESSAGEPUSHINFO:
				GetMessagePushInfoResult getMessagePushInfoResult =new GetMessagePushInfoResult();
				getMessagePushInfoResult.data=jObject.getObject("data", GetMessagePushInfoData.class);
				getMessagePushInfoResult.message=jObject.getString("message");
				
				getMessagePushInfoResult.bstatus=bStatus;
				baseResult=getMessagePushInfoResult;
				break;
			case ADDRESS:
				GetPushAddressResult getPushAddressResult =new GetPushAddressResult();
				GetPushAddressData  getPushAddressData=new GetPushAddressData();
				// Addresses are the data array itself, bound to Address.
				getPushAddressData.addresses=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),Address.class);
				
				getPushAddressResult.data=getPushAddressData;
				getPushAddressResult.bstatus=bStatus;
				baseResult=getPushAddressResult;
				break;
			case ADDADDRESS:
				return baseResult;
			case PUSHAMOUNT:
				GetPushAmountListResult getPushAmountListResult =new GetPushAmountListResult();
				GetPushAmountListData getPushAmountListData=new GetPushAmountListData();
				// The push amount count is at the top level and defaults to 0; the entries are
				// PushAmount objects.
				getPushAmountListResult.totalCount=jObject.getIntValue("totalCount");
				
				getPushAmountListData.pushAmounts=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),PushAmount.class);
				getPushAmountListResult.data=getPushAmountListData;
				getPushAmountListResult.bstatus=bStatus;
				baseResult=getPushAmountListResult;
				break;
			case MESSAGEPUSHCOUNT:
				GetMessagePushCountResult getMessagePushCountResult =new GetMessagePushCountResult();
				// getLong returns a boxed Long, which is null when data is absent.
				getMessagePushCountResult.data=jObject.getLong("data");;
				
				getMessagePushCountResult.bstatus=bStatus;
				baseResult=getMessagePushCountResult;
				break;
			case ALIPAY:
				GetAlipayResult getAlipayResult=new GetAlipayResult();
				// The Alipay reply keeps data as one string, and GETCUSTOMER below does the same.
				getAlipayResult.data=jObject.getString("data");
				
				getAlipayResult.bstatus=bStatus;
				baseResult=getAlipayResult;
				break;
			case GETCUSTOMER:
				GetCustomerResult getCustomerResult=new GetCustomerResult();
				getCustomerResult.data=jObject.getString("data");
				
				getCustomerResult.bstatus=bStatus;
				baseResult=getCustomerResult;
				break;
			case ALIPAYINFO:
				GetAlipayInfoResult alipayInfoResult=new GetAlipayInfoResult();
				// The Alipay info object is bound in one step to GetAlipayInfoData.
				GetAlipayInfoData data2=jObject.getObject("data", GetAlipayInfoData.class);
				alipayInfoResult.data=data2;
				alipayInfoResult.bstatus=bStatus;
				baseResult=alipayInfoResult;
				break;
			case CHOOSECITY:
			    GetAllCityResult getAllCityResult=new GetAllCityResult();
			    GetAllCitysData allCitysData=new GetAllCityResult.GetAllCitysData();
			    // The city list is the data array, with no count.
			    allCitysData.citys=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),City.class);
			    getAllCityResult.data=allCitysData;
			    getAllCityResult.bstatus=bStatus;
			    baseResult=getAllCityResult;
			    break;
			case CREATEUSER:
			    // Only the status is copied for user creation.
			    CreateUserResult createUserResult=new CreateUserResult();
			    createUserResult.bstatus=bStatus;
			    baseResult=createUserResult;
			    break;
			case BUSINESS:
			    GetAllBusinessResult getAllBusinessResult=new GetAllBusinessResult();
			    GetAllBusinessData allBusinessData=new GetAllBusinessData();
			    // Businesses are the data array, bound to Business.
			    allBusinessData.businesses=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),Business.class);
			    getAllBusinessResult.data=allBusinessData;
			    getAllBusinessResult.bstatus=bStatus;
			    baseResult=getAllBusinessResult;
			    break;
			case GETALLPRODUCTS:
				GetAllProductsResult getAllProductsResult=new GetAllProductsResult();
				// totalCount is read before the product list, defaults to 0, and is stored on the
				// result.
				int totalCount = jObject.getIntValue("totalCount");
				JSONArray getAllProductsDataArray = jObject.getJSONArray("data");
				String jsonString2 = JSON.toJSONString(getAllProductsDataArray);
				List<SaleProduct> products = JSON.parseArray(jsonString2, SaleProduct.class);
				GetAllProductsData getAllProductsData=new GetAllProductsData();
				
				getAllProductsData.products=products;
				
				getAllProductsResult.bstatus=bStatus;
				getAllProductsResult.totalCount=totalCount;
				getAllProductsResult.data=getAllProductsData;
				baseResult=getAllProductsResult;
				break;
			case PUBLISHFAVORABLE:
				PublishFavorableResult publishFavorableResult =new PublishFavorableResult();
				// The favorable data is bound in one step, and the status is copied in.
				PublishFavorableData	publishFavorableData=jObject.getObject("data", PublishFavorableData.class);
				
				publishFavorableResult.bstatus=bStatus;
				publishFavorableResult.data=publishFavorableData;
				baseResult=publishFavorableResult;
				break;
			case GETBANKINFO:
				GetBankCardResult getBankCardResult =new GetBankCardResult();
				BankCardData bankCardData=new BankCardData();
				
				// The bound BankCardData replaces the instance created just above.
				bankCardData=jObject.getObject("data", BankCardData.class);
				getBankCardResult.bstatus=bStatus;
				getBankCardResult.data=bankCardData;
				baseResult=getBankCardResult;
				break;
			case SUBMITBANKINFO:
				SubmitBankInfoResult submitBankInfoResult=new SubmitBankInfoResult();
				// data is the bare integer answer, 0 when missing.
				submitBankInfoResult.data=jObject.getIntValue("data");
				
				submitBankInfoResult.bstatus=bStatus;
				baseResult=submitBankInfoResult;
				break;
			case GETDABAOMESSAGELIST:
				GetListDaboMessageResult getDabaoMessageListReuslt=new GetListDaboMessageResult();
				// This reply nests both totalCount and the message list inside data; the other
				// paged lists in this method keep their count at the top level.
				JSONObject data = jObject.getJSONObject("data");
				getDabaoMessageListReuslt.totalCount=data.getIntValue("totalCount");
				List<DaboMessage> messages = JSON.parseArray(JSON.toJSONString(data.getJSONArray("list")),DaboMessage.class);
				
				GetListDaboMessageData getListDaboMessageData=new GetListDaboMessageData();
				getListDaboMessageData.messages=messages;
				getDabaoMessageListReuslt.bstatus=bStatus;
				getDabaoMessageListReuslt.data=getListDaboMessageData;
				baseResult=getDabaoMessageListReuslt;
				break;
			case GETTOPLOCATION:
				GetTopLocationListResult getTopLocationListResult=new GetTopLocationListResult();
				GetTopLocationData getTopLocationData=new GetTopLocationData();
				getTopLocationListResult.totalCount=jObject.getIntValue("totalCount");
				// Top locations reuse the City type, stored in citylist, with a top-level count.
				getTopLocationData.citylist=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),City.class);
				getTopLocationListResult.data=getTopLocationData;
				getTopLocationListResult.bstatus=bStatus;
				baseResult=getTopLocationListResult;
				break;
			case GETHISTORYVOUCHERS:
				GetHistoryVouchersResult getHistoryVouchersResult=new GetHistoryVouchersResult();
				// The count key is the lowercase totalcount here and in VOUCHER_CHECK, where the
				// other lists use totalCount. A reply using the other spelling silently yields 0.
				getHistoryVouchersResult.totalcount=jObject.getIntValue("totalcount");
				GetListHistoryVoucher getListHistroyrVoucher=new GetListHistoryVoucher();
				getListHistroyrVoucher.historyVouchers=JSON.parseArray(JSON.toJSONString(jObject.getJSONArray("data")),HistoryVoucher.class);
				getHistoryVouchersResult.data=getListHistroyrVoucher;
				getHistoryVouchersResult.bstatus=bStatus;
				baseResult=getHistoryVouchersResult;
				break;
			case VOUCHER_PREVIEW:
				VoucherPreviewResult previewResult=new VoucherPreviewResult();
				previewResult.message=jObject.getString("message");
				// The preview fields sit at the top level under PreviewUrl and VId, not inside
				// data; VId defaults to 0.
				previewResult.previewUrl=jObject.getString("PreviewUrl");
				previewResult.vid=jObject.getIntValue("VId");
				previewResult.bstatus=bStatus;
				baseResult=previewResult;
				break;
			case VOUCHER_CHECK:
				VoucherCheckInfoResult voucherCheckResult=new VoucherCheckInfoResult();
				voucherCheckResult.bstatus=bStatus;
				voucherCheckResult.totalcount=jObject.getIntValue("totalcount");
				JSONArray voucherInfoArray=jObject.getJSONArray("data");
				String voucherInfoArrayString=JSON.toJSONString(voucherInfoArray);
				VoucherRequestInfoList voucherInfoList=new VoucherRequestInfoList();
			   // The request entries are bound to VoucherRequestInfo and then edited in place by
			   // the loop below before being returned.
			   voucherInfoList.voucherRequestInfoList=JSON.parseArray(voucherInfoArrayString, VoucherRequestInfo.class);
			   for (VoucherRequestInfo item:voucherInfoList.voucherRequestInfoList) {
				// Keeps the first three characters, replaces indices 3 to 6 with four asterisks
				// and keeps everything from index 7 on. An 11-character UName abcdefghijk becomes
				// abc****hijk. A UName shorter than 7 characters, or a null one, throws, and the
				// whole reply yields null.
				item.UName=""+item.UName.substring(0, 3)+"****"+item.UName.substring(7);
				// Replaces every T with a space and keeps the first 19 characters, so
				// yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss. A value shorter than 19
				// characters throws into the catch.
				item.Updated=item.Updated.replace("T", " ").substring(0,19);
				
			}
			   voucherCheckResult.data=voucherInfoList;
				baseResult=voucherCheckResult;
				break;
			case NOTIFICATION_LIST:
				RouterExceptionResult notificationResult=new RouterExceptionResult();
				notificationResult.bstatus=bStatus;
				// The entries sit under data.list; a missing data object throws into the catch.
				JSONArray notificationList = jObject.getJSONObject("data").getJSONArray("list");
				String notificationString = JSON.toJSONString(notificationList);
				
				notificationResult.data=JSON.parseArray(notificationString, RouterException.class);
				// The trim loop runs only when QArrays.isEmpty reports the parsed list as
				// non-empty.
				if (!QArrays.isEmpty(notificationResult.data)) {
					for (RouterException item:notificationResult.data) {
						// Keeps the first 16 characters of each date, edited in place. A shorter
						// or null date throws, and the whole reply yields null.
						item.date=item.date.substring(0, 16);
					}
				}
				baseResult=notificationResult;
				break;
			case GROUPBUYING_CHECK:
				GroupBuyingCheckResult checkResult=new GroupBuyingCheckResult();
				checkResult.bstatus=bStatus;
				// cstatus is a second, service-specific status read as an int beside bstatus, 0
				// when absent. The message again comes from the meassage key.
				checkResult.cstatus=jObject.getIntValue("cstatus");
				checkResult.message=jObject.getString("meassage");
				baseResult=checkResult;
				break;
			case UPDATE_ROUTE_REMARK:
				UpdateRouterRemarkResult updateRemarkResult=new UpdateRouterRemarkResult();
				updateRemarkResult.bstatus=bStatus;
				// Here the message is stored in a field spelled meassage, read from the key of the
				// same spelling.
				updateRemarkResult.meassage=jObject.getString("meassage");
				baseResult=updateRemarkResult;
				break;
			case GET_ACCOUNT_BALANCE:
				BaseResult<BigDecimal> accountBalance = new BaseResult<BigDecimal>();
				// The whole reply is re-parsed into a new BaseResult, replacing the one created on
				// the line above. No type argument reaches the parser, so data is then read again
				// as a BigDecimal.
				accountBalance = JSON.parseObject(res,BaseResult.class);
				// data is converted with getBigDecimal and written over whatever the re-parse
				// above put there.
				accountBalance.data = jObject.getBigDecimal("data");
			    baseResult=accountBalance;
				break;
			default:
				// services without a parser here yield no result
				return null;
			}
			// Reached only by cases that break; the status-only cases and default have returned
			// already.
			return baseResult;
		}catch(Exception e){
			// Any failure in any case ends here. The service type and error kind are reported,
			// and null is returned.
			MobclickAgent.setDebugMode(true);
			MobclickAgent.reportError(MainApp.getContext(), "json解析异常，"+type+"\n"+e.getClass().getName());
			return null;
		}
	}
	
	// Extracts only the status of a reply and never returns null. If the text does not parse, the
	// status is built locally with code -1 and a fixed message. A reply that parses but has no
	// status key gives a result whose bstatus is null.
	public static BaseResult  getErrorResult(String json){
		BaseResult baseResult;
		try{
			JSONObject jObject = null;
			jObject= JSON.parseObject(json);
			ClientBStatus bStatus=jObject.getObject("status", ClientBStatus.class);
			baseResult=new BaseResult<>();
			baseResult.bstatus=bStatus;
		}catch(Exception e){
			MobclickAgent.setDebugMode(true);
			// The error kind is reported, not the reply.
			MobclickAgent.reportError(MainApp.getContext(), "服务器出现问题，访问出现异常\n"+e.getClass().getName());
			// A fresh ClientBStatus is needed because nothing was parsed. Code -1 and the fixed
			// text mark the failure for callers that check the status.
			baseResult=new BaseResult<>();
			baseResult.bstatus=new ClientBStatus();
			baseResult.bstatus.code=-1;
			baseResult.bstatus.meassage="服务器异常";
		}
		return baseResult;
	}
	
	// Binds the reply's data to the caller's class t and its meassage key to baseResult.meassage,
	// and always returns a result. Failures are handled at two levels. If only meassage or data
	// cannot be read, the server's status is kept and data is null. If the text or its status
	// cannot be read, the status becomes code -1 with a fixed busy message.
	public static <T> BaseResult<T> getResult(String res,Class<T> t){
		JSONObject jObject = null;
		// Created before the try so that the catch can fill in a status on the same object that is
		// returned.
		BaseResult<T> baseResult=new BaseResult<T>();
		try{
			jObject= JSON.parseObject(res);
			ClientBStatus bStatus=jObject.getObject("status", ClientBStatus.class);
			baseResult.bstatus=bStatus;
			// This inner try keeps a conversion error in data from reaching the outer catch, so a
			// status already read from the server is not overwritten with -1.
			try{
				baseResult.meassage=jObject.getString("meassage");
				baseResult.data=jObject.getObject("data", t);
			}catch(Exception e){
				MobclickAgent.setDebugMode(true);
				// Unlike the other reports in this class, this one names no exception class.
				MobclickAgent.reportError(MainApp.getContext(), "解析异常");
				baseResult.data=null;
			}
			
		}catch(Exception e){
			MobclickAgent.setDebugMode(true);
			MobclickAgent.reportError(MainApp.getContext(), "服务器出现问题，访问出现异常\n"+e.getClass().getName());
			
			// bstatus is still null when the text or its status could not be read, so a new one is
			// created before the code and message are set.
			if (baseResult.bstatus==null) {
				baseResult.bstatus=new ClientBStatus();
			}
			baseResult.bstatus.code=-1;
			baseResult.bstatus.meassage="服务器繁忙，请稍后再试！";
		}
		return baseResult;
	}
}
