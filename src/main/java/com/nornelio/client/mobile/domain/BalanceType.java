/*
 * Text and value pair that can serve as the data payload of a BaseResult response.
 */
package com.nornelio.client.mobile.domain;

import com.nornelio.client.mobile.domain.response.BaseResult;

public class BalanceType implements BaseResult.BaseData{
	public String text;
	public String value;

	private static final long serialVersionUID = 1L;

}
