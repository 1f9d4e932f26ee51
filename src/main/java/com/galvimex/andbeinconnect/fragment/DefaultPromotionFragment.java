/*
 * Fallback promotion page that shows a home image, an optional About link and a login button. The
 * inherited mIsLogin is read from the arguments in onCreate and drives viewLogin: the button is
 * hidden when logged in and otherwise starts the login flow. The About link appears only in
 * France, underlined, and opens the home video URL from the application init data with an
 * ACTION_VIEW intent. HomeFragment places this page in its child container when no promotion
 * passes its filter.
 */
package com.galvimex.andbeinconnect.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.andbeinconnect.activity.HomeActivity;
import com.galvimex.andbeinconnect.activity.LoginStartUtils;
import com.galvimex.andbeinconnect.fragment.login.BaseLoginFragment;
import com.galvimex.beinmaster.helpers.ActivityHelper;
import com.galvimex.beinmaster.helpers.AppHelper;

import ptv.bein.ui.R;

public class DefaultPromotionFragment extends BaseLoginFragment {

    protected ImageView mImageHome;
    protected View mLayoutLogin;
    protected View mLayoutTitle;
    protected Button mLoginButton;
    protected TextView mAbout;


    /**
     * The flag is stored under PARAM_LOGIN and read back in onCreate.
     */
    public static DefaultPromotionFragment newInstance(boolean isLogin) {

        Bundle args = new Bundle();
        args.putBoolean(PARAM_LOGIN, isLogin);
        DefaultPromotionFragment fragment = new DefaultPromotionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The parameter is ignored, and viewLogin reads mIsLogin instead.
     */
    @Override
    protected void changeLogin(boolean isLogin) {
        viewLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false when no arguments were set.
        mIsLogin = getArguments() != null && getArguments().getBoolean(PARAM_LOGIN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // imageHome is resolved through the imported UI-library R class. The other ids use the
        // app's R, and both sets must exist in the inflated layout.
        mImageHome = (ImageView) view.findViewById(R.id.imageHome);
        mLayoutLogin = view.findViewById(com.galvimex.andbeinconnect.R.id.layout_login);
        mLayoutTitle = view.findViewById(com.galvimex.andbeinconnect.R.id.layout_title);
        // The title block is always hidden on this page.
        mLayoutTitle.setVisibility(View.GONE);
        mLoginButton = (Button) view.findViewById(com.galvimex.andbeinconnect.R.id.login_button);
        mAbout = (TextView) view.findViewById(com.galvimex.andbeinconnect.R.id.about);
        // mAbout is null when the layout has no about view, and then the link setup is skipped.
        if (mAbout != null) {
            if (AppHelper.isFrance()) {
                mAbout.setPaintFlags(mAbout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                mAbout.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((((BeinConnectApplication) getApplicationContext()).getInit().homeConnectVideoUrl)));
                    startActivity(intent);

                });
            } else {
                mAbout.setVisibility(View.GONE);
            }
        }
        if (ActivityHelper.isArabic(getApplicationContext())) {
            // For Arabic, the size comes from a dimension resource in pixels, because getDimension
            // already returns pixels.
            mLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.galvimex.andbeinconnect.R.dimen.login_button_text_size));
        }

        viewLogin();
    }

    @Override
    protected int getLayoutId() {
        return com.galvimex.andbeinconnect.R.layout.fragment_promotion_home;
    }

    protected void viewLogin() {
        // The button is null before onViewCreated, so a changeLogin call that arrives earlier
        // changes nothing.
        if (mLoginButton != null) {
            if (mIsLogin) {
                mLoginButton.setVisibility(View.GONE);
            } else {
                mLoginButton.setVisibility(View.VISIBLE);
                mLoginButton.setEnabled(true);
                // The HomeActivity.LOGIN_ACTIVITY code is passed to the login start helper.
                mLoginButton.setOnClickListener(view -> LoginStartUtils.startLogin(getActivity(), HomeActivity.LOGIN_ACTIVITY));
            }
        }
    }
}
