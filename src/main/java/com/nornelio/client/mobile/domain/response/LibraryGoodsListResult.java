/*
 * Goods category tree response. Data wraps the top-level Goods nodes, each holding an ID, a parent
 * PID, a name and its own Children list, so the tree can nest to any depth.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

/**
* @ClassName: LibraryGoodsListResult
* @Description: 获取商品列表
*/ 
public class LibraryGoodsListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public int totalCount;
	
	public LibraryGoodsListData data;

	public static class LibraryGoodsListData implements BaseData
	{
		private static final long serialVersionUID = 1L;
		
		public List<Goods> childrens;
		
		@Override
		public String toString() {
			return "LibraryGoodsListData [childrens=" + childrens + "]";
		}		
	}
	
	public static class Goods implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		public int ID;
		
		public int PID;
		
		public String Name;
		
		public List<Goods> Children;

		@Override
		public String toString() {
			// Prints Children recursively through their own toString, so a deep tree gives a long
			// string; a null Children prints as null.
			return "Goods [ID=" + ID + ", PID=" + PID + ", Name=" + Name
					+ ", Children=" + Children + "]";
		}
		
	}

	@Override
	public String toString() {
		return "LibraryGoodsListResult [totalCount=" + totalCount + ", data=" + data + "]";
	}	
}
