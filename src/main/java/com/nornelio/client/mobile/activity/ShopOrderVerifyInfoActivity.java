/*
 * Shows one verification-code record passed in through myBundle (item name, creation time, status
 * text) and lets the user confirm that it has been used. onCreate copies the bundle values into
 * fields, and initView puts them on screen and wires both buttons. Tapping confirm either shows a
 * toast or posts the code to the update endpoint. On success, or on back, the screen sets result
 * -1 and finishes.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.net.AuthRequest;
import com.nornelio.client.mobile.net.NetUtils;
import com.nornelio.client.mobile.net.VolleySingleton;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.StringUtils;
import com.nornelio.client.mobile.utils.inject.From;

import java.util.HashMap;
import java.util.Map;

public class ShopOrderVerifyInfoActivity extends BaseActivity {

    @From(R.id.btn_left)
    private ImageView btnLeft;
    @From(R.id.title)
    private TextView title;
    @From(R.id.tv_verify_goods)
    private TextView tvVerifygoods;
    @From(R.id.tv_verify_time)
    private TextView tvVerifytime;
    @From(R.id.tv_verify_statue)
    private TextView tvVerifystatue;
    @From(R.id.btn_sure_use)
    private Button btnSureuse;

    /**
     * These values are filled from the launching bundle in onCreate. Only VerifyCode is sent to
     * the server, and IfVerify decides whether the confirm button sends anything at all.
     */
    private String VerifyCode;
    private String ObjectName;
    private String IfVerify;
    private String CreateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_order_verify_info);
        title.setText(getResources().getString(R.string.validation_consumption));
        VerifyCode = myBundle.getString("VerifyCode");
        ObjectName = myBundle.getString("ObjectName");
        IfVerify = myBundle.getString("IfVerify");
        CreateTime = myBundle.getString("CreateTime");
        initView();
    }

    private void initView() {
        btnSureuse.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        tvVerifygoods.setText(ObjectName);
        // The creation time passes through StringUtils.noHorizontal before it is shown. The status
        // line shows the bundle's IfVerifyDec text rather than the raw IfVerify value.
        tvVerifytime.setText(StringUtils.noHorizontal(CreateTime));
        tvVerifystatue.setText(myBundle.getString("IfVerifyDec"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                // -1 is the value of Activity.RESULT_OK, so the caller gets an OK result even when
                // the user simply backs out.
                setResult(-1);
                finish();
                break;
            case R.id.btn_sure_use:
                // Only an IfVerify of exactly "1" blocks the request and shows a toast. Any other
                // value, null included, goes on to sureUseConsume.
                if ("1".equals(IfVerify)) {
                    showToast(getResources().getString(R.string.validation_consumption_cost));
                } else {
                    sureUseConsume();
                }
                break;
            default:
                break;
        }
    }

    private void sureUseConsume() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("VerifyCode", VerifyCode);
        // The code travels as a URL query parameter, although the request method is POST.
        String url = "http://shop.example/api/VerifyInfo/Update?" + NetUtils.makeUrlParams(params);
        QLog.d("text", url);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(new AuthRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The screen reports success and closes only when apiRequestResult accepts the
                // response. Otherwise it stays open so the user can try again.
                if (apiRequestResult(response)) {
                    showToast(getResources().getString(R.string.succeed));
                    setResult(-1);
                    finish();
                } else {
                    cancelProgressDlg();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgressDlg();
                showToast(getString(R.string.net_network_error));
            }
        }), TAG);
    }
}
