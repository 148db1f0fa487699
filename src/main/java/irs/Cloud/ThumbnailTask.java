/*
 * Runs a DownloadTask that fetches one thumbnail and writes its local path into the grid item
 * waiting for it. It can be built from a grid item, from an existing DownloadTask, or from a grid
 * item plus a DownloadFile. execute starts the download only while the task waits, and isFinished
 * turns true on success or error.
 */
package irs.Cloud;

import android.util.Log;

import irs.IRGallery.GridViewItem;

public class ThumbnailTask{
	private GridViewItem viewItem = null;
	private boolean isFinished = false;
	
	private CloudFile file;
	private DownloadFile downloadFile;
	private DownloadTask task;
	
	public ThumbnailTask(DownloadTask downTask){
		this.downloadFile = downTask.downloadFile;
		this.task = downTask;
	}
	
	public ThumbnailTask(GridViewItem item){
		this.file = item.cloudFile;
		this.viewItem = item;
		
		// Without a cloud file no task is made, so the status reads Error, isFinished is true and
		// execute does nothing.
		if(file != null){
			file.set_down_type("thumbnail");
			this.downloadFile = new DownloadFile(file);
			this.task = new DownloadTask(downloadFile);
		}
	}
	public ThumbnailTask(GridViewItem item , DownloadFile downFileBean) {
		this.viewItem = item;
		this.downloadFile = downFileBean;
		task = new DownloadTask(downFileBean);
	}
	
	public TaskStatus getTaskStatus(){
		return task!=null?task.getTaskStatus():TaskStatus.Error;
	}
	
	public void execute(){
		if(task != null && task.getTaskStatus() == TaskStatus.Wait){
			isFinished = false;
			task.setDownloadTaskListener(new DownloadTaskListener() {
				
				@Override
				public void onSuccess() {
					isFinished = true;
					Log.d("ThumbnailTask", "onSuccess...");
					
					if(viewItem!=null){
						viewItem.set_thumbnail_path(downloadFile.getFilePath());
					}
				}
				
				@Override
				public void onProgress(long totalSize, long currentSize, float progress, long networkSpeed) {
				}
				
				@Override
				public void onError() {
					Log.d("ThumbnailTask", "onError...");
					isFinished = true;
				}
			});
			task.execute();
		}
	}
	
	
	public boolean isFinished(){
		return task==null?true:isFinished;
	}
	
	@Override
	 public boolean equals(Object obj) {
	        ThumbnailTask miniDownloadTaskBean = (ThumbnailTask) obj;
	        // Two tasks are equal when their download file names match ignoring case, so list
	        // lookups treat tasks for the same file as one.
	        if (miniDownloadTaskBean.downloadFile.getFileName().equalsIgnoreCase(downloadFile.getFileName())) {
	            return true;
	        } else return false;
	    }
}
