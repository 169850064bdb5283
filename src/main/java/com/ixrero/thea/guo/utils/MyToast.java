/*
 * Shows a short-duration toast with the given text.
 */
package com.ixrero.thea.guo.utils;

import android.content.Context;
import android.widget.Toast;

// Toast 提示
public class MyToast {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
