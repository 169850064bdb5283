// Stand-in for Vitamio's native library check: the stand-in player needs no native
// libraries, so any live activity passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		return activity != null && !activity.isFinishing();
	}
}
