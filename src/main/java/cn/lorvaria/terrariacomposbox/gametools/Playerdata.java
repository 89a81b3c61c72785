/*
 * Pairs a save file with its display caption; toString puts the caption on one line and the file
 * path on the next.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import java.io.File;

/**
 * 玩家存档条目(文件与显示名)
 */
public class Playerdata {

	/** 玩家文件的路径 */
	public File file;
	
	/** 存档名(用于显示) */
	public String caption;
	
	public Playerdata(File file,String caption) {
		this.file = file;
		this.caption = caption;
	}
	
	@Override
	public String toString() {
		return caption + "\n" + file.toString();
	}
}
