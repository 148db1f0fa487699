package irs.Cloud;

/**
 * Lifecycle of a transfer task; Wait and Run count as running in Task.isRunning.
 */
public enum TaskStatus {
	Wait,				//下载等待
	Run,		  		//下载中
	Success, 			//文件下载成功
	Error,
	Cancel;
}
