// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare, not served): no sharing service
// is reached; show keeps what would be shared in lastShare, where a test can read it.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    /** The fields of the last share shown. */
    public static OnekeyShare lastShare;

    public boolean ssoDisabled;
    public String title, titleUrl, text, url, comment, site, siteUrl;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        lastShare = this;
    }
}
