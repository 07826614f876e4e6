package com.ixlazo.data.module.school.info;

/** The body of a login answer: the token and who logged in. */
public class MyInfo {
    private String token;
    private Me me;

    public String getToken() {
        return token;
    }

    public Me getMe() {
        return me;
    }

    public static class Me {
        private String uid;
        private String name;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
