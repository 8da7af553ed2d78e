/*
 * Response listing voucher requests: data wraps the list in VoucherRequestInfoList, each
 * VoucherRequestInfo embeds its BasicVoucherInfo as vc, and totalcount gives the overall count.
 */
package com.nornelio.client.mobile.domain.response;

import java.io.Serializable;
import java.util.List;

public class VoucherCheckInfoResult extends BaseResult{
    private static final long serialVersionUID = 3341320478904420261L;

    public VoucherRequestInfoList data;
    /**
     * Spelled totalcount, unlike totalCount in the sibling results, so readers must use this exact
     * name.
     */
    public int totalcount;
    
    /**
     * These nested types implement Serializable directly rather than BaseData.
     */
    public static class BasicVoucherInfo implements Serializable{
        private static final long serialVersionUID = -3629698763372761531L;
        
        public String Title;
        public String Denomination;
        public String BTime;
        public String ETime;
        public String UseTime;
        public String Remark;
        public int IsPast;   // 1：过期；0：没过期
    }
    
    public static class VoucherRequestInfo implements Serializable{
        private static final long serialVersionUID = 4620041291088820520L;
        
        public int Id;
        public int VId;
        public int UId;
        public String UName;
        public String VContent;
        public String VTitle;
        public String BUrl;
        public int BId;
        public int CStatus;
        public int BStatus;
        public String Updated;
        public String Created;
        
        /**
         * Object field, so it is null unless set; check it before reading the voucher details.
         */
        public BasicVoucherInfo vc;
    }
    
    public static class VoucherRequestInfoList implements Serializable{
        private static final long serialVersionUID = 5761140062449850876L;
        
        public List<VoucherRequestInfo> voucherRequestInfoList;
    }
    
}
