/*
 * An activity for checking a group-buying code, typed on an on-screen number pad or filled in from
 * a QR scan. initView sets up the listeners, and onClick sends each press on to insertText,
 * removeText, checkGroupBuyingCode, finish or the scan screen. The only shared input state is the
 * text in mCheckCode. The scan result and the pad both write into it, and the request's getParams
 * reads it when the request body is built. The server reply picks a result dialog through
 * showDialog, or sends the user to the login screen.
 */
package com.nornelio.client.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.domain.response.GroupBuyingCheckResult;
import com.nornelio.client.mobile.net.DaboAuthRequest;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.utils.uc.UCUtils;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 团购验证
 */
public class GroupBuyingCheckActivity extends BaseActivity {

	/**
	 * 请求二维码
	 */
	private final int REQUEST_QRCODE = 100;
	
	private LayoutInflater inflater;
	@From(R.id.title)
	private TextView mTitle;
	@From(R.id.tv_right)
	private TextView mRight;
	@From(R.id.iv_left)
	private ImageView mGoBack;
	@From(R.id.check_code)
	private EditText mCheckCode;
	@From(R.id.btn_del)
	private ImageView mBtnRemove;
	@From(R.id.btn_check)
	private TextView mBtnCheck;
	@From(R.id.number_1)
	private Button mNumberOne;
	@From(R.id.number_0)
	private Button mNumberZero;
	@From(R.id.table_layout)
	private TableLayout mTableLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group_buying_check);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		Globals.hideSoftInputMethod(mCheckCode);
		inflater = LayoutInflater.from(this);
		//設置標題文字
		mTitle.setText(this.getString(R.string.validation_consumption));
		mRight.setText(this.getString(R.string.scan_title));
		//設置監聽
		mGoBack.setOnClickListener(this);
		mRight.setOnClickListener(this);
		//	刪除按鈕長按事件
		mBtnRemove.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				mCheckCode.setText("");
				// Returning false leaves the long press unconsumed, so a click may still follow.
				// If it reaches removeText, the selection end is 0 on the emptied field and
				// nothing happens.
				return false;
			}
		});
		
		//	數字鍵盤按鍵輸入
		for(int i=0; i<mTableLayout.getChildCount(); i++){
			TableRow row = (TableRow) mTableLayout.getChildAt(i);
			for(int j=0; j<row.getChildCount(); j++){
				
				row.getChildAt(j).setOnClickListener(this);
			}
		}
		//	修改 0 按鍵寬度，使其與其他按鈕一致
		mNumberOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The listener removes itself before setting new layout params, because that
				// change starts another layout pass that would otherwise call it again.
				mNumberOne.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// Copies the width of key 1 as it is measured after layout, so the 0 key ends up
				// as wide as the other keys.
				TableRow.LayoutParams lp = new TableRow.LayoutParams(mNumberOne.getWidth(), TableRow.LayoutParams.MATCH_PARENT);
				mNumberZero.setLayoutParams(lp);
				QLog.i("height", "" + mNumberZero.getHeight());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right://跳转到二维码扫描页面
			qStartActivityForResult(MipcaActivityCapture.class,null, REQUEST_QRCODE);
			break;
		case R.id.number_0:
		case R.id.number_1:
		case R.id.number_2:
		case R.id.number_3:
		case R.id.number_4:
		case R.id.number_5:
		case R.id.number_6:
		case R.id.number_7:
		case R.id.number_8:
		case R.id.number_9:
			// Each digit key inserts its own label text at the cursor.
			insertText(((Button) v).getText());
			break;
		case R.id.btn_del:// 刪除按鈕單击事件
			removeText();
			break;
		case R.id.btn_check:// 驗證按鈕監聽事件
			checkGroupBuyingCode();
			break;
		}
	}
	
	/**
	 * 按鍵刪除輸入內容
	 */
	private void removeText() {
		// Deletes the one character just before the selection end. For example, with "1234" and
		// the cursor at 4, delete(3, 4) leaves "123". setText moves the cursor, so setSelection
		// puts it back at 3. At index 0 nothing happens.
		int Index = mCheckCode.getSelectionEnd();
		if (Index > 0) {
			mCheckCode.setText(mCheckCode.getText().delete(Index - 1, Index));
			mCheckCode.setSelection(Index - 1);
		}
	}
	
	/**
	 * 添加輸入内容
	 * @param charSequence
	 */
	private void insertText(CharSequence charSequence) {
		// Inserts at the cursor and moves the cursor past the new text. For example, with "1234"
		// and the cursor at 2, inserting "5" gives "12534" with the cursor at 3.
		int lastIndex = mCheckCode.getSelectionEnd();
		mCheckCode.getText().insert(mCheckCode.getSelectionEnd(), charSequence);
		int currentIndex = lastIndex + charSequence.length();
		mCheckCode.setSelection(currentIndex);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	        // Only RESULT_OK is handled, so a cancelled scan leaves the field unchanged and shows
	        // no message.
	        if (resultCode == RESULT_OK){
	            switch (requestCode){
		            //請求二維碼返回
		            case REQUEST_QRCODE:
		            	// The scanned code comes in the "data" extra. If the extra is missing or
		            	// empty, the toast asks the user to type the code by hand.
		            	if(data!=null&&!TextUtils.isEmpty(data.getStringExtra("data"))){
		            		String str=data.getStringExtra("data");
		            		mCheckCode.setText(str);
		            	}else{
		            		showToast("扫描验证码失败，请手动填写。");
		            	}
		                break;
	            }
    	}
	}
	
	/**
	 * 团购商品核销
	 */
	private void checkGroupBuyingCode(){
		// An empty field shows a prompt and sends nothing.
		if(TextUtils.isEmpty(mCheckCode.getText())){
			DBToastUtils.showToast(GroupBuyingCheckActivity.this, "请输入验证码");
		}else{
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new DaboAuthRequest(
					Request.Method.POST, 
					"https://api.example/api/ApiTransfer/DaboApi", 
					"/vouchers/vcode", 
					new Response.Listener<String>() {

				@Override
				public void onResponse(String json) {
					QLog.i("json", json);
					// If parsing returns null, no toast and no dialog is shown.
					GroupBuyingCheckResult result = (GroupBuyingCheckResult)ResultUtils.getResult(ServiceMap.GROUPBUYING_CHECK, json);
					if(result != null)
					{
						switch(result.bstatus.code){
						// bstatus.code -2 shows the server's message and opens the login screen.
						// Any other code goes on to check cstatus.
						case -2:
							showToast(result.bstatus.meassage);
							qStartActivity(LoginActivity.class);
							break;
						default:
							QLog.i("json", result.cstatus+", "+result.message);
							// cstatus 3 shows the success dialog and clears the field for the next
							// code. Any other value shows the failure dialog with result.message.
							if(result.cstatus == 3){
								showDialog(true,"");
								mCheckCode.setText("");
							}else{
								showDialog(false,result.message);
							}
							break;
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) 
				{
					DBToastUtils.showToast(GroupBuyingCheckActivity.this, getString(R.string.net_network_error));
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// The code is read and trimmed when the request body is built, not when the
					// button is pressed.
					params.put("Code", mCheckCode.getText().toString().trim());
					params.put("Bid", ""+UCUtils.getInstance().getBusinessID());
					QLog.i("params", params.toString());
					return params;
				}}, TAG);
		}
	}
	
	/**
	 * The OK listener reads this field when it is clicked, so it dismisses whichever dialog was
	 * created most recently.
	 */
	private ExitCompileDialog dialog;
	/**
	 * 验证成功失败对话框
	 * @param isSuccess	验证是否成功
	 * @param str	验证失败时显示的信息
	 */
	private void showDialog(boolean isSuccess,String str){
		// A new dialog for every check: the dialog takes its content view only when first shown.
		dialog = new ExitCompileDialog(GroupBuyingCheckActivity.this, R.style.ShowDialog);
		dialog.setOneButton(true);
		dialog.setCancelable(true);
		dialog.setPromptViewHeight(true);
		View view = inflater.inflate(R.layout.view_dialog_groupbuying, null);
		if(isSuccess){
			((TextView)view.findViewById(R.id.promt)).setText("验证成功");
			((ImageView)view.findViewById(R.id.img)).setBackgroundResource(R.drawable.groupbuying_check_success);
		}else{
			((TextView)view.findViewById(R.id.promt)).setText("验证失败");
			((ImageView)view.findViewById(R.id.img)).setBackgroundResource(R.drawable.groupbuying_check_fail);
			// On failure, the server message goes into the gift text only when it is not empty.
			// Otherwise the layout's default text stays.
			if(!TextUtils.isEmpty(str))
				((TextView)view.findViewById(R.id.gift)).setText(str);
		}
		dialog.setAddView(view);
		dialog.show();
		TextView btnOk = (TextView) dialog.findViewById(R.id.tv_sure);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
}
