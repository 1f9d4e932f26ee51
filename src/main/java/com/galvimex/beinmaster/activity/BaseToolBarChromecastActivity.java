/*
 * Base for toolbar screens with a cast mini controller. onCreate calls initViews, which wraps the
 * subclass layout from getLayoutId in a shared shell and then sets the toolbar found there as the
 * action bar. The home arrow closes the screen with RESULT_CANCELED, and the optional logo button
 * closes it with RESULT_OK. The mini controller is set up on resume unless a subclass turns it
 * off, and it is reset on every pause.
 */
package com.galvimex.beinmaster.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.MiniControllerHelper;

public abstract class BaseToolBarChromecastActivity extends BaseChromecastActivity {

    protected Toolbar mToolbar;
    protected ImageButton mLogoButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Returning 0 or less skips inflating a toolbar layout, so R.id.toolbar must then already be
     * in the inflated layouts.
     */
    @LayoutRes
    protected int getToolbarLayoutId() {
        return R.layout.toolbar_base;
    }

    /**
     * Every call with a layout id first loads the shell layout, then inflates the given layout
     * into its main_content group, so subclasses get the toolbar shell around their own content.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(R.layout.activity_base_toolbar);
        final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.main_content);
        LayoutInflater.from(this).inflate(layoutResId, viewGroup, true);
    }

    /**
     * Reads the drawable id from the current theme's beinHomeIndicator attribute, so each theme
     * can supply its own up arrow.
     */
    @DrawableRes
    protected int getHomeIndicatorId() {
        return AppHelper.resolveAttribute(this, R.attr.beinHomeIndicator).resourceId;
    }

    @SuppressLint("ResourceType")
    private void initToolbar() {
        if (getToolbarLayoutId() > 0) {
            LayoutInflater.from(this).inflate(getToolbarLayoutId(), (ViewGroup) findViewById(R.id.toolbar_container), true);
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(getHomeIndicatorId());
        }
        mLogoButton = (ImageButton) findViewById(R.id.logo_button);
        if (mLogoButton != null) {
            mLogoButton.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent());
                finish();
            });
        }
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Content must be set before initToolbar, because the toolbar and logo button are looked up
     * among the views that setContentView creates.
     */
    protected void initViews() {
        setContentView(getLayoutId());
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses return false to keep onResume from setting up the mini controller; onPause still
     * resets it.
     */
    protected Boolean isCanInitController() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        MiniControllerHelper.resetMiniController(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isCanInitController()) {
            MiniControllerHelper.initMinicontroller(this);
        }
    }
}
