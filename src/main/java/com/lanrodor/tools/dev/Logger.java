package com.lanrodor.tools.dev;

import android.util.Log;

import java.util.Arrays;

/**
 * Simple logging utility class, allows logging to various log levels using String.format.
 * 
 */
public class Logger {

	private static final String LOG_TAG = "MyRockingApp";

	/**
	 * write a log message at DEBUG level, supports String.format use cases 
	 * and logging of trailing Throwable 
	 */
	public static void d(final String message, final Object... messageArgs) {
		// A Throwable passed as the last argument has its stack trace appended instead of being
		// formatted.
		log(Log.DEBUG, false, message, messageArgs);
	}

	/**
	 * write a log message at DEBUG level, supports String.format use cases 
	 * and logging of trailing Throwable 
	 */
	public static void debugEntire(final String message, final Object... messageArgs) {
		// Splits output into several entries so messages over ENTRY_MAX_LEN are not cut off by
		// logcat.
		log(Log.DEBUG, true, message, messageArgs);
	}

	/**
	 * write a log message at INFO level, supports String.format use cases 
	 * and logging of trailing Throwable 
	 */
	public static void i(final String message, final Object... messageArgs) {
		log(Log.INFO, false, message, messageArgs);
	}

	/**
	 * write a log message at WARNING level, supports String.format use cases 
	 * and logging of trailing Throwable 
	 */
	public static void w(final String message, final Object... messageArgs) {
		log(Log.WARN, false, message, messageArgs);
	}

	/**
	 * write a log message at ERROR level, supports String.format use cases 
	 * and logging of trailing Throwable 
	 */
	public static void e(final String message, final Object... messageArgs) {
		log(Log.ERROR, false, message, messageArgs);
	}

	/**
	 * log at specific level
	 */
	private static void log(final int logLevel, boolean ignoreLimit, final String message, final Object... messageArgs) {

		String logMsg;
		if (messageArgs == null || messageArgs.length <= 0
				|| !(messageArgs[messageArgs.length-1] instanceof Throwable)) {
			logMsg = formatMessage(message, messageArgs);
		} else {
			final Object[] args = Arrays.copyOf(messageArgs, messageArgs.length - 1);
			final Throwable throwable = (Throwable) messageArgs[messageArgs.length - 1];
			logMsg = formatMessage(message, args) + "\n" + Log.getStackTraceString(throwable);
		}

		if (ignoreLimit) {
			while (!logMsg.isEmpty()) {
				// Prefers to break at the last newline at or before index 4000, so a short
				// multi-line message is still split at its final newline.
				int lastNewLine = logMsg.lastIndexOf('\n', ENTRY_MAX_LEN);
				int maxIndex = lastNewLine != -1 ? lastNewLine: Math.min(ENTRY_MAX_LEN, logMsg.length());
				Log.println(logLevel, LOG_TAG, logMsg.substring(0, maxIndex));
				if (lastNewLine != -1) {
					// Skips the newline itself so it does not start the next chunk.
					logMsg = logMsg.substring(++maxIndex);
				} else {
					// No newline in range: cuts a hard 4000-character chunk.
					logMsg = logMsg.substring(maxIndex);
				}
			}
		} else {
			Log.println(logLevel, LOG_TAG, logMsg);
		}
	}

	private static final int ENTRY_MAX_LEN = 4000;

	private static String formatMessage(final String message, final Object... messageArgs) {
		String result;
		try {
			// "{}" placeholders are turned into %s, so "id {} of {}" works like "id %s of %s".
			result = String.format(message.replaceAll("\\{\\}", "%s"), messageArgs);
		} catch (Exception e) {
			// Any formatting exception, including one from a null message, falls back to the raw
			// message followed by the argument array.
			result = message + Arrays.toString(messageArgs);
		}
		return result;
	}
}
