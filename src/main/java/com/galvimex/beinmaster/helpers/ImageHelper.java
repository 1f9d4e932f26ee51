/*
 * Loads remote images into ImageViews and Bitmaps through Glide, and builds image-proxy URLs. Most
 * view loaders follow one sequence: checkPath on the link, a RequestOptions setup, a request bound
 * to the ImageView's context, the options, a 500 ms cross-fade, then into(). They differ in
 * cropping, in which drawable appears on error, while loading or for a null link, and in caching.
 * The cache-tuned loaders share the RESOURCE disk strategy and skipMemoryCache(). The two bitmap
 * loaders are bound to the application instead of to a view.
 */
package com.galvimex.beinmaster.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ImageHelper {

    /**
     * Cross-fade length in milliseconds, used by the view loaders' transitions.
     */
    public static final int CROSS_FADE_DURATION = 500;

    /**
     * Centre-cropped load. The given drawable is set as the error drawable, so it shows only after
     * a failed load or for a null link, never while loading. RESOURCE caching stores the decoded,
     * transformed result on disk rather than the original download.
     */
    public static void loadImage(ImageView imageView, String link, int placeholder) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemoryCache())
                .dontAnimate()
                .centerCrop()
                .error(placeholder);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }

    /**
     * Adds a fallback drawable, which Glide shows instead of the error drawable when link is null.
     * A non-null link that fails still shows placeholder.
     */
    public static void loadImage(ImageView imageView, String link, int placeholder, int fallback) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemoryCache())
                .dontAnimate()
                .centerCrop()
                .error(placeholder)
                .fallback(fallback);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }

    /**
     * Same as the first loader but without centerCrop, so the ImageView's own scale type decides
     * the framing.
     */
    public static void loadNotCropImage(ImageView imageView, String link, int placeholder) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemoryCache())
                .dontAnimate()
                .error(placeholder);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }

    /**
     * No error or placeholder drawable is set, so the view stays empty while loading and after a
     * failure.
     */
    public static void loadNotCropImage(ImageView imageView, String link) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemoryCache())
                .dontAnimate();
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }

    /**
     * Uses Glide's default disk and memory caching, with no crop and no error drawable.
     */
    public static void loadEpgLogoImage(ImageView imageView, String link) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .dontAnimate();
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.apply(requestOptions);
        builder.into(imageView);
    }

    /**
     * Default caching, as in the EPG logo loader, with the given drawable shown on error.
     */
    public static void loadImageWithPlaceholder(ImageView imageView, String link, int placeholder) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .error(placeholder);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }

    /**
     * Unlike the other loaders, the drawable is a placeholder: it shows while the request runs.
     * Because no error drawable is set, Glide also keeps showing it on failure.
     */
    public static void loadCropImage(ImageView imageView, String link, int placeholder) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemoryCache())
                .dontAnimate()
                .centerCrop()
                .placeholder(placeholder);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }

    /**
     * Centre-cropped, cache-tuned load with no drawable for the loading or error states.
     */
    public static void loadImage(ImageView imageView, String link) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemoryCache())
                .dontAnimate()
                .centerCrop();
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }

    /**
     * The club logo loaders fix their error drawable by size, use default caching and do not crop.
     */
    public static void loadClubLargeLogo(ImageView imageView, String link) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .error(R.drawable.placeholder_team_large);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }


    public static void loadClubLogo(ImageView imageView, String link) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .error(R.drawable.placeholder_team);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }

    public static void loadImageLeagueLogo(ImageView imageView, String link, int placeholder) {
        checkPath(link);
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemoryCache())
                .dontAnimate()
                .error(placeholder);
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(link);
        builder.apply(requestOptions);
        builder.transition(DrawableTransitionOptions.withCrossFade(CROSS_FADE_DURATION));
        builder.into(imageView);
    }

    /**
     * Forces a decode size derived from the screen and centre-crops to it. It applies no
     * transition and no error drawable.
     */
    public static void loadOverrideImage(Activity activity, ImageView imageView, String imageURL) {
        checkPath(imageURL);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // 960x540 frame in the screen's orientation, or the full screen size when the screen is narrower
        int width = 960;
        int height = 540;
        if (screenWidth <= screenHeight) {
            width = 540;
            height = 960;
        }
        // Only the width is compared. A 1920x1080 landscape screen keeps 960x540, and a 720x1280
        // portrait screen gets 540x960. A 480x800 portrait screen is narrower than 540, so both
        // sides take the screen's size: 480x800.
        int overrideWidth = metrics.widthPixels;
        if (overrideWidth < width) {
            height = metrics.heightPixels;
        } else {
            overrideWidth = width;
        }
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemoryCache())
                .override(overrideWidth, height)
                .centerCrop();
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                .load(imageURL);
        builder.apply(requestOptions);
        builder.into(imageView);
    }

    /**
     * True only on tablets running below API 21 (Lollipop). There, the cache-tuned loaders bypass
     * Glide's memory cache and rely on the disk cache alone.
     */
    private static boolean skipMemoryCache() {
        return AppHelper.isTablet() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Bound to the application instance, so the request is not paused or cleared with an activity
     * or fragment lifecycle. No options are applied, so Glide's defaults hold.
     */
    public static void loadBitmapToTarget(String link, BitmapImageViewTarget animateImageTarget) {
        checkPath(link);
        RequestBuilder<Bitmap> builder = Glide.with(MelsazaApplication.getInstance())
                .asBitmap();
        builder.load(link);
        builder.into(animateImageTarget);
    }

    /**
     * submit(width, height) starts decoding a Bitmap for that target size, and get() blocks until
     * it finishes. Call this off the main thread, where Glide rejects a blocking get. A failed
     * load surfaces as ExecutionException and an interrupt as InterruptedException.
     */
    public static Bitmap loadBitmap(String link, int width, int height) throws ExecutionException, InterruptedException {
        checkPath(link);
        RequestBuilder<Bitmap> builder = Glide.with(MelsazaApplication.getInstance())
                .asBitmap();
        builder.load(link);
        final Future<Bitmap> futureBitmap = builder.submit(width, height);
        return futureBitmap.get();
    }

    /**
     * Builds the URL by plain concatenation, so the base URL must end with a slash and values go
     * in without URL encoding. For example, width 640, height 360, type 2 and id abc give
     * <base>proxy/imgdata?languageId=<lang>&format_w=640&format_h=360&ratio=23&type=2&objectId=abc.
     */
    public static String getMediaArticleImage(String articleImageId, int imageWidth, int imageHeight, int imageType) {
        return AppHelper.getBaseUrl() + "proxy/imgdata?" +
                "languageId=" + LocaleHelper.getOnDemandLanguage() + "&" +
                "format_w=" + imageWidth +
                "&" + "format_h=" + imageHeight +
                "&ratio=" + "23" +
                "&type=" + imageType +
                "&" + "objectId=" + articleImageId;
    }

    private static void checkPath(String link) {
        if (link != null && link.contains("http://")) {
            link.replace("http://", "https://");
        }
    }
}
