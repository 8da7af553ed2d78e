/*
 * A payload, not a result: it implements BaseResult.BaseData, and lat, lng and range are strings
 * needing parsing.
 */
package com.nornelio.client.mobile.domain.response;

public class PushRangeResult implements BaseResult.BaseData{

    private static final long serialVersionUID = 1L;

    public String lat;
    public String lng;
    public String range;
    public String locationID;
    public String address;

}
