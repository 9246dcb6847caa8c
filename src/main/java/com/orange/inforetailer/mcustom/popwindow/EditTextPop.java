/*
 * Full-display, focusable popup with a title, one text field, and cancel and confirm buttons; it
 * opens from the constructor. setView fills in the title, hint and initial text, and the confirm
 * button passes the trimmed input to callback.result. Every way of closing goes through the
 * dismiss listener, so callback.resetView runs for confirm as well as for cancel, an outside tap
 * or the back key.
 */
package com.orange.inforetailer.mcustom.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.callback.RegionSelectCallback;

/**
 * 文字输入框（备注、名称）：title 为标题，hint 为输入框提示，text 为已有内容。
 * 确定把输入的文字交给 callback.result，关闭时调用 callback.resetView。构造时即显示。
 */
public class EditTextPop extends PopupWindow {

    private View conentView;
    private Activity context;
    private RegionSelectCallback callback;
    private EditText input;

    public EditTextPop(Activity context, String title, String hint, String text, RegionSelectCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_edit_text_input, null);
        this.context = context;
        this.callback = callback;
        setPopWindow();
        setView(title, hint, text);
        showPopupWindow();
    }

    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            // A second call while showing closes the popup, which also fires resetView.
            popDismiss();
        }
    }

    private void popDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("deprecation")
    private void setPopWindow() {
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(conentView);
        this.setWidth(w);
        this.setHeight(h);
        // 可获取焦点，输入法才能弹出
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // The window resizes when the keyboard opens, instead of letting the keyboard cover the
        // input.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.resetView();
            }
        });
    }

    private void setView(String title, String hint, String text) {
        TextView tv_title = (TextView) conentView.findViewById(R.id.tv_edit_title);
        tv_title.setText(title);
        input = (EditText) conentView.findViewById(R.id.et_edit_content);
        input.setHint(hint);
        input.setText(text);
        // Places the cursor after the existing text, so typing appends to it.
        input.setSelection(input.getText().length());
        conentView.findViewById(R.id.tv_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDismiss();
            }
        });
        conentView.findViewById(R.id.tv_edit_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped, and an all-space entry arrives as an
                // empty string; nothing is checked before it is passed on.
                String result = input.getText().toString().trim();
                // Closing comes first, so the popup is already dismissed when result receives the
                // text.
                popDismiss();
                callback.result(result);
            }
        });
    }
}
