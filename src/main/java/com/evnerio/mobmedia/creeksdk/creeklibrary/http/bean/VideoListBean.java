/*
 * Holds a list of videos and a map of streamer records keyed by string, both as public, mutable
 * collections. Neither nested bean has setters or @SerializedName, so their fields are filled by
 * reflection under their own names, as Gson does by default, and are read only through getters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListBean {
    /**
     * Starts as an empty list rather than null, so a new instance can be iterated at once; because
     * the field is public, callers may also replace it.
     */
    public List<VideoBean> videos = new ArrayList<>();
    /**
     * Declared as HashMap, so only a HashMap or a subclass can be assigned. Its keys are Strings
     * while VideoBean.getStreamerID returns an int, so a lookup by that id needs a conversion such
     * as String.valueOf(42), giving "42".
     */
    public HashMap<String, StreamerBean> streamers = new HashMap<>();


    public static class VideoBean {
        private String cover;
        private String createdAt;
        private String duration;
        private String editor;
        private String height;
        private String hot;
        private String length;
        /**
         * The only non-string field of VideoBean; an absent key gives 0.
         */
        private int streamerID;
        private String title;
        private String url;
        private String videoID;
        private String width;

        public String getCover() {
            return cover;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getDuration() {
            return duration;
        }

        public String getEditor() {
            return editor;
        }

        public String getHeight() {
            return height;
        }

        public String getHot() {
            return hot;
        }

        public String getLength() {
            return length;
        }

        public int getStreamerID() {
            return streamerID;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getVideoID() {
            return videoID;
        }

        public String getWidth() {
            return width;
        }

        /**
         * Includes every field, with length printed last even though it is declared earlier.
         */
        @Override
        public String toString() {
            return "{" +
                    "cover='" + cover + '\'' +
                    ", createdAt='" + createdAt + '\'' +
                    ", duration='" + duration + '\'' +
                    ", editor='" + editor + '\'' +
                    ", height='" + height + '\'' +
                    ", hot='" + hot + '\'' +
                    ", streamerID=" + streamerID +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", videoID='" + videoID + '\'' +
                    ", width='" + width + '\'' +
                    ", length='" + length + '\'' +
                    '}';
        }
    }

    /**
     * Here streamerID is a String, unlike the int in VideoBean.
     */
    public static class StreamerBean {
        private String avatar;
        private String nickname;
        private String streamerID;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getStreamerID() {
            return streamerID;
        }

        @Override
        public String toString() {
            return "StreamerBean{" +
                    "nickname='" + nickname + '\'' +
                    ", streamerID='" + streamerID + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }


}
