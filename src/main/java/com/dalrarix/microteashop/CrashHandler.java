package com.dalrarix.microteashop;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：程序崩溃时把报告（时间、设备、堆栈）保存到应用的 files 目录，
 * 然后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final String REPORT_PREFIX = "crash-";
	private static final String REPORT_SUFFIX = ".log";

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	// 原来的默认异常处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 注册为默认异常处理器；再次调用时不会把自己当成原来的处理器。
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveReport(thread, ex);
		} catch (Throwable t) {
			Log.e(TAG, "保存崩溃报告失败", t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 以前保存的报告：代码中没有上报地址，所以逐个写到日志里，然后删除。
	 */
	public void sendPreviousReportsToServer() {
		File[] reports = getReportFiles();
		for (File report : reports) {
			try {
				Log.e(TAG, report.getName() + "\n" + readFile(report));
			} catch (IOException e) {
				Log.e(TAG, "读取崩溃报告失败：" + report.getName(), e);
			}
			if (!report.delete()) {
				Log.w(TAG, "删除崩溃报告失败：" + report.getName());
			}
		}
	}

	private File[] getReportFiles() {
		if (mContext == null) {
			return new File[0];
		}
		File[] files = mContext.getFilesDir().listFiles();
		if (files == null) {
			return new File[0];
		}
		int count = 0;
		for (File f : files) {
			if (isReport(f)) {
				count++;
			}
		}
		File[] reports = new File[count];
		int i = 0;
		for (File f : files) {
			if (isReport(f)) {
				reports[i++] = f;
			}
		}
		return reports;
	}

	private static boolean isReport(File f) {
		String name = f.getName();
		return f.isFile() && name.startsWith(REPORT_PREFIX) && name.endsWith(REPORT_SUFFIX);
	}

	private void saveReport(Thread thread, Throwable ex) throws IOException {
		if (mContext == null) {
			return;
		}
		Date now = new Date();
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now)).append('\n');
		sb.append("app_version=").append(App.VERSION).append('\n');
		sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("android=").append(Build.VERSION.RELEASE).append(" (sdk ").append(Build.VERSION.SDK_INT).append(")\n");
		sb.append("thread=").append(thread == null ? "" : thread.getName()).append("\n\n");
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.flush();
		sb.append(sw.toString());

		String name = REPORT_PREFIX + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(now) + REPORT_SUFFIX;
		FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), name));
		try {
			out.write(sb.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static String readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[(int) file.length()];
			int off = 0;
			while (off < buf.length) {
				int n = in.read(buf, off, buf.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return new String(buf, 0, off, "UTF-8");
		} finally {
			in.close();
		}
	}

}
