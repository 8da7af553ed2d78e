/*
 * Guides the user through checking the Wi-Fi connection before network setup by showing three
 * instruction steps with highlighted character ranges. Tapping submit checks whether the phone is
 * on the expected router (DBWifiUtil.isDabooRounter). If it is, the current BSSID is compared with
 * the "routes" list stored in myBundle. A match opens NetSettingActivity. With no match, the bind
 * dialog appears when MainApp.needBind is set, and a "device has bind" toast appears otherwise.
 * When the phone is on another network, the prompt view blinks to draw attention to it.
 */
package com.nornelio.client.mobile.activity;

import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.ad.ManageCloudRouteActivity;
import com.nornelio.client.mobile.domain.Route;
import com.nornelio.client.mobile.domain.response.GetAllRouteResult;
import com.nornelio.client.mobile.utils.DBToastUtils;
import com.nornelio.client.mobile.utils.DBWifiUtil;
import com.nornelio.client.mobile.utils.QLog;
import com.nornelio.client.mobile.utils.inject.From;
import com.nornelio.client.mobile.view.ExitCompileDialog;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 联网检测界面
 */
public class NetDetectionActivity extends BaseActivity {

    @From(R.id.btn_left)
    private ImageView btnLeft;

    @From(R.id.btn_right)
    private ImageView btnRight;

    @From(R.id.title)
    private TextView title;

    @From(R.id.tv_wifi_first)
    private TextView tvFirst;
    @From(R.id.tv_wifi_second)
    private TextView tvSecond;
    @From(R.id.tv_wifi_third)
    private TextView tvThird;

    @From(R.id.tv_submit)
    private TextView tvSubmit;

    @From(R.id.tv_wifi_prompt)
    private TextView mPrompt;

    /**
     * Two span objects are needed because a SpannableStringBuilder keeps one range per span
     * object, so setting redSpan twice on builderFirst would move it rather than add a second
     * highlighted range.
     */
    private ForegroundColorSpan redSpan;
    private ForegroundColorSpan redSpan2;

    private SpannableStringBuilder builderFirst;

    private SpannableStringBuilder builderSecond;

    private SpannableStringBuilder builderThird;

    /**
     * Kept in a field so showBindCurrentDeviceDialog can tell whether a bind dialog is already on
     * screen, and so the button listeners can dismiss it.
     */
    private ExitCompileDialog bindCurrentDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_net_detection);
        title.setText(R.string.net_detection);

        btnLeft.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // 高亮设置
        builderFirst = new SpannableStringBuilder(
                getString(R.string.net_connect_prompt_step1));
        builderSecond = new SpannableStringBuilder(
                getString(R.string.net_connect_prompt_step2));
        builderThird = new SpannableStringBuilder(
                getString(R.string.net_connect_prompt_step3));
        redSpan = new ForegroundColorSpan(Color.parseColor(
                getString(R.color.icon_text_press)));
        redSpan2 = new ForegroundColorSpan(Color.parseColor(
                getString(R.color.icon_text_press)));
        // Offsets count characters in the string resources: 10 to 15 colors characters 10 through
        // 14. setSpan throws IndexOutOfBoundsException if an end exceeds the text length, so step
        // two's text must be at least 26 characters long.
        builderFirst.setSpan(redSpan, 10, 15,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builderFirst.setSpan(redSpan2, 3, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderSecond.setSpan(redSpan, 13, 26,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builderThird.setSpan(redSpan, 9, 13,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvFirst.setText(builderFirst);
        tvSecond.setText(builderSecond);
        tvThird.setText(builderThird);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.tv_submit: {
                // Only on the expected router does the code look for this exact device in the
                // route list; on any other network it falls through to the blink animation below.
                if (DBWifiUtil.isDabooRounter(this)) {
                    Serializable serializable = this.myBundle.getSerializable("routes");
                    if (serializable instanceof GetAllRouteResult.GetAllRouteData) {
                        GetAllRouteResult.GetAllRouteData allRouteData = (GetAllRouteResult.GetAllRouteData) serializable;
                        WifiInfo wifiInfo = DBWifiUtil.getConnectionInfo(this);
                        if (wifiInfo != null) {
                            // The BSSID is reduced to bare hex digits so it can be compared with
                            // route MACs stripped the same way: "aa:bb:cc:dd:ee:ff" becomes
                            // "aabbccddeeff". A null BSSID matches no route, because
                            // String.equals(null) is false.
                            String mCurrentRouteAddress = wifiInfo.getBSSID();//获取Bssid
                            if (!TextUtils.isEmpty(mCurrentRouteAddress)) {
                                mCurrentRouteAddress = mCurrentRouteAddress.replace(":", "");
                            }
                            QLog.i("mac",mCurrentRouteAddress);
                            // The first route whose rmac matches opens settings and returns at
                            // once, so the bind dialog or toast below only runs when no listed
                            // route matches.
                            for (Route route : allRouteData.routes) {
                                if (route.rmac.replace(":", "").equals(mCurrentRouteAddress)) {
                                    qStartActivity(NetSettingActivity.class,this.myBundle);
                                    finish();
                                    DBToastUtils.showToast(this, "已连接Daboowifi");
                                    return;
                                }
                            }
                            // An unmatched router either prompts the user to bind it or, when no
                            // binding is needed, only reports that the device is already bound.
                            if (MainApp.needBind){
                                showBindCurrentDeviceDialog(mCurrentRouteAddress);
                            }else {
                                showToast(getString(R.string.device_has_bind));
                            }
                        }

                        return;
                    }
                    return;
                }

                // Fades from 20% to full opacity over 500 ms. The animation repeats 3 times in
                // reverse, giving 4 passes (in, out, in, out) lasting 2000 ms in total.
                AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
                animation.setDuration(500);
                animation.setRepeatCount(3);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The highlight background lasts only for the animation's duration;
                        // onAnimationEnd restores the normal black_gray color.
                        mPrompt.setBackgroundColor(Color.parseColor("#ffcc33"));
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mPrompt.setBackgroundColor(getResources().getColor(R
                                .color.black_gray));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mPrompt.startAnimation(animation);
                int defaultColor = mPrompt.getTextColors().getDefaultColor();
            }
            break;
            default:
                break;
        }
    }

    private void showBindCurrentDeviceDialog(String macAddress){
        // A new dialog is built only when none exists or the previous one was closed, so repeated
        // taps never stack several bind dialogs.
        if(bindCurrentDevice==null||!bindCurrentDevice.isShowing()){
            bindCurrentDevice = new ExitCompileDialog(this,
                    R.style.ShowDialog);
            bindCurrentDevice.show();
            TextView title = (TextView) bindCurrentDevice
                    .findViewById(R.id.TextView01);
            title.setTextSize(18);
            title.setTextColor(Color.parseColor("#ffffff"));
            title.setText("绑定设备");
            TextView content = (TextView) bindCurrentDevice
                    .findViewById(R.id.tv_prompt);
            content.setText("当前连接云碟未绑定，请绑定后再做配置");
            content.setTextSize(16);
            TextView tvCancel = (TextView) bindCurrentDevice
                    .findViewById(R.id.tv_cancel);
            tvCancel.setText("取消");
            TextView tvSure = (TextView) bindCurrentDevice
                    .findViewById(R.id.tv_sure);
            tvSure.setText("现在绑定");

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindCurrentDevice.dismiss();
                }
            });

            // Binding hands the same bundle to ManageCloudRouteActivity and closes this screen, so
            // back navigation does not return to the detection step.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindCurrentDevice.dismiss();
                    qStartActivity(ManageCloudRouteActivity.class,NetDetectionActivity.this.myBundle);
                    NetDetectionActivity.this.finish();
                }
            });


            LinearLayout container = (LinearLayout) bindCurrentDevice.findViewById(R.id.container);

            // Adds a line under the dialog text showing the colon-free MAC. Because it is added
            // only to a newly created dialog, the line never appears twice.
            TextView tvMac = new TextView(this);
            tvMac.setText("设备mac："+macAddress);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.gravity = Gravity.CENTER;
            tvMac.setLayoutParams(layoutParams);
            tvMac.setTextColor(Color.parseColor("#afaa9a"));
            tvMac.setTextSize(12f);
            container.addView(tvMac);
        }
    }


}
