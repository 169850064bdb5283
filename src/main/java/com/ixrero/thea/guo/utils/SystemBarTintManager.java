/*
 * Wraps the systembartint library's class of the same simple name, exposing only tint enabling and
 * a tint colour resource; the clash in names is why the field uses the fully qualified name.
 */
package com.ixrero.thea.guo.utils;

import android.app.Activity;

// 状态栏着色，交给 systembartint 库处理
public class SystemBarTintManager {
	private final com.readystatesoftware.systembartint.SystemBarTintManager manager;

	public SystemBarTintManager(Activity activity) {
		manager = new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		manager.setStatusBarTintEnabled(enabled);
	}

	public void setStatusBarTintResource(int res) {
		manager.setStatusBarTintResource(res);
	}
}
