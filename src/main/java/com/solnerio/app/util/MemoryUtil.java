/*
 * Reports the device's currently available memory as readable text. getAvailMemory asks
 * ActivityManager for a MemoryInfo and passes its availMem byte count to dataSizeFormat, which
 * scales it to bytes, KB, MB or GB.
 */
package com.solnerio.app.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;

import java.text.DecimalFormat;

public class MemoryUtil {
	 public static String  getAvailMemory(Context mContext) {// 获取android当前可用内存大小 
	  ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE); 
	  MemoryInfo memoryInfo = new MemoryInfo(); 
	  am.getMemoryInfo(memoryInfo); 
	  long m = memoryInfo.availMem; 
	  return dataSizeFormat(m);
	 } 

	 /**
	  * Units step by 1024. For example, 3145728 bytes falls in the MB range, and 3145728 / 1048576 = 3
	  * gives "3.00MB".
	  */
	 public static String dataSizeFormat(long size){
		 String showSize="";  
	        // The pattern always prints two decimals, so 1536 bytes becomes 1536 / 1024 = 1.5 and
	        // prints as "1.50KB".
	        DecimalFormat formater = new DecimalFormat( "####.00" );  
	        // Negative sizes also land here, so -5 gives "-5byte".
	        if( size < 1024 ){  
	            showSize = size + "byte";   
	        }else if( size < 1024 * 1024 ){  
	            float kSize = size / 1024f;    
	            showSize = formater.format(kSize) + "KB";  
	        }else if( size < 1024 * 1024 * 1024 ){  
	            float mSize = size / (1024f * 1024f);  
	            showSize = formater.format(mSize) + "MB";  
	        }else if( size < 1024L * 1024 * 1024 * 256 ){//256GB以下    
	            float gSize = size / (1024f * 1024f * 1024f);  
	            showSize = formater.format(gSize) + "GB";  
	        }else{  
	            showSize = "size : error";  
	        }  
	        return showSize;  
	 }
}
