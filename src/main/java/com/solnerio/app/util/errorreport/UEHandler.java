/*
 * Process-wide crash hook that turns an uncaught throwable's stack trace into text and saves it,
 * together with a true error flag, through ErrorReportSP. It then passes the crash on to the
 * handler that was the default when it was constructed, or kills the process if there is none.
 * Because the previous handler is captured in the constructor, the instance should be created
 * before it is installed as the default.
 */
package com.solnerio.app.util.errorreport;

import android.util.Log;

import com.solnerio.app.firstapp.SolnerioApplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 
 * 全局的异常捕获工具类
 */
public class UEHandler implements Thread.UncaughtExceptionHandler
{
	private SolnerioApplication softApp;

	private Thread.UncaughtExceptionHandler previousHandler;

	public UEHandler(SolnerioApplication softApp)
	{
		this.softApp = softApp;
		this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		ByteArrayOutputStream baos = null;
		PrintStream printStream = null;
		String info = null;
		try
		{
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			// Printing into an in-memory stream yields the whole trace, causes included, as one
			// string.
			ex.printStackTrace(printStream);

			byte[] data = baos.toByteArray();
			// If capturing fails, info stays null and that null is what gets logged and saved.
			info = new String(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{// 关闭流
			try
			{
				if (printStream != null)
				{
					printStream.close();
				}
				if (baos != null)
				{
					baos.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		long tid = thread.getId();
		Log.d("ANDROID_LAB", "Thread.getName()=" + thread.getName() + " id="
				+ tid + " state=" + thread.getState());

		Log.d("ANDROID_LAB", "Error[" + info + "]");
		// 保存错误信息到SP中
		ErrorReportSP.setErrorInfo(softApp, info);

		// 切换自定义的软件错误处理的布尔值为TRUE
		ErrorReportSP.setIsError(softApp, true);

		// The check against this prevents endless recursion when this handler was already the
		// default at construction time.
		if (previousHandler != null && previousHandler != this)
		{
			previousHandler.uncaughtException(thread, ex);
		}
		else
		{
			android.os.Process.killProcess(android.os.Process.myPid());
			// Exit code 10 is reached only if killProcess has not already ended the process.
			System.exit(10);
		}
	}
}
