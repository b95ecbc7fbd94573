/*
 * Record of one site's permission settings. Each setting starts at 1, the value the label map ties
 * to the ask string.
 */
package com.garvilio.browser.siteizinleri;

public class SiteizinleriKontrol {
    public int locationSetting, microphoneSetting, cameraSetting;
    public long siteId;
    public String host;

    public SiteizinleriKontrol() {
        this.cameraSetting=1;
        this.microphoneSetting=1;
        this.locationSetting=1;
    }
}
