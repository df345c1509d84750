/*
 * Static helpers that wrap Android services so that callers pass only a Context. They cover the
 * connectivity check made before requests, the app's shared preferences, package lookups for
 * installed and downloaded APKs, system intents to install or show apps, and file helpers for
 * download names, size labels and saving pictures. None of them keeps state between calls.
 */
package com.zenvinor.gamecenter.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.zenvinor.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for network state, the app's preferences, packages and files.
 */
public class BusinessUtils {

	/**
	 * true when some network is connected.
	 */
	public static boolean getNetConnectStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, hence the null
		// check.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The app's private preferences file, the same one the base activities open.
	 */
	public static SharedPreferences getSharedPreference(Context context) {
		return context.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE);
	}

	/**
	 * The last path segment of the URL, without query or fragment: "http://a/b/c.apk?x=1" gives
	 * "c.apk". Downloads are stored under this name.
	 */
	public static String getFileNameFromUrl(String url) {
		String path = url;
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		end = path.indexOf('#');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		// With no '/', lastIndexOf gives -1 and the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * A byte count as text: "512B", "300K", "1.5M", "2G", with at most one decimal.
	 */
	public static String size(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "K", "M", "G", "T" };
		// The value is divided by 1024 until it is under 1024 or the unit is T. 1,572,864 gives
		// 1536 K, then 1.5 M.
		double value = size / 1024.0;
		int unit = 0;
		// Values of 1024 T and more stay in T, e.g. "2048T".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Locale.US keeps '.' as the decimal point whatever the device language. "#.#" rounds
		// half-even to one place and drops a trailing zero, so 2.0 shows as "2".
		DecimalFormat format = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
		return format.format(value) + units[unit];
	}

	/**
	 * Opens the system installer for the file. NEW_TASK lets callers pass the application context.
	 */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the system details screen of an installed package.
	 */
	public static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null));
		context.startActivity(intent);
	}

	/**
	 * true when the file reads as a package, i.e. the download is complete.
	 */
	public static boolean isCompleteApk(Context context, String apkPath) {
		// Whether the archive parses decides the result, not the file's size.
		return getLocalApkVersionCode(context, apkPath) != null;
	}

	/**
	 * The package info of an APK file, or null when the file is missing or does not read as a
	 * package.
	 */
	public static PackageInfo getLocalApkVersionCode(Context context, String apkPath) {
		// With flags 0, only the basic fields such as packageName and versionCode are filled.
		return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
	}

	/**
	 * The installed package's info, or null when it is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The packages the user installed, system packages left out.
	 */
	public static List<PackageInfo> getInstallApp(Context context) {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.applicationInfo != null
					&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.add(info);
			}
		}
		return apps;
	}

	/**
	 * Copies the picture file at the path (the image cache's copy of a shown picture) into the
	 * external Pictures directory under its file name (".jpg" added when it has no extension) and
	 * asks the media scanner to add it. Blocks, so call it off the main thread. false on any
	 * failure, e.g. a picture not loaded yet; a partly written file is removed.
	 */
	public static boolean saveImageToSDCard(Context context, String path) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		String name = new File(path).getName();
		// E.g. "cache123" is saved as "cache123.jpg", while "pic.png" keeps its name. An existing
		// file of that name is overwritten.
		File file = new File(dir, name.indexOf('.') < 0 ? name + ".jpg" : name);
		InputStream in = null;
		OutputStream out = null;
		boolean saved = false;
		try {
			in = new FileInputStream(path);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			saved = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// What was read is already written out.
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close counts as a failed save.
					saved = false;
				}
			}
		}
		if (!saved) {
			// out is null when opening either stream failed. No file was created by this call
			// then, so an existing picture of that name is left alone.
			if (out != null) {
				file.delete();
			}
			return false;
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}
}
