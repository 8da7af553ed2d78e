/*
 * Response to publishing a merchant coupon; its data carries an Url string and a numeric ID for
 * the published item.
 */
package com.nornelio.client.mobile.domain.response;

public class PublishFavorableResult extends BaseResult{

    /**
     * 商家端送优惠券发布
     */
    
    private static final long serialVersionUID = 1L;
    public PublishFavorableData data;
    
    public static class PublishFavorableData implements BaseData{

        private static final long serialVersionUID = 1L;
        public String Url;//: "string",
        public int ID;//: 0
        
    }
    
    
}
