package com.bratetra.diarypaid.file;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips the given files and folders. A file is stored under its own name and a folder as
 * "name/" followed by its files, so Decompress.unzip into the folder that held them puts back
 * the same tree.
 */
public class Compress {
	private static final int BUFFER = 1024;

	/** The callers name the files and zip again on each zip() call; nothing is kept here. */
	public Compress(String[] files, String zipFile) {
	}

	public void zip(String[] files, String zipFile) {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			for (int i = 0; i < files.length; i++) {
				File file = new File(files[i]);
				if (file.exists())
					addEntry(out, file, "");
			}
			out.close();
		} catch (IOException e) {
			Log.e("Compress", "zip", e);
		}
	}

	private void addEntry(ZipOutputStream out, File file, String parent) throws IOException {
		String name = parent + file.getName();
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			for (int i = 0; children != null && i < children.length; i++)
				addEntry(out, children[i], name + "/");
			return;
		}
		byte[] data = new byte[BUFFER];
		FileInputStream in = new FileInputStream(file);
		out.putNextEntry(new ZipEntry(name));
		int count;
		while ((count = in.read(data, 0, BUFFER)) != -1)
			out.write(data, 0, count);
		out.closeEntry();
		in.close();
	}
}
