/*
 * Flat result: preview URL, message and vid sit at top level with no data wrapper.
 */
package com.nornelio.client.mobile.domain.response;

public class VoucherPreviewResult extends BaseResult{

    private static final long serialVersionUID = 1L;
    public String previewUrl;
    public String message;
    public int vid;
    
}
