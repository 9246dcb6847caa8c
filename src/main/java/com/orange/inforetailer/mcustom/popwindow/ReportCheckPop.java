/*
 * Confirmation popup that reuses its parent's layout and flow, with the confirm and cancel buttons
 * relabelled right after it opens.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;

import com.orange.inforetailer.callback.PopBackCallback;

/**
 * 报告验收确认框：显示提示，点“验收”回调 sure()，取消只关闭。构造时即显示。
 */
public class ReportCheckPop extends BackPop {

    public ReportCheckPop(Activity context, String content, PopBackCallback popBackCallback) {
        super(context, content, popBackCallback);
        setButtonText("验收", "取消");
    }
}
