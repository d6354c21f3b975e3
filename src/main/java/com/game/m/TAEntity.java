/*
 * Public-field holder for a code, description and TAData payload of URLs, texts and an id, with no
 * behaviour.
 */
package com.game.m;

public class TAEntity {

    public int code;
    public TAData data;
    public String desc;

    public class TAData {

        public String activityUrl;
        public String extDesc;
        public String extTitle;
        public String imageUrl;
        public String reportClickUrl;
        public String reportExposureUrl;
        public String sckId;

    }

}
