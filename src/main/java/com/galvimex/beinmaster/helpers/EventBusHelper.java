/*
 * Groups small message objects that other code creates and passes around to signal a change, such
 * as a selected match, a login state, a camera click or an EPG scroll. The classes with no fields
 * carry nothing, so a receiver can tell them apart only by their type. Those with fields are
 * simple holders with getters, and most also have setters. CameraClickEventMessage can also be
 * flattened into an Android Parcel and rebuilt from it, and LoginEventMessage is
 * Java-serializable.
 */
package com.galvimex.beinmaster.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.beinmaster.bo.epg.ChannelEvent;
import com.galvimex.beinmaster.bo.opta.f1.Match;
import com.galvimex.beinmaster.bo.xtralive.Camera;
import com.galvimex.beinmaster.bo.xtralive.Event;
import com.galvimex.beinmaster.bo.xtralive.LiveEvent;

import java.io.Serializable;

public class EventBusHelper {

    public static class EventMessage {

        private Event event;

        public EventMessage(Event event) {
            this.event = event;
        }

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }
    }

    public static class LiveEventMessage {

        private LiveEvent liveEvent;

        public LiveEventMessage(LiveEvent liveEvent) {
            this.liveEvent = liveEvent;
        }

        public LiveEvent getLiveEvent() {
            return liveEvent;
        }

        public void setLiveEvent(LiveEvent liveEvent) {
            this.liveEvent = liveEvent;
        }
    }

    /**
     * Stores the position exactly as given, with no range check.
     */
    public static class SelectMatchMessage {

        private Match match;
        private int position;

        public SelectMatchMessage(Match match, int position) {
            this.match = match;
            this.position = position;
        }

        public Match getMatch() {
            return match;
        }

        public int getPosition() {
            return position;
        }

        public void setMatch(Match match) {
            this.match = match;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public static class LoginEventMessage implements Serializable {

        /**
         * A fixed serialVersionUID keeps the serialized form stable. Changing it makes previously
         * serialized instances fail to deserialize with InvalidClassException.
         */
        private static final long serialVersionUID = -4637414986278111163L;

        private boolean isLogin;

        public LoginEventMessage(boolean isLogin) {
            this.isLogin = isLogin;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setIsLogin(boolean isLogin) {
            this.isLogin = isLogin;
        }
    }

    /**
     * Fields not passed to a constructor keep the defaults declared below. For example, a
     * camera-only message reports PLAYER_START with multicam visible, and a state-only message has
     * a null camera and a null previewUrl.
     */
    public static class CameraClickEventMessage implements Parcelable {

        private static final long serialVersionUID = 6157917215711497009L;

        /**
         * These are the codes for currentPlayerState. The field is a plain int, and nothing here
         * rejects other values.
         */
        public static final int PLAYER_START = 1;
        public static final int PLAYER_STOP = 2;

        private int currentPlayerState = PLAYER_START;
        private boolean isVisibleMulticam = true;
        private Camera camera;
        private String previewUrl;

        public CameraClickEventMessage(int currentPlayerState) {
            this.currentPlayerState = currentPlayerState;
        }

        public CameraClickEventMessage(Camera camera) {
            this.camera = camera;
        }

        public CameraClickEventMessage(int currentPlayerState, Camera camera, String previewUrl) {
            this.currentPlayerState = currentPlayerState;
            this.camera = camera;
            this.previewUrl = previewUrl;
        }

        public CameraClickEventMessage(int currentPlayerState, boolean isVisibleMulticam, Camera camera, String previewUrl) {
            this.currentPlayerState = currentPlayerState;
            this.isVisibleMulticam = isVisibleMulticam;
            this.camera = camera;
            this.previewUrl = previewUrl;
        }

        public Camera getCamera() {
            return camera;
        }

        public int getCurrentPlayerState() {
            return currentPlayerState;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        public boolean isVisibleMulticam() {
            return isVisibleMulticam;
        }

        public void setCamera(Camera camera) {
            this.camera = camera;
        }

        public void setCurrentPlayerState(int currentPlayerState) {
            this.currentPlayerState = currentPlayerState;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor exactly: int,
            // byte, string, parcelable. Adding or moving a field on only one side shifts every
            // later read.
            dest.writeInt(this.currentPlayerState);
            // The boolean travels as a byte, 1 or 0, and is read back as true for any non-zero
            // byte.
            dest.writeByte(this.isVisibleMulticam ? (byte) 1 : (byte) 0);
            dest.writeString(this.previewUrl);
            // A null camera or a null previewUrl is written as a null marker and read back as
            // null.
            dest.writeParcelable(this.camera, flags);
        }

        protected CameraClickEventMessage(Parcel in) {
            this.currentPlayerState = in.readInt();
            this.isVisibleMulticam = in.readByte() != 0;
            this.previewUrl = in.readString();
            // Camera's class loader is passed so that the nested Camera can be instantiated when
            // the Parcel is read.
            this.camera = in.readParcelable(Camera.class.getClassLoader());
        }

        /**
         * The Parcelable mechanism finds this field by the exact name CREATOR and uses it to
         * rebuild single instances and arrays.
         */
        public static final Creator<CameraClickEventMessage> CREATOR = new Creator<CameraClickEventMessage>() {
            public CameraClickEventMessage createFromParcel(Parcel source) {
                return new CameraClickEventMessage(source);
            }

            public CameraClickEventMessage[] newArray(int size) {
                return new CameraClickEventMessage[size];
            }
        };
    }

    /**
     * This is an empty marker type, and the other field-less classes below work the same way: only
     * the class itself signals the event.
     */
    public static class EPGEventUpdate {

    }

    /**
     * Carries only a channel id and has no setter, so the id is fixed at construction. It may be
     * null.
     */
    public static class EPGScrollEvent {

        private String channelId;

        public EPGScrollEvent(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    public static class EPGChannelEventMessage {

        private ChannelEvent channelEvent;

        public EPGChannelEventMessage(ChannelEvent channelEvent) {
            this.channelEvent = channelEvent;
        }

        public ChannelEvent getChannelEvent() {
            return channelEvent;
        }

        public void setChannelEvent(ChannelEvent channelEvent) {
            this.channelEvent = channelEvent;
        }
    }

    public static class ResumeXtraLiveEvent {

    }

    public static class FillSportHeartEvent {

    }

    public static class FillAllSportsHeartEvent {

    }

    public static class EventDestroyFragment {

    }


}
