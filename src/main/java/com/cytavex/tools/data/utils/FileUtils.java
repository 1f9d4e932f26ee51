/*
 * Static helpers for local file handling, each taking a path string and working on its own:
 * recursive directory removal, existence checks, whole-file reads and writes, and a delete
 * followed by a synced empty file. The boolean helpers answer false for a null path. The byte read
 * and write pass IOExceptions to the caller.
 */
package com.cytavex.tools.data.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Deletes plain files and recurses into subdirectories, then deletes the directory itself. It
	 * returns true only if all of these succeeded, and false for a missing path or a plain file.
	 */
	public static boolean deleteDirectory(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		boolean choice = false;
		if (dir.exists() && dir.isDirectory()) {
			File[] content = dir.listFiles();
			boolean allDeleted = true;
			if (content != null) {
				for (File f : content) {
					if (f.isFile()) {
						if (!f.delete()) {
							allDeleted = false;
						}
					} else {
						if (!deleteDirectory(f.getAbsolutePath())) {
							allDeleted = false;
						}
					}
				}
			}
			if (dir.delete()) {
				choice = allDeleted;
			}
		}
		return choice;
	}

	public static boolean fileExists(String path) {
		if (path == null) {
			return false;
		}
		try {
			return (new File(path)).exists();
		} catch (Exception e) {
			return false;
		}
	}

	public static byte[] readFileBytes(String path) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			// Reads in 128-byte chunks until read reports end of file. Close failures in the
			// finally block are ignored.
			byte[] b = new byte[128];
			int i;
			while ((i = fis.read(b, 0, 128)) > 0) {
				bos.write(b, 0, i);
			}
			return bos.toByteArray();
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e1) {
				}
			}
			try {
				bos.close();
			} catch (Exception e1) {
			}
		}
	}

	public static void writeFileBytes(String path, byte[] data)
			throws IOException {
		FileOutputStream fos = null;
		try {
			// Missing parent directories and the file are created first; FileOutputStream then
			// truncates any existing content.
			if (!new File(path).exists()) {
				new File(path).getParentFile().mkdirs();
				new File(path).createNewFile();
			}
			fos = new FileOutputStream(path);
			fos.write(data);
			fos.close();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null)
			return false;
		File f1 = new File(path);
		// Only this first delete decides the result. The empty file that is then created, synced
		// and deleted is a follow-up step, and its IOException is ignored.
		boolean val = f1.delete();
		if (val) {
			try {
				f1.createNewFile();
				FileOutputStream fo = new FileOutputStream(f1);
				fo.getFD().sync();
				fo.close();
				f1.delete();
			} catch (IOException e) {
				String msg = e.getMessage();
			}
		}
		return val;
	}
}
