/*
 * Response for a merchant's paged sales list: data wraps a list of SalesInfo, and totalCount sits
 * beside data at the top level rather than inside it.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

public class SalesResult extends BaseResult{

    /**
     * 商家端送优惠券列表
     */
    
    private static final long serialVersionUID = 1L;
    public SalesData data;
    /**
     * Total across all pages, read separately from the list in data.
     */
    public int totalCount;
    
    public static class SalesData implements BaseData{

        private static final long serialVersionUID = 1L;
        public List<SalesInfo> Salings;
        
    }
    
    public static class SalesInfo implements BaseData{

        private static final long serialVersionUID = 1L;
        public int BuyNum;//: 0
        public int SaleNum;
        public String ProductName;
        public String EndTime;
        
        public String GiftName;
        public int GiftNum;
        public String ImgUrl;
        public String Description;
        public int ID;
        public int Amount;
        
        public String StartTime;
        public List<String> Photos;// 大图
        
            //--满减，限购，满送赠
        public double MeetAccount;
        public double CutAccount;
        public double Price;
        public double Discount;
        public String ShareUrl;
        public String PreviewUrl;
        public int SaleType;
        /**
         * Boxed Boolean, so it can be null; unboxing it into a boolean would then throw a
         * NullPointerException.
         */
        public Boolean IsOnlineProduct;//: false,
        public String AreaDesc;
        public double SalePrice;
    } 

}
