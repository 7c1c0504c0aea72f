/*
 * Checks whether a voice search package is installed. If it is not, it copies an APK bundled in
 * the app's assets into the cache directory and opens the system package installer on it. Only a
 * failed copy ends the flow early; a failed chmod is printed and the method goes on.
 */
package com.garrirex.library.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class VoiceSearchInstaller
{
	/**
	 * Returns true only if it was already installed. False means the install screen was started,
	 * not that the install finished, or that the bundled APK could not be copied.
	 */
	public static boolean ensureVoiceSearchInstalled(Context context)
	{
		boolean installed = false;

		PackageManager pm = context.getPackageManager();
		// Flag 0 asks for basic package info only. The loop stops at the first name that matches,
		// ignoring case.
		List<PackageInfo>infos = pm.getInstalledPackages(0);
		for (int i = 0; i < infos.size(); ++i) {
			PackageInfo info = infos.get(i);
			if (info.packageName.equalsIgnoreCase("com.google.android.voicesearch")) {
				installed = true;
				break;
			}
		}

		if (!installed) {
			final File cacheDir = context.getCacheDir();
			// Fixed file name, so every call writes to the same cached file.
			final String apkPath = cacheDir.getAbsolutePath() + "/temp.apk";
			if (!copyAsset(context, "voicesearch.apk", apkPath)) {
				// installed is still false here, so a failed copy returns false without opening
				// any screen.
				return installed;
			}

			// grant permission command
			try {
				String command;
				// Mode 644 lets other apps, such as the package installer, read the file. exec
				// starts the command and returns without waiting for it to finish.
				command = "chmod 644 " + apkPath;
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// install
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A new task is needed because the context passed in may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkPath),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}

		// true only when the loop found the package. After the installer screen is started it is
		// still false.
		return installed;
	}

	/**
	 * Streams the asset into target in 1024-byte chunks. It returns true after all bytes are
	 * written and both streams are closed, and false on any IOException, such as a missing asset.
	 */
	private static boolean copyAsset(Context context, String source, String target)
	{
		try (InputStream in = context.getAssets().open(source)) {
			File fileTarget = new File(target);
			// createNewFile returns false if the file exists already; the output stream then
			// overwrites it from the start.
			fileTarget.createNewFile(); //create target file at first !
			try (FileOutputStream out = new FileOutputStream(fileTarget)) {
				byte buffer[] = new byte[1024];
				int count = 0;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
}
