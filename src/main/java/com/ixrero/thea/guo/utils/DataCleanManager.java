/*
 * Measures and empties cache directories by walking their trees recursively; the directory passed
 * to cleanInternalCache is emptied but kept.
 */
package com.ixrero.thea.guo.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

// 缓存大小统计与清除
public class DataCleanManager {

	// 目录总大小，显示为 KB（向上取整）、MB 或 GB（一位小数）
	public static String getCacheSize(File file) {
		long size = getFolderSize(file);
		if (size < 1024 * 1024) {
			// Below 1 MB the KB count rounds up: 0 bytes gives 0KB, 1 byte gives 1KB, and 1025
			// bytes give 2KB.
			return (size + 1023) / 1024 + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file == null ? null : file.listFiles();
		if (files == null) {
			// listFiles returns null for a plain file or an unreadable or missing path; a plain
			// file counts its own length, anything else counts 0.
			return file != null && file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	// 删除 /data/data/包名/cache 下的文件
	public static void cleanInternalCache(Context context) {
		deleteFiles(context.getCacheDir());
	}

	private static void deleteFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children are emptied first because File.delete fails on a directory that is not
			// empty.
			deleteFiles(f);
			f.delete();
		}
	}
}
