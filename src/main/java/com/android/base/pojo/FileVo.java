/*
 * Immutable pair of an int, rFile, and a file name, set only by the constructor and read through
 * getters.
 */
package com.android.base.pojo;

public class FileVo {

	private int rFile;
	private String fileName;

	public FileVo(int rFile, String fileName) {
		this.rFile = rFile;
		this.fileName = fileName;
	}

	public int getrFile() {
		return rFile;
	}

	public String getFileName() {
		return fileName;
	}
}
