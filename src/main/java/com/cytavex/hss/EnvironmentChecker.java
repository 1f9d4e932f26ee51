package com.cytavex.hss;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Signs of a rooted device: a test-keys build or an su binary in the usual places.
 */
class EnvironmentChecker {

	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

	static boolean isRooted(Context context) {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;
		for (String path : SU_PATHS) {
			if (new File(path).exists())
				return true;
		}
		return false;
	}
}
