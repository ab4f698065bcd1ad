/*
 * Static helper that shows an untitled ProgressDialog on the given context and returns it typed as
 * its AlertDialog superclass.
 */
package com.android.base.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadActivity {

	// 显示加载提示框，跳页完成后由调用者关闭
	public static AlertDialog loadActivity(Context context) {
		return ProgressDialog.show(context, null, "正在加载...");
	}
}
