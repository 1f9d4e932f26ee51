/*
 * Shows one promotion page: a league logo, a hero image and several text fields, plus the login
 * area that the parent class manages. newInstance stores the Promotion and a login flag in the
 * arguments, and onCreate reads the promotion back into mPromotion. onViewCreated then binds the
 * views and picks tablet or phone content, shows an about link only for France, resizes the login
 * text for Arabic, hides empty titles and finally calls viewLogin. ParallaxPageTransformer moves
 * the same view ids at different speeds while pages slide in a ViewPager.
 */
package com.galvimex.andbeinconnect.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andbeinconnect.BeinConnectApplication;
import com.galvimex.beinmaster.bo.home.Promotion;
import com.galvimex.beinmaster.helpers.ActivityHelper;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.ImageHelper;

import ptv.bein.ui.R;

public class PromotionHomeFragment extends DefaultPromotionFragment {

    public static final String EXTRA_PROMOTION = "promotion";
    private TextView mTitle;
    private TextView mLeague;
    private TextView mDescription;

    /**
     * onViewCreated dereferences this and its acf fields without null checks, so it must be set
     * before the view is created.
     */
    private Promotion mPromotion;

    private ImageView mImageView;

    /**
     * The promotion is stored under EXTRA_PROMOTION and read back in onCreate, so it survives
     * fragment recreation.
     */
    public static PromotionHomeFragment newInstance(Promotion promotion,
                                               boolean isLoginParam) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PROMOTION, promotion);
        args.putBoolean(PARAM_LOGIN, isLoginParam);
        PromotionHomeFragment fragment = new PromotionHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The promotion is present only when the fragment was built through newInstance, which
        // fills these arguments.
        mPromotion = getArguments().getParcelable(EXTRA_PROMOTION);
    }

    @Nullable
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mImageHome = view.findViewById(R.id.imageHome);
        mTitle = view.findViewById(R.id.title);
        mLeague = view.findViewById(com.galvimex.andbeinconnect.R.id.league);
        mDescription = view.findViewById(com.galvimex.andbeinconnect.R.id.description);
        mImageView = view.findViewById(com.galvimex.andbeinconnect.R.id.logo);

        ImageHelper.loadImageLeagueLogo(mImageView, mPromotion.acf.logoImageInfo,
                com.galvimex.andbeinconnect.R.drawable.placeholder_leagues);

        // Promotion fields may contain HTML markup, so they are converted to styled text instead
        // of being shown raw.
        mTitle.setText(Html.fromHtml(mPromotion.acf.topTitle));
        mLeague.setText(Html.fromHtml(mPromotion.title));
        // Tablets always show the main text and the main hero image, while phones prefer the
        // alternate text and image when those are set.
        if (AppHelper.isTablet()) {
            mDescription.setText(Html.fromHtml(mPromotion.acf.text));
            // Below Lollipop the image goes through loadOverrideImage with the activity; newer
            // versions use plain loadImage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ImageHelper.loadOverrideImage(getActivity(), mImageHome, mPromotion.acf.heroImageInfo);
            } else {
                ImageHelper.loadImage(mImageHome, mPromotion.acf.heroImageInfo);
            }
        } else {
            // On phones the literal string "false" in altText hides the description, and an empty
            // altText falls back to text. For example, altText "" shows text, "false" hides the
            // view, and any other value is shown itself.
            if ("false".equals(mPromotion.acf.altText)) {
                mDescription.setVisibility(View.GONE);
            } else {
                mDescription.setText(Html.fromHtml(
                    TextUtils.isEmpty(mPromotion.acf.altText) ? mPromotion.acf.text : mPromotion.acf.altText));
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // An empty altHeroImageInfo falls back to heroImageInfo, so phones always get some
                // hero image.
                ImageHelper.loadOverrideImage(getActivity(), mImageHome, TextUtils
                    .isEmpty(mPromotion.acf.altHeroImageInfo) ? mPromotion.acf.heroImageInfo : mPromotion.acf.altHeroImageInfo);
            } else {
                ImageHelper
                    .loadImage(mImageHome, TextUtils
                        .isEmpty(mPromotion.acf.altHeroImageInfo) ? mPromotion.acf.heroImageInfo : mPromotion.acf.altHeroImageInfo);
            }
        }


        mLayoutLogin = view.findViewById(com.galvimex.andbeinconnect.R.id.layout_login);
        // The title block is forced visible here and may be hidden again further down when both
        // topTitle and text are empty.
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLoginButton = view.findViewById(com.galvimex.andbeinconnect.R.id.login_button);
		mAbout = (TextView) view.findViewById(com.galvimex.andbeinconnect.R.id.about);
        // Not every layout has the about view, so it is used only when found.
        if (mAbout != null) {
            if (AppHelper.isFrance()) {
                // In France the link is underlined and opens the app init's homeConnectVideoUrl
                // through ACTION_VIEW in whatever app handles that URI.
                mAbout.setPaintFlags(mAbout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                mAbout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(
                                Uri.parse(((BeinConnectApplication) getApplicationContext()).getInit().homeConnectVideoUrl));
                        startActivity(intent);
                    }
                });
            } else {
                mAbout.setVisibility(View.GONE);
            }
        }

        if (ActivityHelper.isArabic(getApplicationContext())) {
            // getDimension already returns pixels, so the size is set in px to avoid scaling it a
            // second time.
            mLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(com.galvimex.andbeinconnect.R.dimen.login_button_text_size));
        }

        if (TextUtils.isEmpty(mPromotion.acf.topTitle)) {
            mTitle.setVisibility(View.GONE);
        }

        // Only topTitle and text decide this, even though phones may show altText in the
        // description.
        if (TextUtils.isEmpty(mPromotion.acf.topTitle) && TextUtils.isEmpty(mPromotion.acf.text)) {
            mLayoutTitle.setVisibility(View.GONE);
        }

        // This runs last, after mLayoutLogin and mLoginButton have been bound above.
        viewLogin();
    }

    /**
     * position is the page's offset from the centre in page widths: 0 is centred, -1 is one page
     * to the left and 1 is one page to the right.
     */
    public static class ParallaxPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            View imageHome = view.findViewById(R.id.imageHome);
            int pageWidth = view.getWidth();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(1f);
            } else if (position <= 1) { // [-1,1]
                // The image is shifted against the page's movement by half a page per page width,
                // so it lags behind. For example, with a width of 1080 and position 0.5, the shift
                // is -0.5 × 540 = -270.
                imageHome.setTranslationX(-position * (pageWidth / 2)); //Half the normal speed
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(1f);
            }

            // The text layers move with position at a quarter, a third and a fifth of the width,
            // for every position. Each page must contain all three ids. For example, a width of
            // 1080 at position 0.5 gives 135, 180 and 108.
            view.findViewById(R.id.title).setTranslationX(position * (pageWidth / 4));
            view.findViewById(com.galvimex.andbeinconnect.R.id.league).setTranslationX(position * (pageWidth / 3));
            view.findViewById(com.galvimex.andbeinconnect.R.id.description).setTranslationX(position * (pageWidth / 5));
        }

    }

    /**
     * Only the field changes: the arguments and the already bound views keep the old promotion.
     */
    public void setPromotion(Promotion promotion) {
        mPromotion = promotion;
    }
}
