/*
 * Models one shared cloud file and keeps its cached thumbnail in step with the list row that shows
 * it. setViewHolder binds a row holder and records, in a static weak map, which item that holder
 * shows last. getThumbnail decodes the local JPEG, or, when it is absent, starts an async download
 * whose callback redraws the row only if the holder still shows this item. getGroupName turns
 * shareTime into a day label used for grouping.
 */
package irs.Cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.SDCardUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;

import irs.IRGallery.CloudGallery;
import irs.TinView.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ShareItem {
	public String fileName;
	public String shareTime;
	public String key;
	public String fileType;
	public String fromUser;
	public boolean fromMe = true; 
	
	/**
	 * Resolved once when the class loads; used as the label for items shared on the current day.
	 */
	private static String GROUP_TODAY = GenieApplication.GetResourceString(R.string.event_group_today);

	private ShareItemViewHolder viewHolder;
	
	/**
	 * Maps each holder to the item it was last bound to, with weak keys so discarded holders can
	 * be collected; lets a late download callback tell whether its row was recycled.
	 */
	private static final Map<ShareItemViewHolder, ShareItem> boundItems = new WeakHashMap<ShareItemViewHolder, ShareItem>();
	
	public void setViewHolder(ShareItemViewHolder viewHolder){
		this.viewHolder = viewHolder;
		if(viewHolder != null){
			boundItems.put(viewHolder, this);
		}
	}
	
	public String getThumbnailPath(){
		return SDCardUtil.combinePath(CloudGallery.getInstance().getShareDirLocal(), getThumbnailName());
	}
	
	/**
	 * Forces a .jpg extension unless the name already ends in jpg in any case: report.PNG gives
	 * report.jpg, photo.JPG stays photo.JPG, readme gives readme.jpg.
	 */
	public String getThumbnailName(){
		int dot = fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
		String thumbnailName = fileName;
		if(!ext.equalsIgnoreCase("jpg")){
			thumbnailName = (dot < 0 ? fileName : fileName.substring(0, dot)) + ".jpg";
		}
		return thumbnailName;
	}
	
	public Bitmap getThumbnail(){
		String path = getThumbnailPath();
		File file = new File(path);
		if(file.exists()){
			return BitmapFactory.decodeFile(path);
		}else{
			synThumbnail();
			return null;
		}
	}
	
	public void synThumbnail(){
		String path = getThumbnailPath();
		File file = new File(path);
		if(file.exists()){
			return;
		}
		FileCallback callBack = new FileCallback(CloudGallery.getInstance().getShareDirLocal(), getThumbnailName()) {
			@Override
			public void onSuccess(File file, Call call, Response response) {
				if(viewHolder != null && boundItems.get(viewHolder) == ShareItem.this){
					viewHolder.refreshView(ShareItem.this);
				}
			}
		};
		GetRequest request = OkGo.get(CloudHandler.getInstance().toUrl("downloadsharefile.ashx")).tag(this);
		request.params("key", key,new boolean[0]);
		request.params("type", "thumbnail",new boolean[0]);
		request.execute(callBack);
	}
	
	
	
	/**
	 * Cached after the first successful parse; stays null when parsing fails, so the next call
	 * tries again.
	 */
	private String groupName = null; 
	public String getGroupName() {
		if(groupName != null){
			return groupName;
		}
		
		SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    try {
			Date date = spf.parse(shareTime);
			SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd EEEE");
			
			String today = spf2.format(new Date(System.currentTimeMillis()));
			groupName = spf2.format(date);
			if(today.equals(groupName)){
				groupName = GROUP_TODAY;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    
		return groupName;
	}
}
