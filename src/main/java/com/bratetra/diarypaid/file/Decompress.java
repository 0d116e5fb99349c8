package com.bratetra.diarypaid.file;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String zipFile;
	private String location;
	byte[] dbBuffer;
	byte[] fileBuffer;
	
	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
		_dirChecker("");
	}

	public void delFile() {		
		File dbfile = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/" + "Diary Database" + "/" + "Entries.db");
		dbfile.delete();
		
	}
	
	/**
	 * Entry names are appended directly to destlocation, so it must end with a separator. A file
	 * is written only if its parent directory exists. Otherwise the open throws, extraction stops,
	 * files already written stay, and it returns false.
	 */
	public boolean unzip(final String zipfile, final String destlocation) {
		this.zipFile = zipfile;
		this.location = destlocation;
		
		dbBuffer = new byte[1024];
		fileBuffer = new byte[1024];
		ZipInputStream zin = null;
		FileOutputStream fout = null;
		
		try  {
			FileInputStream fin = new FileInputStream(zipFile);
			zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("Decompress", "Unzipping " + ze.getName());
				
				if(ze.isDirectory()) {
					_dirChecker(ze.getName());
				} else {
					int buffersize = 0;
					File file = new File(location+ze.getName());
					
					// skip entries that would be written outside the destination
					if (!file.getCanonicalPath().startsWith(new File(location).getCanonicalPath() + File.separator)) {
						continue;
					}
					
					// Both branches copy the same way and differ only in the buffer used.
					if (ze.getName().equals("Entries.db")) {
						fout = new FileOutputStream(file, false);
						while ((buffersize = zin.read(dbBuffer)) > 0) {
							fout.write(dbBuffer, 0, buffersize);
						}
						zin.closeEntry();
						fout.flush();
						fout.close();
					}
					else {
						fout = new FileOutputStream(file, false);
						while ((buffersize = zin.read(fileBuffer)) > 0) {
							fout.write(fileBuffer, 0, buffersize);
						}
						zin.closeEntry();
						fout.flush();
						fout.close();
					}					
				}
			 }
			zin.close();
			return true;
		} catch(Exception e) {
			Log.e("Decompress", "unzip", e);
		} finally {
			// Closes the streams an exception left open.
			try {
				if (fout != null)
					fout.close();
				if (zin != null)
					zin.close();
			} catch (IOException e) {
				Log.e("Decompress", "close", e);
			}
		}
		return false;
	}

	/**
	 * Creates location+dir when it is not already a directory. The result of mkdirs is not
	 * checked.
	 */
	private void _dirChecker(String dir) {
		File f = new File(location+dir);
		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
