/*
 * Password step of account creation: the user types a password twice, can toggle it visible, and
 * on success moves to MoreDetailActivity carrying the mobile number and password. The back button
 * first asks for confirmation through a ConfirmDialog, which calls back into this activity through
 * DialogCallback.
 */
package com.nornelio.client.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelio.client.mobile.MainApp;
import com.nornelio.client.mobile.R;
import com.nornelio.client.mobile.activity.rg.MoreDetailActivity;
import com.nornelio.client.mobile.callback.DialogCallback;
import com.nornelio.client.mobile.utils.DialogUtils;
import com.nornelio.client.mobile.utils.ToastUtils;
import com.nornelio.client.mobile.utils.inject.ViewInject;
import com.nornelio.client.mobile.view.ConfirmDialog;

public class CreatUserSetPwdActivity extends BaseActivity implements DialogCallback {

    /**
     * 标题
     */
    @ViewInject(value = R.id.title)
    private TextView title;
    /**
     * 返回键
     */
    @ViewInject(value = R.id.btn_left)
    private ImageView back;
    @ViewInject(value = R.id.btn_complete)
    private Button login;
    /** 新密码 */
    @ViewInject(value = R.id.ed_new_pwd)
    EditText newPwd;
    /** 确认密码 */
    @ViewInject(value = R.id.ed_confirm_pwd)
    EditText confirm_pwd;
    /** 显示or隐藏 密码 */
    @ViewInject(value = R.id.cb_show)
    private CheckBox show;
    /** 用户输入新密码 */
    private String et_new_pwd;
    /** 用户确认的密码 */
    private String et_confirm_pwd;

    /**
     * Set only when back is tapped; dismissDialog expects it to exist by then.
     */
    private ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_new_login_pwd);
        title.setText(R.string.set_pwd);
        login.setText(R.string.next);
        back.setOnClickListener(this);
        login.setOnClickListener(this);
        // Switches both fields together between plain and masked text, then places each cursor at
        // the end of the trimmed text.
        show.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // 显示密码
                    newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPwd.setSelection(newPwd.getText().toString().trim().length()); // 将光标移至文字末尾
                    confirm_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirm_pwd.setSelection(confirm_pwd.getText().toString().trim().length()); // 将光标移至文字末尾
                } else {
                    // 隐藏密码
                    newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPwd.setSelection(newPwd.getText().toString().trim().length()); // 将光标移至文字末尾
                    confirm_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirm_pwd.setSelection(confirm_pwd.getText().toString().trim().length()); // 将光标移至文字末尾
                }
            }
        });
    }

    /**
     * Both fields are read and trimmed before any branch, so leading or trailing spaces never
     * count toward the length.
     */
    @Override
    public void onClick(View v) {
        // 新密码
        et_new_pwd = newPwd.getText().toString().trim();
        // 确认密码
        et_confirm_pwd = confirm_pwd.getText().toString().trim();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:// 返回
                dialog = DialogUtils.showConfirmDialog(this,
                        getString(R.string.prompt),
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        getString(R.string.give_up_edit),
                        this);
                break;
            case R.id.btn_complete:
                // 重置密码
                if (TextUtils.isEmpty(et_new_pwd)) {
                    showToast(getResources().getString(R.string.password_error1));
                } else if (TextUtils.isEmpty(et_confirm_pwd)) {
                    showToast(getResources().getString(R.string.password_error3));
                } else if (!et_new_pwd.equals(et_confirm_pwd)) {
                    ToastUtils.show(this, R.string.password_error5);
                } else if (et_new_pwd.length() < 6) {
                    ToastUtils.show(this, R.string.password_error4);
                } else {
                    // Copies the number stored in args under user_mobile to the key mobile and
                    // adds the password, for the next screen.
                    args.putString("mobile",args.getString("user_mobile"));
                    args.putString("pwd",et_new_pwd);
                    openActivity(MoreDetailActivity.class, args);
                    // Registers this activity with MainApp after starting the next screen.
                    MainApp.getInstance().addActivity(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirming needs no action here.
     */
    @Override
    public void onDialogConfirmed() {

    }

    /**
     * Called by the dialog to send the user to the login screen.
     */
    @Override
    public void goToLogin() {
        launchActivity(LoginActivity.class, null);
    }

    @Override
    public void dismissDialog() {
        // Dismisses the dialog opened by the back button.
        dialog.dismiss();
    }
}
