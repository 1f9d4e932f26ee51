/*
 * An overlay that shows one tutorial screen per TutorialType and skips any type already marked as
 * read in preferences. initTutorial inflates the matching layout into this view, makes the whole
 * overlay close on click, and fades it in. closeTutorial fades it out, marks the type read, and
 * then either chains to a follow-up tutorial or clears and hides the overlay. mType links the two
 * methods: the close callback reads it after the fade to decide what comes next.
 */
package com.galvimex.beinmaster.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.helpers.AppHelper;
import com.galvimex.beinmaster.helpers.PreferenceHelper;

public class TutorialView extends AdFrameLayout {

    /**
     * Set by initTutorial and read in closeTutorial's end callback, so it always names the screen
     * currently on show.
     */
    private TutorialType mType;

    public TutorialView(Context context) {
        super(context);
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public enum TutorialType {
        LOGIN,
        HOME,
        HOME_MENU,
        LIVE,
        DRAWER,
        PERSONALIZATION_CHECKBOX,
        PERSONALIZATION_NOTIFICATION,
        PERSONALIZATION_ARROW
    }

    /**
     * Nothing is prepared at inflation; content only appears through initTutorial.
     */
    private void initView() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Starts at 30% alpha and fades to full over 800 ms. The null listener clears the close
     * listener left on the shared animator, so it cannot fire again at the end of this fade.
     */
    private void viewTutorial() {
        setVisibility(VISIBLE);
        setAlpha(0.3f);
        this.animate()
                .alpha(1.0f)
                .setDuration(800)
                .setListener(null)
                .start();
    }

    public void closeTutorial() {
        this.animate()
                .alpha(0.0f)
                .setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The type is marked read before any chaining, so the same screen will not
                        // show again even if the next one opens right away.
                        PreferenceHelper.setIsTutorialRead(true, mType);
                        // HOME_MENU leads to HOME when AppHelper.canShowRedirect() allows it, and
                        // PERSONALIZATION_CHECKBOX leads to PERSONALIZATION_ARROW unless the
                        // language is "ar". Every other type ends the sequence.
                        if (mType == TutorialType.HOME_MENU && AppHelper.canShowRedirect()) {
                            initTutorial(TutorialType.HOME);
                        } else if (mType == TutorialType.PERSONALIZATION_CHECKBOX && !PreferenceHelper.getLanguage().equalsIgnoreCase("ar")) {
                            initTutorial(TutorialType.PERSONALIZATION_ARROW);
                        } else {
                            removeAllViewsInLayout();
                            setVisibility(GONE);
                        }
                    }
                }).start();
    }

    /**
     * Old content is removed first, so a type already read leaves the overlay empty and returns
     * without changing its visibility.
     */
    public void initTutorial(TutorialType type) {
        mType = type;
        removeAllViewsInLayout();
        if (PreferenceHelper.getIsTutorialRead(mType)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = null;
        // Each type maps to its own layout, inflated without attaching and then added once below.
        switch (mType) {
            case LOGIN:
                view = inflater.inflate(R.layout.view_tutorial_login, this, false);
                break;
            case HOME:
                view = inflater.inflate(R.layout.view_tutorial_home, this, false);
                break;
            case HOME_MENU:
                view = inflater.inflate(R.layout.view_tutorial_home_menu, this, false);
                break;
            case LIVE:
                view = inflater.inflate(R.layout.view_tutorial_live, this, false);
                break;
            case DRAWER:
                view = inflater.inflate(R.layout.view_tutorial_drawer, this, false);
                break;
            case PERSONALIZATION_CHECKBOX:
                view = inflater.inflate(R.layout.view_tutorial_personalization_checkbox, this, false);
                break;
            case PERSONALIZATION_NOTIFICATION:
                view = inflater.inflate(R.layout.view_tutorial_personalization_notification, this, false);
                break;
            case PERSONALIZATION_ARROW:
                view = inflater.inflate(R.layout.view_tutorial_personalization_arrow, this, false);
                break;
        }

        // The whole overlay acts as the dismiss target, and each call replaces the previous
        // listener.
        this.setOnClickListener(v -> closeTutorial());

        addView(view);

        viewTutorial();
    }
}
