/*
 * Logging contract with verbose, debug, info, warning and error levels, each taking a tag and a
 * message, optionally a throwable, and returning an int.
 */
package com.fenbelix.huiju.photoview.log;

public interface Logger {

  int v(String tag, String msg);

  int v(String tag, String msg, Throwable ex);

  int d(String tag, String msg);

  int d(String tag, String msg, Throwable ex);

  int i(String tag, String msg);

  int i(String tag, String msg, Throwable ex);

  int w(String tag, String msg);

  int w(String tag, String msg, Throwable ex);

  int e(String tag, String msg);

  int e(String tag, String msg, Throwable ex);

}
