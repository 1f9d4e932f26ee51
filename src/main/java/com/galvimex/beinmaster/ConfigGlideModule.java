/*
 * Configures Glide through the annotation-processed @GlideModule. The memory cache and bitmap pool
 * are sized by MemorySizeCalculator from the device's memory. The disk cache lives in the app
 * cache directory with a fixed cap. Manifest module scanning is turned off, and memory use is
 * lowered on devices older than Lollipop.
 */
package com.galvimex.beinmaster;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class ConfigGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        //All units are byte
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        //memory cache size
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));

        //pool size
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(calculator.getBitmapPoolSize()));

        //disk cache directory
        String downloadDirectoryPath = context.getCacheDir().getPath();

        //disk cache size 250MB
        builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, 250 * 1024 * 1024));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false skips scanning AndroidManifest for legacy GlideModule entries, so only
        // this module's options apply.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        //turn down default memory category below Lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // MemoryCategory.LOW multiplies Glide's memory cache and pool sizes by 0.5.
            glide.setMemoryCategory(MemoryCategory.LOW);
        }
    }
}
