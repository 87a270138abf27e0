/*
 * Installs itself as the process-wide default handler for uncaught exceptions, and on a crash
 * shows a toast and then ends the process. Call init with a context first, because the toast uses
 * mContext. On a crash, the stack trace is printed into a StringWriter. A helper thread with its
 * own Looper shows the toast, and the crashing thread waits 500 ms and copies the trace into
 * error. A second thread then dispatches a message straight into handler, whose handleMessage
 * kills the process.
 */
package com.sellaRel.www.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private ExceptionHandler() {
	}

	private static ExceptionHandler eh = null; // 将构造方法设置私有，并声明一个对象

	/**
	 * Each call builds a new handler, stores it in eh and returns it, so init must be called on
	 * the object returned here.
	 */
	public static ExceptionHandler getInstance() { // 对外提供了一个获取实例的方法
		eh = new ExceptionHandler();
		return eh;
	}

	private Context mContext;
	private String error;

	public void init(Context ctx) { // 初始化需要一个上下文访问权限
		this.mContext = ctx;
		// 将此处理器当成程序默认
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * Any message it gets kills the process. Messages are dispatched to it directly, because its
	 * thread's Looper is gone when that thread is the one that crashed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		};

	};

	private Writer writer;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintWriter pw = null;
		try {
			writer = new StringWriter();
			pw = new PrintWriter(writer);
			ex.printStackTrace(pw);
			new Thread() {
				@Override
				public void run() {
					// A Toast needs a Looper on the thread that shows it; prepare then loop gives
					// this helper thread one and keeps it running.
					Looper.prepare();
					Toast.makeText(mContext, "程序出错", Toast.LENGTH_LONG).show();
					Looper.loop();
				};
			}.start();
			// Gives the toast thread time to appear before the kill; any failure here, including
			// an interrupt, is swallowed by the catch below.
			Thread.sleep(500);
			error = writer.toString();
			new Thread() {
				@Override
				public void run() {
					handler.dispatchMessage(handler.obtainMessage(0));
				};
			}.start();
		} catch (Exception e) {
		} finally {
			if (pw != null) {
				try {
					pw.close();
				} catch (Exception e) {

				}
			}
		}
	}

	private void writeData(String data) {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new StringReader(data));
			char[] chs = new char[1024];
			int len = -1;
			while ((len = input.read(chs)) != -1) {
				writer.write(chs, 0, len);
			}
			writer.flush();
			writer.close();
			input.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
