/*
 * getInstance lazily creates one handler. init stores a Context and installs the handler as the
 * default for every thread, so crashes before init are not shown this way. On a crash the handler
 * logs, starts the crash screen and kills its own process, so any handler installed earlier never
 * runs.
 */
package irs.TinView;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.Obnotix.CrashActivity;

/**
 * Uncaught exceptions end on the crash screen: the exception is logged, CrashActivity is started
 * in a new task (where the user can report the log) and the crashed process is ended.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context context;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(CrashActivity.TAG, "uncaught exception in thread " + thread.getName(), ex);
        Intent intent = new Intent(context, CrashActivity.class);
        // NEW_TASK lets a non-activity Context start the screen, and CLEAR_TASK drops the
        // activities of the crashed task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
