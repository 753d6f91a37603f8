/*
 * Builds one multipart request from the optional form map and the given files, then posts it to
 * uploadUrl with the session cookie through FinalHttp. The callback is empty, so the server's
 * answer and any failure are not acted on.
 */
package com.solnerio.app.http;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AfinalUploadUtil {

	/** 上传文件
	 * @param context
	 * @param fileicon 首尾部分的文件
	 * @param nametou 文件头部分名称
	 * @param fileslist 文件列表
	 * @param lbname   文件中部分名称
	 * @param uploadUrl 路径
	 * @param params 其他表单参数
	 */
	public void upLoadFiles(Context context,File fileicon,String nametou,List<String> fileslist,String lbname,String uploadUrl,Map<String, String> params) {
		AjaxParams mutiContent = new AjaxParams();
		if (params != null) {
			for (String key : params.keySet()) {
				mutiContent.put(key, params.get(key));
			}
		}
		if (fileicon != null) {
			try {
				// The head file goes in under nametou before the list and again after it;
				// fileslist must not be null whenever fileicon is given.
				mutiContent.put(nametou, fileicon);   //文件列表头部分
				int size = fileslist.size();
				for (int i = 0; i < size; i++) {		//中间部分循环
					mutiContent.put(lbname, new File(fileslist.get(i)));
				}
				 mutiContent.put(nametou, fileicon);  //文件列表结束部分
			} catch (FileNotFoundException e) {
				Log.e("图片上传", "FileNotFoundException图片出错");
				e.printStackTrace();
			}
		}
		FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie", SessionUtil.getSessionId(context));
	    fh.post(uploadUrl, mutiContent, new AjaxCallBack<String>() {});
	}
}
