// Stand-in for the afinal library's AjaxParams (afinal is not served by Maven Central).
// Form fields and file parts of a FinalHttp post, kept in the order they were put.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AjaxParams {

	final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	/** 文件部分：同一个 key 可以放多个文件，按放入顺序上传 */
	final List<Object[]> fileParams = new ArrayList<Object[]>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		if (key != null) {
			fileParams.add(new Object[] { key, file });
		}
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public List<Object[]> getFileParams() {
		return fileParams;
	}
}
