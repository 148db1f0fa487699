/*
 * Measures elapsed time for a named task and reports it through RemoteLog on a new thread.
 * SignTask reports the lap since the last lap mark and then moves the mark. Stop reports the total
 * time since Start, and Reset moves only the lap mark.
 */
package com.ixbeza.util;

public class TaskTimerUtil {
    long startTime = System.currentTimeMillis();

    long endTime = System.currentTimeMillis();

    float seconds;

    /**
     * The lap mark is zero until Start or Reset runs, so a SignTask before either of them measures
     * from the epoch.
     */
    long pause_start_time;

    String task_name;

    public TaskTimerUtil(String name){
        task_name = name;
    }

    public void Start(){
        startTime = System.currentTimeMillis();
        endTime = System.currentTimeMillis();

        pause_start_time = startTime;
    }

    public void SignTask(final String tag){
        long end_Time = System.currentTimeMillis();
        // Example: 1500 ms since the mark gives 1.5, which is sent as "run time=1.5 seconds.".
        seconds = (float)(end_Time - pause_start_time)/1000;
        SendTask(tag, "run time=" + Float.toString(seconds) + " seconds.");
        pause_start_time = System.currentTimeMillis();
    }

    private void SendTask(final String tag, final String msg){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteLog.OutPut(tag, msg);
            }
        }).start();
    }

    public void Reset(){
        pause_start_time = System.currentTimeMillis();
    }

    public void Stop(){
        endTime = System.currentTimeMillis();
        seconds = (float)(endTime - startTime)/1000;
        SendTask(task_name, "run time=" + Float.toString(seconds) + " seconds.");
    }
}
