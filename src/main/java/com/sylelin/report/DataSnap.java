/*
 * Reads the saved bound-data snapshot from an export folder.
 */
package com.sylelin.report;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * DataSnap读取导出目录中保存的绑定数据快照.
 */
public class DataSnap {
	public static final String FILE_NAME = "DataSnap.dat";	//快照文件名

	/**
	 * 读取目录中的数据快照, 没有则返回null.
	 * @param dir String
	 * @return byte[]
	 */
	public static byte[] load(String dir) {
		File file = new File(dir, FILE_NAME);
		try {
			// A missing file yields null. A read error is logged into Logger's error text and also
			// yields null.
			return file.exists() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException ex) {
			Logger.error(ex);
			return null;
		}
	}
}
