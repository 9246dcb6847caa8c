// Stand-in for the youth banner library's OnBannerListener, written for this project from the
// app's uses.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** Called with the index of the page the user tapped. */
    void OnBannerClick(int position);
}
