/*
 * Response carrying a list of router status records.
 */
package com.nornelio.client.mobile.domain.response;

import java.io.Serializable;
import java.util.List;

/**
 * The payload type is fixed by BaseResult's type argument, not by a data field declared here as in
 * the sibling results.
 */
public class RouterExceptionResult extends BaseResult<List<RouterExceptionResult.RouterException>> {
    private static final long serialVersionUID = -3961358777225640103L;

    public static class RouterException implements Serializable{

        private static final long serialVersionUID = 4659032897101267170L;
        public String date;
        public String rmac;
        public int status;//3:正常；2:掉线；1:断电
        
        
    }

}
