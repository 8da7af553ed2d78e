/*
 * Response for one pushed post: a message string plus GetMessagePushInfoData describing its text,
 * images, IDs, timestamps and counters.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetMessagePushInfoResult
* @Description: 新浪微博信息地址
*/ 
public class GetMessagePushInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * message
	*/
	public String message;
	
	/**
	 * 微博具体信息
	*/
	public GetMessagePushInfoData data;
	
	/**
	 * Numeric IDs and counters are boxed Longs that start as null, while truncated and editable
	 * are primitives that default to false and 0; status is a string code.
	 */
	public static class GetMessagePushInfoData  implements BaseData{

		private static final long serialVersionUID = 1L;
		
		/**
		 * 微博内容
		*/
		public String text;
		/**
		 * 缩略图
		*/
		public String cover;
		/**
		 * 原始图片列表
		*/
		public String pics;
		/**
		 * 微博ID
		*/
		public Long mid;
		/**
		 * 微博MID
		*/
		public String midstr;
		/**
		 * 创建时间
		*/
		public String created;
		/**
		 * 来源
		*/
		public String source;
		/**
		 * 微博来源 0:来自新浪 1:来自数据库
		*/
		public String status;
		
		/**
		 * 是否被截断
		*/
		public boolean truncated;
		
		/**
		 * 是否可以编辑
		*/
		public int editable;
		
		public Long count_remain;
		
		public Long count_total;
		
		public Long count_send;
		/**
		 * 阅读更多数据
		*/
		public String title;
		/**
		 * 阅读更多副标题
		*/
		public String subtitle;
		/**
		 * Timestamps arrive as strings, and created and created_at are separate fields.
		 */
		public String updated;
		public String msgtype;
		public String created_at;
	}
}
