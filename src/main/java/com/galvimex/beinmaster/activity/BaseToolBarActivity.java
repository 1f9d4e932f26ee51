/*
 * Base activity that builds a toolbar screen: onCreate calls initViews, which sets the subclass
 * layout and installs the toolbar as the action bar. The up indicator comes from a theme attribute
 * that subclasses can override, where -1 means no home button. The logo button and the home item
 * both finish the activity, and the logo also returns RESULT_OK to the caller.
 */
package com.galvimex.beinmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AppHelper;

public abstract class BaseToolBarActivity extends BaseChromecastActivity {

    public static final int SETTINGS_ACTIVITY = 1;
    public static final int FAQ_ACTIVITY = 2;

    protected Toolbar mToolbar;
    protected ImageButton mLogoButton;

    protected void initViews() {
        setContentView(getLayoutId());

        initToolbar();
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mLogoButton = findViewById(R.id.logo_button);

        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            // A subclass returning -1 disables the home button; any other id shows it as an up
            // arrow with that drawable.
            if (getHomeIndicatorId() == -1) {
                actionBar.setHomeButtonEnabled(false);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(getHomeIndicatorId());
            }
        }

        if (mLogoButton != null) {
            mLogoButton.setOnClickListener(view -> {
                // Returns RESULT_OK with an empty intent so the calling activity can tell the user
                // left by the logo.
                setResult(RESULT_OK, new Intent());
                finish();
            });
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @DrawableRes
    protected int getHomeIndicatorId() {
        // Resolves the beinHomeIndicator attribute of the current theme through AppHelper, so each
        // theme can set its own indicator.
        return AppHelper.resolveAttribute(this, R.attr.beinHomeIndicator).resourceId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen, with no result set, instead of navigating to a
            // parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void hideNavigationView() {
        getSupportActionBar().hide();
    }

    public void showNavigationView() {
        getSupportActionBar().show();
    }

    /**
     * Does nothing here; subclasses override it to send their own analytics.
     */
    public void sendAnalytics (String p) { }

}
