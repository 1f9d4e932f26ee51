package com.galvimex.beinmaster.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.galvimex.beinmaster.MelsazaApplication;

import java.util.List;

/**
 * Named by the manifest; gives the Cast framework the receiver application of the user's region.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
                .setReceiverApplicationId(((MelsazaApplication) context.getApplicationContext()).getChromecastAppId())
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
