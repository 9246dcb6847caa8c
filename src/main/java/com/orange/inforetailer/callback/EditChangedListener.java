/*
 * A TextWatcher that caps one EditText at 500 characters. onTextChanged writes the current length
 * as "n/500" into the counter TextView. afterTextChanged checks the length of the text captured in
 * beforeTextChanged. Over the cap, it shows a toast and trims the character before the cursor. At
 * exactly 500 it turns the text red, and below that it sets the text back to general_text05.
 */
package com.orange.inforetailer.callback;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.inforetailer.R;

public class EditChangedListener implements TextWatcher {

    private CharSequence temp;
    private final int charMaxNum = 500;
    private EditText mEditTextMsg;
    private TextView mTvAvailableCharNum;
    private Context context;
    private int editStart;
    private int editEnd;

    public EditChangedListener(Context context, EditText editText, TextView textView) {
        this.context=context;
        mEditTextMsg = editText;
        mTvAvailableCharNum = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        temp = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter can briefly show a value over the cap, such as "501/500", until
        // afterTextChanged trims the text.
        mTvAvailableCharNum.setText(s.length() + "/" + charMaxNum);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        editStart = mEditTextMsg.getSelectionStart();
        editEnd = mEditTextMsg.getSelectionEnd();
        if (temp.length() > charMaxNum) {
            Toast.makeText(context, "你输入的字数已经超过了限制！",
                    Toast.LENGTH_LONG).show();
            // Removes the character just before the cursor plus any selection. For example, typing
            // a 501st character at the end with the cursor at 501 calls delete(500, 501), leaving
            // 500 characters.
            editable.delete(editStart - 1, editEnd);
            // Clamps the restored cursor to the trimmed length.
            int tempSelection = Math.min(editStart - 1, editable.length());
            mEditTextMsg.setText(editable);
            mEditTextMsg.setSelection(tempSelection);
        } else if (temp.length() == charMaxNum) {
            mEditTextMsg.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            mEditTextMsg.setTextColor(context.getResources().getColor(R.color.general_text05));
        }
    }
}
