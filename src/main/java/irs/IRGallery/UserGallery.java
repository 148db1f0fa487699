/*
 * Builds one user's gallery from cloud storage. synCloudGallery fetches the directories and their
 * files on a worker thread and turns each file into a GridViewItem. It posts each item to the main
 * looper, where addToGroupView files it under its header group and addToGridViewItemList merges it
 * into the flat list by name and date. Thumbnails use a separate queue: the public
 * AddThumbnailTask enqueues work only when the thumbnail file is missing, and synThumbnail drains
 * the queue on its own thread. Two boolean flags stop each sync from starting again while it is
 * still running.
 */
package irs.IRGallery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import irs.Business.FileType;
import irs.Cloud.CloudDir;
import irs.Cloud.CloudFile;
import irs.Cloud.TaskStatus;
import irs.Cloud.ThumbnailTask;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds one user's cloud files as a flat list, newest first, and as header groups. Both lists are
 * returned directly and refilled in place on the main thread as a background thread fetches.
 */
public class UserGallery {
	/**
	 * Changed only by the clear in synCloudGallery and by addToGridViewItemList, which runs on the
	 * main looper.
	 */
	private List<GridViewItem> mGridList = new ArrayList<GridViewItem>();
	/**
	 * Groups in order of creation; getNextSection gives each new group a section number one above
	 * the largest in use.
	 */
	private List<GridViewGroupItem> mGridGroupList = new ArrayList<GridViewGroupItem>();
	/**
	 * Replaced as a whole by the worker thread on each cloud sync.
	 */
	private List<CloudDir> cloudDirList = new ArrayList<CloudDir>();
	private String userCode;
	/**
	 * Pending thumbnail tasks. Adds and removals lock this list's own monitor.
	 */
	private List<ThumbnailTask> thumbnailTasks = new ArrayList<ThumbnailTask>();
	/**
	 * While this is true, a second call returns at once, before it clears the lists.
	 */
	private boolean isSynCloudWorking = false;
	private boolean isSynThumbnailWorking = false;

	public UserGallery(String userCode) {
		this.userCode = userCode;
	}

	public List<GridViewItem> getGridItemList() {
		return mGridList;
	}

	public List<GridViewGroupItem> getGridGroupList() {
		return mGridGroupList;
	}

	/**
	 * Expects the "yyyy-MM-dd HH:mm:ss" form. On a malformed string it prints the trace and
	 * returns null, and that null is what setDateTime receives.
	 */
	private Date stringToDate(String dateStr) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date result = null;
		try {
			result = formatter.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * If callback is on the main looper, message 2002 is queued after every posted item, so both
	 * lists are complete when it is handled. The message is sent even if the directory fetch
	 * threw.
	 */
	public void synCloudGallery(final Handler callback) {
		if (this.isSynCloudWorking) {
			return;
		}
		isSynCloudWorking = true;
		// Clearing before the thread starts means a refresh begins from empty lists instead of
		// merging into the previous result.
		mGridGroupList.clear();
		mGridList.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				try {

					cloudDirList = CloudGallery.getInstance()
							.SynCloudDirWithUserCode(userCode);

					for (int index = 0; index < cloudDirList.size(); index++) {
						CloudDir dir = cloudDirList.get(index);
						// A failure in one directory's synFiles is swallowed, so that directory's
						// getFiles is still read and the remaining directories still load.
						try {
							dir.synFiles();
						} catch (Exception e) {
						}
						List<CloudFile> files = dir.getFiles();
						for (int index1 = 0; index1 < files.size(); index1++) {
							CloudFile file = files.get(index1);
							GridViewItem item = new GridViewItem();
							item.isUseShare = true;
							item.sTag = file.searcher_tag;
							item.cloudFile = file;
							item.cloud_uuid = file.uuid;
							item.name = file.get_file_name();
							item.isVideo = file.file_type
									.equalsIgnoreCase(FileType.Video.toString());
							item.isMp4 = file.file_type
									.equalsIgnoreCase(FileType.MP4.toString());
							item.fileType = file.file_type;
							item.setIsCloudFile(true);
							item.time = file.create_time;
							item.setDateTime(stringToDate(file.create_time));
							item.set_thumbnail_path(file
									.get_local_file_thumbnail_path());
							item.isNeedSyn = true;
							// Grouping runs first so item.section is set before the item enters
							// the flat list; both on the main thread, where the lists are read.
							mainHandler.post(() -> {
								try {
									addToGroupView(item);
									addToGridViewItemList(item);
								} catch (Exception e) {
									e.printStackTrace();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reset on the worker thread after the walk, even after an exception, so a later
				// call can start a new sync.
				isSynCloudWorking = false;
				if (callback != null) {
					Log.e("IRGalleryHandler", "sendMsg=MSG_SYN_CLOUD_GALLERY");
					callback.sendEmptyMessage(2002);
				}
			}
		}).start();
	}

	/**
	 * Each pass starts tasks from the head of the queue until five are in runTaskList, then drops
	 * the finished ones. For example, with 7 queued, the first pass starts 5 and leaves 2, and as
	 * tasks finish, later passes start the last 2.
	 */
	public void synThumbnail() {
		if (isSynThumbnailWorking) {
			return;
		}
		isSynThumbnailWorking = true;
		final List<ThumbnailTask> runTaskList = new ArrayList<ThumbnailTask>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					// The loop ends once the queue is empty even if started tasks are unfinished.
					// Because the flag is then cleared, the next AddThumbnailTask restarts the
					// loop.
					if (thumbnailTasks.size() == 0) {
						break;
					}
					int maxThreads = 5;
					int runTaskSize = runTaskList.size();
					int taskSize = thumbnailTasks.size();
					while (runTaskSize < maxThreads && taskSize > 0) {
						ThumbnailTask task = thumbnailTasks.get(0);
						task.execute();
						runTaskList.add(task);
						// Locked against the private AddThumbnailTask, which scans and appends
						// under the same monitor.
						synchronized (thumbnailTasks) {
							thumbnailTasks.remove(task);
						}
						runTaskSize = runTaskList.size();
						taskSize = thumbnailTasks.size();
					}
					// Walking backwards lets remove(i) work without skipping the element that
					// shifts into slot i.
					for (int i = runTaskList.size() - 1; i >= 0; i--) {
						ThumbnailTask task = runTaskList.get(i);
						if (task.isFinished()) {
							runTaskList.remove(i);
						}
					}
				}
				isSynThumbnailWorking = false;
			}
		}).start();
	}

	public void AddThumbnailTask(GridViewItem item) {
		File f = new File(item.get_thumbnail_path());
		if (!f.exists()) {
			AddThumbnailTask(new ThumbnailTask(item));
		}
	}

	/**
	 * An equal task still in Run or Wait blocks the new one, but an equal task in any other status
	 * does not. synThumbnail is called only after an append.
	 */
	private void AddThumbnailTask(ThumbnailTask task) {
		synchronized (thumbnailTasks) {
			for (int i = 0; i < thumbnailTasks.size(); i++) {
				if (thumbnailTasks.get(i).equals(task)) {
					if (thumbnailTasks.get(i).getTaskStatus() == TaskStatus.Run
							|| thumbnailTasks.get(i).getTaskStatus() == TaskStatus.Wait) {
						return;
					}
				}
			}
			thumbnailTasks.add(task);
		}
		synThumbnail();
	}

	/**
	 * Matches titles ignoring case and returns null when no group has that header.
	 */
	private GridViewGroupItem getGroupItem(String header) {
		GridViewGroupItem item = null;
		for (int i = 0; i < mGridGroupList.size(); i++) {
			if (mGridGroupList.get(i).getTitle().equalsIgnoreCase(header)) {
				return mGridGroupList.get(i);
			}
		}
		return item;
	}

	/**
	 * Gives 0 for an empty list. For example, sections 0, 1 and 3 give 4.
	 */
	private int getNextSection() {
		int section = -1;
		for (int i = 0; i < mGridGroupList.size(); i++) {
			if (section < mGridGroupList.get(i).getSection()) {
				section = mGridGroupList.get(i).getSection();
			}
		}
		section = section + 1;
		return section;
	}

	private void addToGroupView(GridViewItem item) {
		GridViewGroupItem g_item = getGroupItem(item.getHeader());
		if (g_item == null) {
			g_item = new GridViewGroupItem(item.getHeader(), getNextSection());
			mGridGroupList.add(g_item);
		}
		// The item keeps its group's section number when it is added to the flat list.
		item.section = g_item.getSection();
		g_item.addChild(item);
	}

	/**
	 * A cloud item whose name, ignoring case, is already listed only marks that entry as synced
	 * and is not added. A non-cloud item with an id other than -1 and a non-empty cloud_uuid
	 * replaces a same-named entry and is marked synced.
	 */
	private void addToGridViewItemList(GridViewItem item) {
		if (mGridList.size() == 0) {
			mGridList.add(item);
			return;
		} else {
			if (item.is_cloud_file) {
				for (int i = 0; i < mGridList.size(); i++) {
					GridViewItem _item = mGridList.get(i);
					if (_item.name.equalsIgnoreCase(item.name)) {
						_item.setIsSyn(true);
						return;
					}
				}
			} else {
				if (item.getId() != -1) {
					if (!item.cloud_uuid.equalsIgnoreCase("")) {
						for (int i = 0; i < mGridList.size(); i++) {
							GridViewItem _item = mGridList.get(i);
							if (_item.name.equalsIgnoreCase(item.name)) {
								item.is_syn = true;
								mGridList.set(i, item);
								return;
							}
						}
					}
				}
			}
		}
		// An item older than the last entry is appended; otherwise it goes before the first entry
		// that is not newer. For example, with times 30, 20, 10 and a new 20, the scan inserts at
		// index 1, giving 30, new 20, 20, 10.
		if (mGridList.get(mGridList.size() - 1).getDateTime().getTime() > item
				.getDateTime().getTime()) {
			mGridList.add(item);
		} else {
			for (int i = 0; i < mGridList.size(); i++) {
				GridViewItem _item = mGridList.get(i);
				long item_time = item.getDateTime().getTime();
				long _item_time = _item.getDateTime().getTime();
				if (item_time >= _item_time) {
					mGridList.add(i, item);
					return;
				}
			}
		}
	}
}
