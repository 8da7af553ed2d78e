/*
 * Response data item that pairs a title with one swipe transaction; it is built either empty or
 * with both values at once.
 */
package com.nornelio.client.mobile.domain;

import com.nornelio.client.mobile.domain.response.BaseResult;
import com.nornelio.client.mobile.domain.response.SwipIncomeResult;

public class SwipInfo implements BaseResult.BaseData {
	private static final long serialVersionUID = 1L;
	public String title;
	public SwipIncomeResult.Transaction transaction;
	
	public SwipInfo(String title,SwipIncomeResult.Transaction transaction){
		this.title = title;
		this.transaction = transaction;
	}
	
	/**
	 * Leaves title and transaction null, to be assigned later.
	 */
	public SwipInfo(){
		
	}
		
}
