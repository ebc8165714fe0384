package com.solrevel.photoframe.backgroundblend;

/**
 * One online background as the database holds it: its key, thumbnail and full image addresses,
 * and whether it must be unlocked through a rewarded ad (isshowads == 1).
 */
public class GifModel {
    private String fid;
    private String fthumburl;
    private String fimgurl;
    /**
     * Reads as 0 when the database entry has no such key.
     */
    private int isshowads;

    /**
     * The empty constructor and the setters let Firebase fill the object by name. Database keys
     * must therefore match fid, fthumburl, fimgurl and isshowads.
     */
    public GifModel() {
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFthumburl() {
        return fthumburl;
    }

    public void setFthumburl(String fthumburl) {
        this.fthumburl = fthumburl;
    }

    public String getFimgurl() {
        return fimgurl;
    }

    public void setFimgurl(String fimgurl) {
        this.fimgurl = fimgurl;
    }

    public int getIsshowads() {
        return isshowads;
    }

    public void setIsshowads(int isshowads) {
        this.isshowads = isshowads;
    }
}
