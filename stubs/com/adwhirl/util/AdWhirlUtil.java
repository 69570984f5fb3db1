// Stand-in of the ad library's error reporter: it only logs the reports.
package com.adwhirl.util;

import android.util.Log;

public class AdWhirlUtil {
	public static class NonFatalError {
		public static void collectReport(Throwable error) {
			Log.w("NonFatalError", error);
		}

		public static void collectReport(String message) {
			Log.w("NonFatalError", message);
		}
	}
}
