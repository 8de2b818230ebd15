/*
 * Holds process-wide static state and small helpers: a shared database handle, a cached screen
 * size, object storage in the app's private files directory, version and SDK lookups, short toasts
 * and a dip-to-pixel conversion. serializeData, readSerializeData and deleteSerializeData resolve
 * the same file for a given name, so whatever one writes under a name is what the others read or
 * remove.
 */
package com.rallano.yiruhang.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.rallano.yiruhang.db.DBManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 全局数据和工具方法
 */
public class Global {
	/**
	 * Starts null; this class never assigns it, so it must be set before anything uses it.
	 */
	public static DBManager DB = null;
	/**
	 * Both sizes stay zero until getScreenWH has run.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static void getScreenWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 将对象序列化保存到应用私有目录下名为 name 的文件
	 */
	public static void serializeData(Context context, Object object, String name) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取序列化保存的对象，没有时返回 null
	 */
	public static Object readSerializeData(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		// A missing file returns null, the same as a read that fails.
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void deleteSerializeData(Context context, String name) {
		new File(context.getFilesDir(), name).delete();
	}

	public static int getAppVersionCode(Context context) {
		try {
			// Returns 0 when the app's own package can't be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int dipTopx(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
