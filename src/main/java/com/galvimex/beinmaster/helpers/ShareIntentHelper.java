package com.galvimex.beinmaster.helpers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.smile.Article;

public class ShareIntentHelper {

    /**
     * Opens the system chooser with the article's headline and its link on the sharing site.
     */
    public static void startShare(Context context, Article article) {
        if (context == null || article == null) {
            return;
        }
        final String websiteUrl = TextUtils.isEmpty(article.websiteUrl) ? "" : article.websiteUrl;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, article.headline);
        intent.putExtra(Intent.EXTRA_TEXT, article.headline + "\n\n" + context.getString(R.string.perform_sharing_base_url) + "/" + websiteUrl);
        context.startActivity(Intent.createChooser(intent, article.headline).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
