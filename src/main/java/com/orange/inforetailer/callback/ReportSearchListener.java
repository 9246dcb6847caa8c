/*
 * Seven click callbacks. Five take a needReflash flag, while reoprtProfessionSievingOnClick and
 * reportTypeOnClick take none.
 */
package com.orange.inforetailer.callback;

public interface ReportSearchListener {

    void defaultsortOnClick(boolean needReflash);

    void reportTimeOnClick(boolean needReflash);

    void readOnClick(boolean needReflash);

    void discessOnClick(boolean needReflash);

    void reoprtProfessionSievingOnClick();

    void reoprtAuthorOnClick(boolean needReflash);

    void reportTypeOnClick();
}
