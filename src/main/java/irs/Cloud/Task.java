/*
 * Holds the display state of one transfer task. Sizes, progress, speed, status and message are
 * protected fields read through getters, and retry, cancel and execute do nothing in this class.
 * The icon comes from the linked grid item's thumbnail file whenever a grid item is set.
 */
package irs.Cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import irs.DataBase.GalleryItemObject;
import irs.IRGallery.GridViewItem;

import java.io.File;
import java.util.Date;

public class Task {
	protected String fileName;
	/**
	 * Set when the task object is created; TaskViewHolder shows it as the task's time.
	 */
	private Date dateTime = new Date();
	protected Bitmap taskIcon = null;
	protected long currentSize;
	protected long totalSize;
	protected float progress;
	protected long networkSpeed;
	protected String taskId;
	protected TaskStatus taskStatus;
	protected GalleryItemObject itemObject;
	
	public GridViewItem tagGridViewItem;
	
	public boolean isSelected;
	
    public Bitmap getTaskIcon() {
    	// A linked grid item takes priority: a missing thumbnail file returns null even if
    	// taskIcon is set.
    	if(tagGridViewItem != null){
    		String thumbnail_path = tagGridViewItem.get_thumbnail_path();
			File file = new File(thumbnail_path);
			if(file.exists()){
				return BitmapFactory.decodeFile(thumbnail_path);
			}else{
				return null;
			}
		}
        return taskIcon;
    }

    public String notify_msg;
	public String getFileName() {
		return fileName;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public float getProgress() {
		return progress;
	}

	public long getNetworkSpeed() {
		return networkSpeed;
	}

	public String getTaskId() {
		return taskId;
	}

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}
	
	public GalleryItemObject getItemObject() {
		return itemObject;
	}

	public boolean isRunning(){
		// Waiting counts as running, so a queued task is treated like an active one.
		return taskStatus == TaskStatus.Run || taskStatus == TaskStatus.Wait;
	}

	public void retry() {

	}

	public void cancel() {
		
	}

	public void execute() {

	}
}
