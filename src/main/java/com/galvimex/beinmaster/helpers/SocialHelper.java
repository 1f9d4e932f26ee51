/*
 * Turns a row of share buttons into intents that share the current article. The constructor keeps
 * the article and gives every collected button one click listener. A click maps the button id to a
 * target package, then builds the intent from the article. With no package it opens the system
 * chooser. Otherwise it tries the target app, then a market link, then the web store page. The
 * intent is built at click time, so setArticle changes what later clicks share, and animatedShow
 * and setVisibility act on the same button list.
 */
package com.galvimex.beinmaster.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.smile.Article;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SocialHelper {
    private static final String MARKET_URL = "market://details?id=%s";
    /**
     * Web store page for a package name, filled with Locale.ENGLISH. getUrlPlayStore uses it for
     * this app and the last fallback uses it for a missing target app.
     */
    private static final String HTTP_URL = "https://play.google.com/store/apps/details?id=%s";
    /**
     * The three placeholders take the article link, thumbnail and message body, each URL-encoded
     * by encodeUrl first.
     */
    private static final String PINTEREST_SHARE_URL = "https://www.pinterest.com/pin/create/button/?url=%s&media=%s&description=%s";

    /**
     * Labels that getSocialNetworkName returns per button id; DEFAULT covers any id not listed,
     * including btn_social_default.
     */
    private static final String FACEBOOK = "facebook";
    private static final String TWITTER = "twitter";
    private static final String GOOGLE_PLUS = "google_plus";
    private static final String PINTEREST = "pinterest";
    private static final String WHATSAPP = "whatsapp";
    private static final String DEFAULT = "default";
    private static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    private static final String PACKAGE_NAME_GOOGLE_PLUS = "com.google.android.apps.plus";
    private static final String PACKAGE_NAME_PINTEREST = "com.pinterest";
    private static final String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
    private static final String TEXT_TYPE = "text/plain";
    private static final String IMAGE_TYPE = "image/*";

    /**
     * Filled by initSocialButtons and walked by animatedShow and setVisibility, so those only
     * affect views found when the helper was built.
     */
    private List<View> btns = new ArrayList<View>();
    /**
     * Read on every click, not at construction, so a later setArticle changes what is shared.
     */
    private Article mArticle;

    public SocialHelper(Article article, View layout) {
        mArticle = article;
        initSocialButtons(layout);
    }

    /**
     * Form-encodes the value, so spaces become '+' and '/' becomes %2F. UTF-8 is a charset every
     * Java platform must support, so the empty-string fallback is not expected in practice.
     */
    private String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null for any id not listed, such as btn_social_default. shareArticle reads null as
     * "show the chooser".
     */
    private String getPackageName(int id) {
        if (id == R.id.btn_social_facebook) {
            return PACKAGE_NAME_FACEBOOK;
        } else if (id == R.id.btn_social_twitter) {
            return PACKAGE_NAME_TWITTER;
        } else if (id == R.id.btn_social_google_plus) {
            return PACKAGE_NAME_GOOGLE_PLUS;
        } else if (id == R.id.btn_social_pinterest) {
            return PACKAGE_NAME_PINTEREST;
        } else if (id == R.id.btn_social_whatsapp) {
            return PACKAGE_NAME_WHATSAPP;
        }

        return null;
    }

    private Intent getShareIntent(Context context, String packageName) {
        final String headline = mArticle.headline;
        final String websiteUrl = TextUtils.isEmpty(mArticle.websiteUrl) || TextUtils.equals(mArticle.websiteUrl, "null") ? "" : mArticle.websiteUrl;
        final String url = context.getString(R.string.perform_sharing_base_url) + "/" + websiteUrl;
        // Body layout: headline, blank line, article link, blank line, the share_mail_app text, a
        // space, then this app's store page.
        String initialMailBody = headline + "\n\n" + url + "\n\n" + context.getString(R.string.share_mail_app) + " " + getUrlPlayStore(context);
        final Intent intent;

        // compareTo returning 0 means the strings are equal. Only the Pinterest button gets an
        // ACTION_VIEW web link. Every other case, the chooser included, gets the plain-text
        // ACTION_SEND from the public overload.
        if (!TextUtils.isEmpty(packageName) && packageName.compareTo(PACKAGE_NAME_PINTEREST) == 0) {
            String pinterestUrl = String.format(PINTEREST_SHARE_URL, encodeUrl(url), encodeUrl(mArticle.imageThumbnail), encodeUrl(initialMailBody));
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pinterestUrl));
        } else {
            intent = getShareIntent(initialMailBody, headline);
        }

        return intent;
    }

    private String getSocialNetworkName(int id) {
        if (id == R.id.btn_social_facebook) {
            return FACEBOOK;
        } else if (id == R.id.btn_social_twitter) {
            return TWITTER;
        } else if (id == R.id.btn_social_google_plus) {
            return GOOGLE_PLUS;
        } else if (id == R.id.btn_social_pinterest) {
            return PINTEREST;
        } else if (id == R.id.btn_social_whatsapp) {
            return WHATSAPP;
        }

        return DEFAULT;
    }

    private void initSocialButtons(View layout) {
        // Clearing first keeps a repeat call from listing and wiring the same buttons twice.
        btns.clear();
        btns.add(layout.findViewById(R.id.btn_social_pinterest));
        // The WhatsApp button is the only one allowed to be missing from the layout. Every other
        // lookup is added as-is and then gets setOnClickListener.
        if (layout.findViewById(R.id.btn_social_whatsapp) != null) {
            btns.add(layout.findViewById(R.id.btn_social_whatsapp));
        }
        btns.add(layout.findViewById(R.id.btn_social_facebook));
        btns.add(layout.findViewById(R.id.btn_social_twitter));
        btns.add(layout.findViewById(R.id.btn_social_google_plus));
        btns.add(layout.findViewById(R.id.btn_social_default));

        for (View btn : btns) {
            btn.setOnClickListener(mSocialClickListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor calls initSocialButtons.
     */
    private View.OnClickListener mSocialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final String packageName = getPackageName(v.getId());
            final String socialNetworkName = getSocialNetworkName(v.getId());
            shareArticle(v.getContext(), packageName, socialNetworkName);
        }
    };

    private void shareArticle(Context context, String packageName, String socialNetwork) {
        final Intent intent = getShareIntent(context, packageName);

        if (TextUtils.isEmpty(packageName)) {
            // A null chooser title leaves the system's default heading.
            context.startActivity(Intent.createChooser(intent, null));
        } else {
            startOrRedirectToMarket(context, intent, packageName);
        }
    }

    private void startOrRedirectToMarket(Context context, Intent intent, String packageName) {
        try {
            // Pins the intent to one app. If that app is not installed, startActivity throws
            // ActivityNotFoundException and the fallbacks run.
            intent.setPackage(packageName);
            context.startActivity(intent);
        } catch (ActivityNotFoundException eUnavailableApp) {
            try {
                Uri uri = new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id", packageName).build();
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception eUnavailableMaket) {
                // Android market app is unavailable
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, HTTP_URL, packageName))));
            }
        }
    }

    /**
     * Shows every button, then fades each from alpha 0 to 1 with the animator's default duration.
     */
    public void animatedShow(View layout) {
        setVisibility(layout, View.VISIBLE);
        for (View btn : btns) {
            btn.setAlpha(0f);
            btn.animate().alpha(1f);
        }
    }

    public String getUrlPlayStore(Context context) {
        return String.format(Locale.ENGLISH, HTTP_URL, context.getPackageName());
    }

    public void setArticle(Article article) {
        mArticle = article;
    }

    public void setVisibility(View view, int visible) {
        for (View btn : btns) {
            btn.setVisibility(visible);
        }
    }

    /**
     * Plain-text send intent. The title goes into both EXTRA_TITLE and EXTRA_SUBJECT, and only
     * when it is non-empty, so a null or empty headline adds neither extra.
     */
    public Intent getShareIntent(final String body, final String title) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TEXT_TYPE);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }

        return intent;
    }
}
