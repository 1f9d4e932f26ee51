/*
 * Shows the camera angles a live event offers as CameraView tiles from the view_multicam layout,
 * and reports the chosen one. setLiveEvent rebuilds in a fixed order: clear old views, inflate the
 * layout, index every CameraView by its code, show and bind the views whose camera the event
 * offers, then select a default camera. Camera names turn into codes through mMapNames, and codes
 * find views through mCameras. A selection, by tap or by default, marks the view as viewed and
 * activated, posts a CameraClickEventMessage on the default EventBus and calls the optional
 * listener.
 */
package com.galvimex.andbeinconnect.view;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Predicate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvimex.andbeinconnect.R;
import com.galvimex.beinmaster.bo.xtralive.Camera;
import com.galvimex.beinmaster.bo.xtralive.LiveEvent;
import com.galvimex.beinmaster.helpers.EventBusHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MulticamView extends FrameLayout {

    private Map<String, CameraView> mCameras = new HashMap<>();
    private Map<String, String> mMapNames = new HashMap<>();
    private LiveEvent mLiveEvent;
    private OnCameraClickedListener mOnCameraClickedListener;

    public MulticamView(Context context) {
        super(context);
        mapingCameraName();
    }

    public MulticamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapingCameraName();
    }

    public MulticamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapingCameraName();
    }

    /**
     * Keys are camera names as they arrive in the event; values are the codes the CameraView tiles
     * carry.
     */
    private void mapingCameraName() {
        mMapNames.put("main", "1");

        mMapNames.put("closeup", "2");

        mMapNames.put("pitch", "3");

        mMapNames.put("16m_left", "4");

        mMapNames.put("16m_right", "5");

        mMapNames.put("highbeh_left", "6");

        mMapNames.put("low_left", "7");

        mMapNames.put("low_right", "8");

        mMapNames.put("rev_high", "9");

        mMapNames.put("beauty", "10");

        mMapNames.put("rev_bench", "11");

        mMapNames.put("highbeh_right", "16");

        mMapNames.put("6m_left", "19");

        mMapNames.put("6m_right", "20");

        mMapNames.put("stad_aerial", "21");

        mMapNames.put("rev_left", "22");

        mMapNames.put("rev_right", "23");

        mMapNames.put("s_low_left", "31");

        mMapNames.put("s_low_right", "32");

        mMapNames.put("Multilateral", "36");
    }

    private void extractCameraViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof CameraView) {
                CameraView cameraView = (CameraView) view;
                // Every tile starts hidden; only tiles bound to a camera of the event are shown
                // later.
                cameraView.setVisibility(View.INVISIBLE);
                String cameraCode = cameraView.getCameraCode();
                // A code of the form a;b registers one view under both codes, so either camera
                // name reaches it.
                if (cameraCode.contains(";")) {
                    mCameras.put(cameraCode.split(";")[0], cameraView);
                    mCameras.put(cameraCode.split(";")[1], cameraView);
                } else {
                    mCameras.put(cameraCode, cameraView);
                }
            } else if (view instanceof ViewGroup) {
                extractCameraViews((ViewGroup) view);
            }
        }
    }

    private void bindCameras(LiveEvent liveEvent) {
        for (Camera camera : liveEvent.getCams()) {
            // A name without an entry in mMapNames gives a null code, and a camera without a
            // matching view is skipped, leaving its tile hidden.
            CameraView cameraView = mCameras.get(mMapNames.get(camera.getName()));
            if (cameraView != null) {
                cameraView.setVisibility(View.VISIBLE);
                cameraView.setOnClickListener(mClickListener);
                cameraView.setTag(camera);
            }
        }
    }

    private void removeSelection() {
        // A view stored under two codes is visited twice, which only repeats the same reset.
        Stream.of(mCameras.values()).forEach(new Consumer<CameraView>() {
            @Override
            public void accept(CameraView cameraView) {
                cameraView.setActivated(false);
            }
        });
    }

    public void setOnCameraClickedListener(OnCameraClickedListener onCameraClickedListener) {
        mOnCameraClickedListener = onCameraClickedListener;
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // All tiles are cleared first, so only the tapped one ends up activated.
            removeSelection();
            CameraView cameraView = (CameraView) v;
            cameraView.setViewed(true);
            cameraView.setActivated(true);
            // The tag set in bindCameras carries the Camera, and only bound views get this
            // listener.
            Camera camera = (Camera) v.getTag();
            EventBus.getDefault().post(new EventBusHelper.CameraClickEventMessage(camera));
            if (mOnCameraClickedListener != null) {
                mOnCameraClickedListener.onCameraClicked(camera);
            }
        }
    };

    public void setLiveEvent(LiveEvent liveEvent) {
        // Old tiles and their codes are dropped first, so views from a previous event are neither
        // kept nor looked up.
        removeAllViews();
        mCameras.clear();
        mLiveEvent = liveEvent;
        LayoutInflater.from(getContext()).inflate(R.layout.view_multicam, this);
        extractCameraViews(this);
        bindCameras(liveEvent);
        selectFirst(liveEvent);
        requestLayout();
    }

    private void selectFirst(LiveEvent liveEvent) {
        // The default is the Multilateral camera, then main, then the first camera listed; an
        // event with no cameras selects nothing.
        if (liveEvent.getCams().size() > 0) {
            Camera camera = Stream.of(liveEvent.getCams())
                    .filter(new Predicate<Camera>() {
                        @Override
                        public boolean test(Camera item) {
                            return TextUtils.equals(item.getName(), "Multilateral");
                        }
                    }).findFirst().orElse(null);
            if (camera == null) {
                camera = Stream.of(liveEvent.getCams())
                        .filter(new Predicate<Camera>() {
                            @Override
                            public boolean test(Camera item) {
                                return TextUtils.equals(item.getName(), "main");
                            }
                        }).findFirst().orElse(liveEvent.getCams().get(0));
            }
            CameraView cameraView = mCameras.get(mMapNames.get(camera.getName()));
            if (cameraView != null) {
                cameraView.setViewed(true);
                cameraView.setActivated(true);
            }
            // Unlike a tap, here the listener is told before the EventBus message is posted.
            if (mOnCameraClickedListener != null) {
                mOnCameraClickedListener.onCameraClicked(camera);
            }
            EventBus.getDefault().post(new EventBusHelper.CameraClickEventMessage(camera));
        }
    }


    public interface OnCameraClickedListener {
        void onCameraClicked(Camera camera);
    }
}
