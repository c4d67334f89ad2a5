/*
 * Immutable notification about RTC state, assembled by the nested Builder: a type code, an op
 * code, a user id, audio and video flags and a result code. Builder setters return the builder for
 * chaining, and build() hands the builder to the private constructor, which copies its fields, so
 * any value never set stays at its Java default of 0 or false.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

public class EventRtcNotify {
    public static final int TYPE_MSG = 1;///信息提示
    public static final int TYPE_USER = 2; //用户信息
    /**
     * Type codes are not listed in numeric order: TYPE_MEDIA is 4 and TYPE_RESULT is 3.
     */
    public static final int TYPE_MEDIA = 4;///媒体信息
    public static final int TYPE_RESULT = 3;///结果信息
    public static final int TYPE_ROLE = 5;///角色信息
    /**
     * Op codes reuse the numbers 1 to 4 but sit in a field separate from type, so compare them
     * only against getOp.
     */
    public static final int OP_USER_ENTER = 1;
    public static final int OP_USER_LIVE = 2;
    public static final int OP_MEDIA_VIDEO = 3;
    public static final int OP_MEDIA_AUDIO = 4;
    int type;
    String message;
    int op;

    int userId;
    boolean videoEnabled;
    boolean audioEnabled;
    int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public int getType() {
        return type;
    }

    public int getOp() {
        return op;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    private EventRtcNotify(Builder builder) {
        type = builder.type;
        message = builder.message;
        op = builder.op;
        userId = builder.userId;
        audioEnabled = builder.audioEnabled;
        resultCode = builder.resultCode;
        videoEnabled = builder.videoEnabled;
    }


    public static final class Builder {
        private int type;
        private String message;
        private int op;
        private int userId;
        private boolean videoEnabled;
        private boolean audioEnabled;
        private int resultCode;

        public Builder() {
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several events.
         */
        public EventRtcNotify build() {
            return new EventRtcNotify(this);
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }


        public Builder setOp(int op) {
            this.op = op;
            return this;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setVideoEnabled(boolean videoEnabled) {
            this.videoEnabled = videoEnabled;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder setAudioEnabled(boolean audioEnabled) {
            this.audioEnabled = audioEnabled;
            return this;
        }
    }
}
