/*
 * Keeps a process-wide list of DownloadTasks and runs at most five at once. addTask ignores an id
 * that already has a waiting or running task, appends the task, then starts a background thread if
 * none is running and something is waiting. Once a second the thread takes the list lock, counts
 * running tasks and calls execute on waiting tasks in insertion order until five run. Finished
 * tasks stay in the list until deleteTask cancels and removes them.
 */
package irs.Cloud;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskManager {
    private List<DownloadTask> tasks;
    /**
     * Created lazily on the first getInstance call.
     */
    private static DownloadTaskManager instance;
    private boolean taskManagerThreadRun;
    /**
     * Upper limit on tasks in Run status at the same time.
     */
    private final static int TASK_RUN_COUNT = 5;
    public static DownloadTaskManager getInstance(){
        if (instance == null){
            instance = new DownloadTaskManager();
        }
        return instance;
    }
    private DownloadTaskManager(){
        this.tasks = new ArrayList<>();
        this.taskManagerThreadRun = false;
    }

    /**
     * Returns a new list in reverse insertion order, so the newest task comes first.
     */
    public List<DownloadTask> getAllTasks(){
        List<DownloadTask> _tasks = new ArrayList<>();
        for (int i =this.tasks.size() -1 ; i >=0 ; i --){
            _tasks.add(this.tasks.get(i));
        }
        return _tasks;
    }
    public void deleteTask(String taskId){
        synchronized (this.tasks){
            // Walks backward so that removing index i does not skip the next element; every task
            // whose id matches, ignoring case, is cancelled and removed.
            for (int i = this.tasks.size() - 1 ; i >= 0; i --) {
                DownloadTask task = this.tasks.get(i);
                if (task.getTaskId().equalsIgnoreCase(taskId)){
                    task.cancel();
                    this.tasks.remove(i);
                }
            }
        }
    }

    public boolean isTaskExist(String taskId){
        synchronized (this.tasks){
            for (int i =0 ; i < this.tasks.size(); i ++){
                DownloadTask task = this.tasks.get(i);
                // Ids match when they are the same reference or equal; a null id matches only a
                // null id.
                boolean sameId = task.getTaskId() == taskId || (taskId != null && taskId.equals(task.getTaskId()));
                // Tasks in Success, Error or Cancel do not block a new task with the same id, so a
                // failed file can be queued again beside its old entry.
                if (sameId && (task.getTaskStatus() == TaskStatus.Wait || task.getTaskStatus() == TaskStatus.Run)){
                    return true;
                }
            }
            return false;
        }
    }

    public void addTask(DownloadTask task){
        if (isTaskExist(task.getTaskId())){
            return;
        }
        synchronized (this.tasks){
            this.tasks.add(task);
        }
        runTaskManagerThread();
    }

    private int getWaitTaskCount(){
        int count = 0;
        synchronized (this.tasks){
            for (int i =0 ; i < this.tasks.size(); i ++){
                DownloadTask task =this.tasks.get(i);
                if (task.getTaskStatus() == TaskStatus.Wait){
                    count += 1;
                }
            }
        }
        return count;
    }

    private int getRunTaskCount(){
        int count = 0;
        synchronized (this.tasks){
            for (int i =0 ; i < this.tasks.size(); i ++){
                DownloadTask task = this.tasks.get(i);
                if (task.getTaskStatus() == TaskStatus.Run){
                    count += 1;
                }
            }
        }
        return count;
    }

    private void runTaskManagerThread(){
        // The flag keeps a second scheduler thread from starting, and no thread starts while
        // nothing is waiting.
        if (this.taskManagerThreadRun == false && getWaitTaskCount() > 0){
            this.taskManagerThreadRun = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    do {
                        synchronized (tasks){
                            // getRunTaskCount takes the same lock again, which works because Java
                            // monitors are reentrant.
                            int runTaskCount = getRunTaskCount();
                            if (runTaskCount < TASK_RUN_COUNT){
                                // Example: with 3 running and 4 waiting, the first two waiting
                                // tasks run, the count reaches 5 and the loop breaks; the other
                                // two wait for a later pass.
                                for (int i = 0; i < tasks.size(); i++) {
                                    DownloadTask task = tasks.get(i);
                                    if (task.getTaskStatus() == TaskStatus.Wait) {
                                        runTaskCount +=1;
                                        // execute sets Run before returning, so a task is not
                                        // counted as waiting again on the next pass.
                                        task.execute();
                                        if (runTaskCount == TASK_RUN_COUNT){
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            // One-second pause between scheduling passes.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }while (taskManagerThreadRun);
                }
            }).start();
        }
    }

}
