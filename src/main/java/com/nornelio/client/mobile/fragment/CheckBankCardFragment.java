/*
 * Bank-card check screen hosted by BindBankCardActivity, whose handler it takes in onCreate. Views
 * are bound in onCreateView. onActivityCreated then wires the button and refills the fields from
 * myBundle, which BaseFragment restores across recreation. On click, both fields must be
 * non-empty. The card number then goes to a GET check request, and on a successful status both
 * values are stored in myBundle and sent to the host's handler as message 100.
 */
package com.nornelio.client.mobile.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.BindBankCardActivity;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.ResultUtils;
import com.nornelio.client.mobile.net.ServiceMap;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.AbstractPauseHandler;
import com.nornelio.client.mobile.utils.BankCardTextWatcher;
import com.nornelio.client.mobile.utils.DBToastUtils;

import java.util.HashMap;

/**
 * 验证银行卡信息
 */
public class CheckBankCardFragment extends BaseFragment  {

    /**
     * Inside this class TAG means this full class name, hiding the simple-name TAG set by
     * BaseFragment; the Volley request below is tagged with this value.
     */
    protected static final String TAG = CheckBankCardFragment.class.getName();
    private EditText edBankCard;//输入银行卡号
    private EditText edName;//输入开户人姓名
    private Button btnNext;
    private String cardNumber;
    private String cardBankHolder;
    private AbstractPauseHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BindBankCardActivity bindBankCardActivity = (BindBankCardActivity) getActivity();
        // The host must be a BindBankCardActivity or the cast throws; its handler is the only
        // channel back to the activity.
        handler = bindBankCardActivity.handler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnNext.setOnClickListener(this);
        // Prefill values come from myBundle, so values stored after a successful check reappear
        // when the fragment is recreated.
        cardNumber = myBundle.getString("cardNumber");
        cardBankHolder =myBundle.getString("cardBankHolder");
        // The watcher is attached before setText, so prefilled numbers also pass through it.
        edBankCard.addTextChangedListener(new BankCardTextWatcher(edBankCard));
        if(!TextUtils.isEmpty(cardNumber)){
            edBankCard.setText(cardNumber);
        }
        if(!TextUtils.isEmpty(cardBankHolder)){
            edName.setText(cardBankHolder);
        }
        edBankCard.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        edBankCard.setMaxLines(1);
        edBankCard.setHint(R.string.please_input_card_number);
        edName.setHint(R.string.please_input_name);

    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View mView= mInflater.inflate(R.layout.frg_checkbankcard, container, false);
        edBankCard = (EditText) mView.findViewById(R.id.et_code);
        edName = (EditText) mView.findViewById(R.id.et_id_card);
        btnNext = (Button) mView.findViewById(R.id.btn_next);
        return mView;
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_next:
                // All spaces are stripped so only digits are sent, e.g. "1234 5678 9012" becomes
                // "123456789012".
                cardNumber = edBankCard.getText().toString().trim().replace(" ", "");
                cardBankHolder= edName.getText().toString().trim();
                if (TextUtils.isEmpty(cardNumber)) {
                    Toast.makeText(getActivity(), "请填写银行卡号", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(cardBankHolder)){
                    Toast.makeText(getActivity(), "请输入银行卡持有人姓名",Toast.LENGTH_SHORT).show();
                } else{
                    authBankCard();
                }
                break;
            default:
                break;
        }
    }
    private void authBankCard() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cardNo",cardNumber);
        // The card number is added as a URL query parameter; the holder name is not sent.
        String strUrl = "https://api.example/api/BusinessAccount/CheckBankCard?" +NetUtils.makeUrlParams(params);
        AuthRequest authRequest = new AuthRequest(
                Request.Method.GET, strUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Non-success replies are already handled inside apiRequestResult, which
                        // shows the message and, for code -2, sends the user to login.
                        if (apiRequestResult(response)) {
                            ResultUtils.getResult(ServiceMap.AUTHBANKCARD, response);//验证后银行卡
                            Message msg =Message.obtain();
                            // The values go into the fragment's own bundle, which is then passed
                            // as msg.obj, so the host reads the same object that is saved with
                            // this fragment's state.
                            myBundle.putString("cardNumber", cardNumber);
                            myBundle.putString("cardBankHolder",cardBankHolder);
                            msg.obj=myBundle;
                            msg.what=100;
                            handler.sendMessage(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast, and no message reaches the host.
                        DBToastUtils.showToast(getActivity(), R.string.net_network_error);
                    }
                });
        VolleySingleton.getInstance(MainApp.getContext()).addToRequestQueue(authRequest, TAG);
    }
}
