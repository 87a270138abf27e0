/*
 * Recursively deletes a folder's contents, and also the folder itself when deleteThisPath is true.
 */
package com.sellaRel.www.util;

import java.io.File;

public class DataCleanManager {

	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are always passed true, so everything below the top path is
					// removed.
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
