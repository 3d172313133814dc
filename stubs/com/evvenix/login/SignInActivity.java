package com.evvenix.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvenix.base.AppEngine;

/**
 * Stand-in for the sign-in service, which is not rebuilt: the id typed here becomes the
 * signed-in user.
 */
public class SignInActivity extends Activity {
    EditText mUserIdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mUserIdEdit = new EditText(this);
        mUserIdEdit.setHint("用户ID");
        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = mUserIdEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(userId)) {
                    AppEngine.getInstance().getUserInfoHelper().setUserId(userId);
                    finish();
                }
            }
        });
        layout.addView(mUserIdEdit);
        layout.addView(signIn);
        setContentView(layout);
    }
}
