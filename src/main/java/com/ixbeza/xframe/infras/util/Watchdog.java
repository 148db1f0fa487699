/*
 * Runs a background timer thread that checks at fixed intervals whether kicking has been called
 * within the timeout and reports state changes to a listener. While no kick arrives the listener
 * receives onTimeOut once per interval, and the first check after a fresh kick reports onResume
 * once. start launches the thread, pause and resume only mute timeout reports, and stop reports
 * onStop, ends the loop and drops the listener. onStart, onTimeOut and onResume run on the timer
 * thread.
 */
package com.ixbeza.xframe.infras.util;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * * @Description: 看门狗计时器（用于控制连接超时时间与监听器等）
 */


public class Watchdog {

    /**
     * 看门狗事件接口
     */
    public interface WatchdogEventListener{
        /**
         * 超时事件
         */
        void onTimeOut();

        /**
         * 复位事件
         */
        void onResume();

        /**
         * 看门狗启动事件
         */
        void onStart();

        /**
         * 看门狗停止事件
         */
        void onStop();
    }

    //看门狗事件监听器弱引用
    private WeakReference<WatchdogEventListener> wrTimerOutListener;
    //看门狗事件监听器
    private WatchdogEventListener timerOutListener;

    //超时计时，单位：毫秒(ms)
    private long timeOutTicks = 1000L;
    //上次喂狗计时
    private long kickingTicks;
    //超时状态
    private boolean isTimeout;
    //运行状态
    private boolean runState;
    //暂停计时
    private boolean runPause;

    //计时器线程
    private Thread timerThread;
    private final Object kickingLocker = new Object();

    /**
     * 设置看门狗监听器（可弱引用）
     *
     * @param listener 看门狗事件监听器
     */
    public void setTimerOutListener(WatchdogEventListener listener){
        // A null listener is ignored and keeps the previous one.
        if(listener != null){
            wrTimerOutListener = new WeakReference<>(listener);
            timerOutListener = wrTimerOutListener.get();
        }
    }

    /**
     * 设置超时时间ticks，单位：毫秒(ms)
     *
     * @param timeOutTicks 超时时间ticks，单位：毫秒(ms)
     */
    public void setTimeOutTicks(long timeOutTicks){
        // Read on each loop pass, so a change applies from the next wait.
        this.timeOutTicks = timeOutTicks;
    }

    /**
     * 看门狗启动
     */
    public void start(){
        // Repeated start calls while running do nothing.
        if(runState){
            return;
        }
        runState = true;
        timerThread = new Thread(()->{
            try{
                WatchdogEventListener listener = timerOutListener;
                if(listener != null){
                    listener.onStart();
                }
                //设置计时与超时时长
                kickingTicks = SystemClock.elapsedRealtime();
                while(runState){
                    try {
                        // 没有喂狗的时候超时一直返回
                        synchronized (kickingLocker) {
                            // Blocks for up to one timeout; kicking only updates the timestamp, so
                            // each pass normally lasts the full timeout, and stop's interrupt ends
                            // the wait with an exception caught below.
                            kickingLocker.wait(timeOutTicks);
                        }
                        //当前计时-动作计时>=超时时间
                        if(SystemClock.elapsedRealtime() - kickingTicks >= timeOutTicks){
                            // While paused the timeout is neither flagged nor reported, but the
                            // resume branch below still runs.
                            if(runPause){
                                continue;
                            }
                            isTimeout = true;
                            WatchdogEventListener timeOutListener = timerOutListener;
                            if(timeOutListener!=null){
                                timeOutListener.onTimeOut();
                            }
                        }else{
                            if(isTimeout){
                                isTimeout = false;
                                WatchdogEventListener resumeListener = timerOutListener;
                                if(resumeListener!=null){
                                    resumeListener.onResume();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Catching per pass keeps the loop alive after an interrupt or a listener
                        // error; the loop ends only once runState is false.
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        });
        timerThread.setName("Watchdog");
        timerThread.start();
    }

    /**
     * 暂停方法
     */
    public void pause(){
        runPause = true;
    }

    /**
     * 恢复方法
     */
    public void resume(){
        runPause = false;
    }

    /**
     * 停止方法
     */
    public void stop(){
        // onStop runs on the calling thread before the loop is told to end.
        if(timerOutListener != null){
            timerOutListener.onStop();
        }
        if(runState){
            runState = false;
        }
        if(timerThread != null){
            timerThread.interrupt();
        }
        // After stop the listener must be set again before a new start will report events.
        if(timerOutListener != null){
            wrTimerOutListener.clear();
            timerOutListener = null;
        }
    }

    /**
     * 执行喂狗操作
     */
    public void kicking(){
        // The timer thread sees this only at its next check, so recovery is reported up to one
        // timeout later.
        kickingTicks = SystemClock.elapsedRealtime();
    }
}
