/*
 * Stores the stack trace of an uncaught exception in the app's private preferences under the key
 * "exStackTrace", then passes the exception to the handler that was the default when this object
 * was built. Because the constructor captures that previous default, an instance must be created
 * before it is installed as the new default.
 */
package jp.co.zenvanex.urlscheme;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    private Context mContext;

    public CustomUncaughtExceptionHandler(Context context) {
        mContext = context;
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // デフォルトのキャッチ処理を取得
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        String exStackTrace = errors.toString();
        // commit writes synchronously, so the trace is stored before control passes to the
        // previous handler.
        mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit().putString("exStackTrace", exStackTrace).commit();
        // 親の処理（アプリを終了する）
        mDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
    }
}
