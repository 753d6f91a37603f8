/*
 * Picks the directory where the app stores files. When CommonUtil reports an SD card, it creates
 * com.solnerio/files/ under external storage if that directory is absent, and returns CommonUtil's
 * root path with that suffix. Otherwise it returns the root path plus com.solnerio/files, with no
 * trailing slash.
 */
package com.solnerio.app.loadImage;

import android.os.Environment;

import java.io.File;

public class FileManager {

	//返回需要存储的文件的路径
	public static String getSaveFilePath(){
		String path = "";
		if(CommonUtil.hasSDCard()){
			//返回SD卡的路径
			File sdCardFile = Environment.getExternalStorageDirectory();
			String fileName = sdCardFile.getPath()+"/com.solnerio/files/";
			File file = new File(fileName);
			// mkdirs also creates any missing parent directories; its return value is not checked.
			if (! file.exists() && ! file.isDirectory()) { 
				file.mkdirs();
			} 
			// The returned path is built from CommonUtil.getRootFilePath, not from sdCardFile, and
			// it ends with a slash, unlike the other branch.
			path=CommonUtil.getRootFilePath()+"com.solnerio/files/";
		}else{
			//返回RAM的路径
			path=CommonUtil.getRootFilePath()+"com.solnerio/files";
		}
		return path;
	}
}
