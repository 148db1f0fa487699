/*
 * Keeps one shared list of upload tasks and starts them in the background, with at most five
 * running at once. addTask adds a task unless one with the same id is already running, then makes
 * sure the scheduler thread is started. Each second that thread starts waiting tasks in list
 * order. Finished, failed and cancelled tasks stay in the list until deleteTask removes them, so a
 * task put back to Wait by retry() is picked up on a later pass.
 */
package irs.Cloud;

import java.util.ArrayList;
import java.util.List;

public class UploadTaskManager {
    private static UploadTaskManager instance = null;
    /**
     * Creates the single instance lazily on first call.
     */
    public static UploadTaskManager getInstance()
    {
        if (instance == null)
            instance = new UploadTaskManager();
        return instance;
    }
    private UploadTaskManager()
    {
    }

    private List<UploadTask> uploadTasks = new ArrayList<UploadTask>();
    /**
     * Returns a new list in reverse insertion order, so the newest task comes first.
     */
    public List<UploadTask> getAllTasks() {
        List<UploadTask> retValue = new ArrayList<UploadTask>();
        for (int i = uploadTasks.size()-1; i >=0 ; i--) {
            retValue.add(uploadTasks.get(i));
        }
        return retValue;
    }
    public void deleteTask(String TaskId)
    {
        synchronized (uploadTasks)
        {
            // Walking backwards lets remove(i) run without skipping the element that slides into
            // index i.
            for (int i = uploadTasks.size() - 1; i >= 0; i--) {
                UploadTask task = uploadTasks.get(i);
                // Every task with a matching id is cancelled and removed; it is cancelled before
                // removal so its request is aborted.
                if (task.getTaskId().equalsIgnoreCase(TaskId)) {
                    task.cancel();
                    uploadTasks.remove(i);
                }
            }
        }
    }

    // 任务存在且正在运行时返回 true
    public  boolean isTaskExist(String TaskId)
    {
        synchronized (uploadTasks)
        {
            // Ids match case-insensitively, and only the first match decides the result.
            for (int i = 0; i < uploadTasks.size(); i++) {
                UploadTask task = uploadTasks.get(i);
                if (task.getTaskId().equalsIgnoreCase(TaskId)) {
                    return task.isRunning();
                }
            }
        }
        return false;
    }
    private boolean taskManagerThreadRun = false;
    public void addTask(UploadTask task)
    {
        // A task whose existing twin is waiting, finished or failed still gets added, because
        // isTaskExist reports only running tasks.
        if (isTaskExist(task.getTaskId()))
        {
            return;
        }
        synchronized (uploadTasks) {
            uploadTasks.add(task);
        }
        runTaskManagerThread();
    }
    private int getWaitTaskCount()
    {
        int nWaitTaskCount = 0;
        synchronized (uploadTasks) {
            for (int i = 0; i < uploadTasks.size(); i++) {
                if (uploadTasks.get(i).getTaskStatus()==TaskStatus.Wait) {
                    nWaitTaskCount++;
                }
            }
        }
            return nWaitTaskCount;
    }
    private int getRunTaskCount()
    {
        int nRunTaskCount = 0;
        synchronized (uploadTasks) {
            for (int i = 0; i < uploadTasks.size(); i++) {
                if (uploadTasks.get(i).getTaskStatus() == TaskStatus.Run) {
                    nRunTaskCount++;
                }
            }
        }
        return nRunTaskCount;
    }
    private static final int TASK_RUN_COUNT = 5;
    private void runTaskManagerThread()
    {
        // 如果已经运行中
        if (taskManagerThreadRun) {
            return;
        }
        if (getWaitTaskCount()==0)
        {
            return;
        }
        taskManagerThreadRun = true;
        Thread taskManagerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    synchronized (uploadTasks) {
                        // The monitor on uploadTasks is reentrant, so getRunTaskCount can lock it
                        // again inside this block.
                        int nRunTaskCount = getRunTaskCount();
                        if (nRunTaskCount < TASK_RUN_COUNT) {
                            for (int i = 0; i < uploadTasks.size(); i++) {
                                UploadTask task = uploadTasks.get(i);
                                // Example: with 3 running and 4 waiting, the first two waiting
                                // tasks start, the count reaches 5 and the loop breaks. execute()
                                // sets Run before returning, so the next pass counts them as
                                // running.
                                if (task.getTaskStatus() == TaskStatus.Wait) {
                                    nRunTaskCount++;
                                    task.execute();
                                    if (nRunTaskCount == TASK_RUN_COUNT) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    try {
                        // Polls once a second; no wakeup comes from addTask or from a task
                        // finishing.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }while(taskManagerThreadRun);
            }
        });
        taskManagerThread.start();
    }
}
