/*
 * Hides the soft keyboard for the window of a given EditText, using that view's window token.
 */
package com.ixrero.thea.guo.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

// 关闭软键盘
public class KeyBoardUtils {

	public static void closeKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 asks for the keyboard to be hidden without any extra condition.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
