/*
 * Six-box verification code entry for the password reset path. One shared TextWatcher and key
 * listener drive a single active box, indexed by mEditIndex. Typed text is appended to
 * verifyBuffer and focus moves forward, while delete on an empty box moves back and trims the
 * buffer. A filled last box saves the code under sp_verify and switches to PasswordFragment.
 * setEditTextState performs every move between boxes.
 */
package com.oblarex.plugin.login.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblarex.plugin.helper.FragmentHelper;
import com.oblarex.plugin.helper.ResUtils;
import com.oblarex.plugin.login.LoginFragment;
import com.oblarex.plugin.login.LoginInfo;
import com.oblarex.sdk.Logger;
import com.oblarex.sdk.SPHelper;

import java.util.ArrayList;
import java.util.List;

public class VerifyFragment extends LoginFragment {

    private List<EditText> mEditCodes;
    private TextView mTextVerify;
    private TextView mTextPhone;
    /**
     * Index of the box that accepts input. The forward step stops at 5 and the backward step stops
     * at 0, so it stays within the six entries of mEditCodes.
     */
    private int mEditIndex;
    /**
     * Set once the switch to PasswordFragment has happened, so further edits of the last box do
     * not switch again. setEditTextState and onResume clear it.
     */
    private boolean mSwitchFlag;
    /**
     * Holds the entered characters in box order. Its length equals mEditIndex after each forward
     * or backward step.
     */
    private StringBuffer verifyBuffer = new StringBuffer();
    private boolean flag;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.d("beforeTextChanged");
            flag = true;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.d("onTextChanged");
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Logger.d("afterTextChanged: " + mEditIndex);

            // Empty text is ignored. This also skips the change fired when setEditTextState clears
            // the next box with setText("").
            if (!editable.toString().trim().isEmpty() && flag) {
                verifyBuffer.append(editable.toString());
                Logger.d("mEditIndex: " + mEditIndex);
                // Example: a digit typed in box 2 is appended, box 2 is disabled, box 3 is enabled
                // and mEditIndex becomes 3. A digit in box 5 instead completes the six-character
                // code.
                if (mEditIndex < 5) {
                    setEditTextState(mEditIndex, mEditIndex + 1);
                    mEditIndex++;
                } else {
                    //验证跳转
                    if (!mSwitchFlag) {
                        mSwitchFlag = true;
                        SPHelper.putString(mContext, "sp_verify", verifyBuffer.toString());
                        FragmentHelper.getInstance().switchFragment(PasswordFragment.class);
                    }
                }
                flag = false;
            }
        }
    };
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Acts only on delete key-down, and returns true to consume every such event. Other
            // keys return false and reach the box as usual.
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                Logger.d("mOnKeyListener: " + mEditIndex);
                if (mEditIndex != 0) {
                    EditText edit = (EditText) view;
                    // Steps back only when the active box is already empty. For example, with
                    // mEditIndex 3, buffer "123" and box 3 empty, delete makes box 2 active and
                    // cleared, mEditIndex 2 and buffer "12".
                    if (edit.getText().toString().trim().isEmpty()) {
                        Logger.d("set---1");
                        setEditTextState(mEditIndex, mEditIndex - 1);
                        mEditIndex--;
                        verifyBuffer.setLength(mEditIndex);
                    }
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected String setFragmentLayout() {
        return "fragment_login_verify";
    }

    @Override
    protected String setTitle() {
        return "请输入验证码";
    }

    @Override
    protected void initView() {
        Logger.d("index index:" + mEditIndex);
        // List position is the index mEditIndex refers to, so edit_code_0 to edit_code_5 must be
        // added in this order.
        mEditCodes = new ArrayList<>();
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_0", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_1", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_2", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_3", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_4", "id")));
        mEditCodes.add(mContextView.findViewById(ResUtils.getResById(mContext, "edit_code_5", "id")));
        for (EditText edit : mEditCodes) {
            edit.addTextChangedListener(mTextWatcher);
            edit.setOnKeyListener(mOnKeyListener);
        }
        mContextView.findViewById(ResUtils.getResById(mContext, "text_tip", "id")).setOnClickListener(this);
        mTextVerify = mContextView.findViewById(ResUtils.getResById(mContext, "text_verify", "id"));
        mTextVerify.setOnClickListener(this);
        mTextPhone = mContextView.findViewById(ResUtils.getResById(mContext, "text_phone", "id"));
        mTextPhone.setText(LoginInfo.getInstance().getBindPhonePass());

        mActivity.setBackVisible(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtils.getResById(mContext, "text_verify", "id")) {
            mPresenter.doSendVerifyCode("findpass", LoginInfo.getInstance().getBindPhone(), mTextVerify);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("VerifyFragment onResume");
        // Resets only when entry has moved past box 0, for example after returning from
        // PasswordFragment. Box 0 becomes active and cleared, the buffer is emptied, and switching
        // is allowed again.
        if (mEditIndex != 0) {
            setEditTextState(mEditIndex, 0);
            mEditIndex = 0;
            verifyBuffer.setLength(0);
            mSwitchFlag = false;
        }
    }

    /**
     * Moves input from preIndex to nextIndex. The old box is greyed, disabled and made
     * unfocusable; the new one is set red, enabled, focused, cleared and given the soft keyboard.
     * Both indexes must lie in 0 to 5.
     */
    private void setEditTextState(int preIndex, int nextIndex) {
        //前一个
        mEditCodes.get(preIndex).setBackgroundResource(ResUtils.getResById(mContext, "shape_bg_text_gray", "drawable"));
        mEditCodes.get(preIndex).setEnabled(false);
        mEditCodes.get(preIndex).setFocusable(false);
        //当前
        mEditCodes.get(nextIndex).setBackgroundResource(ResUtils.getResById(mContext, "shape_bg_text_red", "drawable"));
        mEditCodes.get(nextIndex).setEnabled(true);
        mEditCodes.get(nextIndex).setFocusable(true);
        mEditCodes.get(nextIndex).setFocusableInTouchMode(true);
        mEditCodes.get(nextIndex).requestFocus();
        mEditCodes.get(nextIndex).setText("");
        //弹出键盘
        InputMethodManager imm = (InputMethodManager) mProxyActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditCodes.get(nextIndex), 0);

        //重置flag
        mSwitchFlag = false;
    }
}
