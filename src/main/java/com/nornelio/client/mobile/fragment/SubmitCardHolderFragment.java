/*
 * Lets the user pick an issuing bank and type a city, then packages them with card holder and card
 * number into a BindCardInfo for the next screen. The bank field works as a picker: touching it
 * opens BankCardListActivity, and the chosen bank comes back through onActivityResult into
 * bankInfo and the field's text. onActivityCreated reads cardBankHolder and cardNumber from
 * myBundle, and onClick later writes the combined BindInfo back into that same bundle before
 * starting GetMoneyCodeActivity.
 */
package com.nornelio.client.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BankCardListActivity;
import com.nornelio.client.mobile.activity.GetMoneyCodeActivity;
import com.nornelio.client.mobile.domain.BindCardInfo;
import com.nornelio.client.mobile.domain.response.GetSupportBankResult;
import com.nornelio.client.mobile.utils.Globals;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;

/**
 * 选择开户银行并填写开户城市
 */
public class SubmitCardHolderFragment extends BaseFragment implements View.OnTouchListener {

	/**
	 * Request code shared by onTouch, which starts the bank list, and onActivityResult, which only
	 * reads a bank when this code comes back with RESULT_OK.
	 */
	private static final int REQUEST_BANK = 1;
	@From(R.id.tv_start_title)
	private TextView tvStartTitle;
	@From(R.id.tv_end_title)
	private TextView tvEndTitle;
	@From(R.id.table_info)
	private View tableInfo;
	@From(R.id.et_code)
	private EditText edBandCard;
	@From(R.id.et_id_card)
	private EditText edIDCard;
	@From(R.id.btn_next)
	private Button btnNext;
	@From(R.id.tv_prompt)
	private TextView tvPrompt;
	@From(R.id.prompt_view)
	private View promptView;
	@From(R.id.city_prompt_view)
	private View cityPromptView;
	/**
	 * Stays null until a bank is returned; onClick refuses to continue without it even if the bank
	 * field holds text.
	 */
	private GetSupportBankResult.BankInfo bankInfo;

	private String bankName;
	private String cityName;

	private String cardBankHolder;
	private String cardNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_checkbankcard, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btnNext.setOnClickListener(this);
		tvStartTitle.setText(R.string.bank_name_title);
		tvEndTitle.setText(R.string.city_title);
		edBandCard.setHint(R.string.bank_select);
		// Hiding the cursor and the soft keyboard makes the bank field act as a tap target rather
		// than a text input.
		edBandCard.setCursorVisible(false);
		Globals.hideSoftInputMethod(edBandCard);
		edIDCard.setHint(R.string.input_bank_city);
		edBandCard.setInputType(InputType.TYPE_CLASS_TEXT);
		edIDCard.setInputType(InputType.TYPE_CLASS_TEXT);
		edBandCard.setOnTouchListener(this);
		cardBankHolder=myBundle.getString("cardBankHolder");
		cardNumber=myBundle.getString("cardNumber");
		promptView.setVisibility(View.GONE);
		cityPromptView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			bankName = edBandCard.getText().toString().trim();
			cityName = edIDCard.getText().toString().trim();
			// Both checks are needed: the field could hold text while bankInfo is still null, and
			// the saved card bank comes from bankInfo.value, not from the field's text.
			if (TextUtils.isEmpty(bankName) || bankInfo == null) {
				Toast.makeText(getActivity(), "请选择银行", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(cityName)) {
				Toast.makeText(getActivity(), "请填写城市名称", Toast.LENGTH_SHORT).show();
			} else {
				BindCardInfo bindCardInfo=new BindCardInfo();
				bindCardInfo.cardBank=bankInfo.value;
				bindCardInfo.city=cityName;
				bindCardInfo.cardNumberHolder=cardBankHolder;
				bindCardInfo.cardNo=cardNumber;
				// The bundle still holds cardBankHolder and cardNumber from the arguments and now
				// also carries BindInfo to the next activity.
				myBundle.putSerializable("BindInfo", bindCardInfo);
				qStartActivity(GetMoneyCodeActivity.class, myBundle);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_BANK:
				// The result is read under the key BankName as a serialized BankInfo; its text is
				// shown in the field while its value is what onClick submits.
				bankInfo = (GetSupportBankResult.BankInfo) data.getExtras().getSerializable("BankName");
				QLog.i("data", bankInfo.text);
				edBandCard.setText(bankInfo.text);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
				// Fires on every finger lift over the field, so each tap opens the bank list
				// again.
				qStartActivityForResult(BankCardListActivity.class,null,REQUEST_BANK);
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the EditText still gets its normal touch
		// handling.
		return false;
	}
}
