/*
 * Catches any exception that no thread handles, writes a report with time, device and stack trace
 * to a new crash- file in the app's files directory, then passes the exception to the handler that
 * was installed before. init must run first, because both the handler and the report scan read the
 * stored Context.
 */
package com.dalrarix.microteashop;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局异常处理：程序崩溃时把报告（时间、设备、堆栈）保存到应用的 files 目录，
 * 然后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	// 原来的默认异常处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// 再次调用时不把自己当成原来的处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Keeps the earlier handler so that, after the report is saved, the exception still
			// reaches it.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter report = new StringWriter();
		PrintWriter pw = new PrintWriter(report);
		pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pw.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		ex.printStackTrace(pw);
		pw.flush();
		// The millisecond timestamp keeps each report in its own file, and the crash- prefix is
		// what sendPreviousReportsToServer matches on a later run.
		File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(report.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "保存崩溃报告失败", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 以前保存的报告：代码中没有上报地址，所以逐个写到日志里，然后删除。
	 */
	public void sendPreviousReportsToServer() {
		File[] files = mContext.getFilesDir().listFiles();
		if (files == null) {
			return;
		}
		for (File report : files) {
			if (report.getName().startsWith("crash-")) {
				try {
					FileInputStream in = new FileInputStream(report);
					ByteArrayOutputStream text = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						text.write(buf, 0, n);
					}
					in.close();
					Log.e(TAG, report.getName() + "\n" + text.toString("UTF-8"));
				} catch (IOException e) {
					Log.e(TAG, "读取崩溃报告失败：" + report.getName(), e);
				}
				// The report is deleted even when reading it failed, so an unreadable report is
				// never retried.
				report.delete();
			}
		}
	}

}
