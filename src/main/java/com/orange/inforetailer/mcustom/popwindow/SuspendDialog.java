/*
 * Adds a full-screen logoff layout as a system alert overlay through WindowManager, separate from
 * any activity window. Tapping its logoff button clears stored preferences, clears and stops JPush
 * notifications, exits the app through ScreenManager, and removes the overlay. Each call to
 * createFloatView adds another overlay view.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.orange.inforetailer.R;
import com.orange.inforetailer.utils.DebugLog;
import com.orange.inforetailer.utils.toolutils.ScreenManager;
import com.orange.inforetailer.utils.toolutils.SharePrefUtil;

public class SuspendDialog {
    private RelativeLayout mFloatLayout;
    private WindowManager mWindowManager;
    private Context context;

    public SuspendDialog() {
        super();
    }

    public void createFloatView(Context mContext) {
        this.context = mContext;
        DebugLog.e("tag", "suspend create");
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A system alert window needs the overlay permission, and without it addView throws.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.RGBA_8888;
        // Only this flag is set and the size is MATCH_PARENT, so the overlay can take focus and
        // receives touches across the whole screen.
        wmParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        wmParams.gravity = Gravity.CENTER;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mFloatLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_logoff, null);
        mWindowManager.addView(mFloatLayout, wmParams);

        View mFloatView = mFloatLayout.findViewById(R.id.logoff_button);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences and notifications are cleared before the app exits, and the overlay
                // view is removed last.
                if (mFloatLayout != null) {
                    SharePrefUtil.clear(context);
                    JPushInterface.clearAllNotifications(context);// 清除通知
                    JPushInterface.stopPush(context);// 停止接收通知
                    ScreenManager.getScreenManager().AppExit();
                    mWindowManager.removeView(mFloatLayout);
                }
            }
        });
    }
}
