/*
 * Screen for entering a new password, reached when VerifyFragment has collected a full code. It
 * shows the phone text from LoginInfo.getBindPhonePass, hides a hint while the password box has
 * text, toggles the box between hidden and plain text, and sends the entry to
 * mPresenter.doAlertPass on confirm.
 */
package com.oblarex.plugin.login.fragment;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.sdk.Logger;

public class PasswordFragment extends LoginFragment {

    private TextView mTextPhone;
    private EditText mEditPassword;
    private TextView mTextPassTip;
    /**
     * Starts false, and each eye click flips it before the matching input type is applied.
     */
    private boolean mIsTextState;

    @Override
    protected String setTitle() {
        return "请输入密码";
    }

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_password";
    }

    @Override
    protected void initView() {
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id"));
        mContextView.findViewById(ResUtils.getResById(mContext, "image_eye", "id")).setOnClickListener(this);
        mTextPhone.setText(LoginInfo.getInstance().getBindPhonePass());
        //确认修改密码
        mContextView.findViewById(ResUtils.getResById(mContext, "text_confirm", "id")).setOnClickListener(this);
        //密码编辑框
        mEditPassword = mContextView.findViewById(ResUtils.getResById(mContext, "edit_password", "id"));
        //请输入密码提示
        mTextPassTip = mContextView.findViewById(ResUtils.getResById(mContext, "text_pass_tip", "id"));
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Checks the whole current text, so the hint returns as soon as the box is cleared.
            // For example, deleting the last character of "a" leaves "" and shows the hint.
            @Override
            public void afterTextChanged(Editable editable) {
                //根据输入内容是否为空，显示/隐藏请输入密码
                mTextPassTip.setVisibility(editable.toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        //确认修改密码
        if (view.getId() == ResUtils.getResById(mContext, "text_confirm", "id")) {
            // Unlike the account login, the password is sent untrimmed, so spaces stay as typed.
            mPresenter.doAlertPass(mEditPassword.getText().toString());
        }
        //密码可见/不可见
        else if (view.getId() == ResUtils.getResById(mContext, "image_eye", "id")) {
            mIsTextState = !mIsTextState;
            Logger.d("setInputType: " + mIsTextState);
            // The flag is flipped first. The first click gives true and sets plain
            // TYPE_CLASS_TEXT, showing the password; the second gives false and adds
            // TYPE_TEXT_VARIATION_PASSWORD back.
            mEditPassword.setInputType(
                    !mIsTextState
                            ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                            : InputType.TYPE_CLASS_TEXT);
        }
    }
}
