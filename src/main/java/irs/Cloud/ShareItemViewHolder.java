/*
 * Wraps one share-list row. initViewHolder finds the child views and wires the delete, share and
 * download buttons; refreshView fills them from a ShareItem and keeps that item for the click
 * handlers. Items shared by the current user show the share button, while received ones show the
 * sender and a download button instead. Delete asks for confirmation before calling ShareHandler,
 * and share opens a bottom dialog that routes the chosen target to ShareHandler or
 * ShareToFriendActivity. initViewHolder must run before refreshView, and clicks before the first
 * refreshView act on a null item.
 */
package irs.Cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.ToastHandler;

import irs.IRGallery.IRGalleryHandler;
import irs.TinView.R;
import irs.TinView.ShareToFriendActivity;

public class ShareItemViewHolder {

	private View  ll_from;
	private TextView tv_from;
	private ImageView iv_thumbnail;
	private TextView tv_fileName;
	private TextView tv_shareTime;

	private View rl_delete;
	private View rl_share;
	private View rl_download;
	private ShareItem shareItem;

	public ShareItemViewHolder(Context context) {
		this.context = context;
	}

	public void initViewHolder(View view){
		ll_from = view.findViewById(R.id.ll_from);
		tv_from = view.findViewById(R.id.tv_from);
		iv_thumbnail = view.findViewById(R.id.iv_thumbnail);
		tv_fileName = view.findViewById(R.id.tv_file_name);
		tv_shareTime = view.findViewById(R.id.tv_share_time);
		rl_delete = view.findViewById(R.id.rl_delete);
		rl_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doDelete();
			}
		});

		tv_from = view.findViewById(R.id.tv_from);
		rl_share = view.findViewById(R.id.rl_share);
		rl_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShareDialog();
			}
		});
		rl_download = view.findViewById(R.id.rl_download);
		rl_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Download returns false when it does not queue the item; the toast then says the
				// file is already downloading, and otherwise says it was added to the download
				// list.
				if(IRGalleryHandler.getInstance().Download(shareItem)){
					ToastHandler.toastMsg_SHORT(context, "已经添加至下载列表");
				}else{
					ToastHandler.toastMsg_SHORT(context, "文件正在下载");
				}
			}
		});
		
	}

	private void doDelete() {

		new AlertDialog.Builder(context)
		.setTitle(GenieApplication.GetResourceString(R.string.dialog_notify))
		.setMessage(GenieApplication.GetResourceString(R.string.share_view_delete_notify))
		.setPositiveButton(GenieApplication.GetResourceString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int whichButton) {  
		    	ShareHandler.getInstance().delete(shareItem);  
		    }  
		})  
		.setNegativeButton(GenieApplication.GetResourceString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {  
		    // No action needed: clicking an AlertDialog button dismisses the dialog by itself.
		    public void onClick(DialogInterface dialog, int whichButton) {  
		        //取消按钮事件  
		    }  
		})  
		.create().show();
	}

	/**
	 * Also called from ShareItem's download callback once the thumbnail file exists, which redraws
	 * the row with the image.
	 */
	public void refreshView(ShareItem shareItem){
		this.shareItem = shareItem;
		tv_fileName.setText(shareItem.fileName);
		tv_shareTime.setText(shareItem.shareTime);
		Bitmap thumbnail = shareItem.getThumbnail();
		// When the thumbnail is not cached yet, the image is cleared until the download callback
		// calls this method again.
		if(thumbnail != null){
			iv_thumbnail.setImageBitmap(thumbnail);
		} else {
			iv_thumbnail.setImageDrawable(null);
		}
		// Visibility is set in both branches so a recycled row never keeps the layout of the
		// previous item.
		if(shareItem.fromMe){
			ll_from.setVisibility(View.GONE);
			rl_download.setVisibility(View.GONE);
			rl_share.setVisibility(View.VISIBLE);
		}else{
			tv_from.setText(shareItem.fromUser);
			ll_from.setVisibility(View.VISIBLE);
			rl_download.setVisibility(View.VISIBLE);
			rl_share.setVisibility(View.GONE);
		}
	}

	private Context context;

	private void showShareDialog() {

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_view, null);
		final Dialog dialog = new Dialog(context, R.style.share_dialog);
		dialog.setContentView(view);
		dialog.show();
		// One listener serves all six buttons and maps the clicked id to a target; copy-link and
		// any unknown id fall to Default, which shares nothing and only closes the dialog.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareType shareType;
				switch (v.getId()) {
					case R.id.ll_wx: //微信分享
						shareType = ShareType.Tencent_MM;
						break;
					case R.id.ll_pyq: //朋友圈
						shareType = ShareType.Tencent_MM_TimeLine;
						break;
					case R.id.ll_qq: //QQ
						shareType = ShareType.Tencent_MobileQQ;
						break;
					case R.id.ll_getIr:
						shareType = ShareType.Friend;
						break;
					case R.id.ll_copy: //复制链接
						shareType = ShareType.Default;
						break;
					case R.id.share_cancel_btn:// 取消，关闭窗口
						dialog.dismiss();
						return;
					default:
						shareType = ShareType.Default;
				}
				if(shareType == ShareType.Friend){
					// The item is handed over through a static field, since only the activity
					// class goes into the Intent.
					ShareToFriendActivity.shareItem = shareItem;
					Intent intent = new Intent(context, ShareToFriendActivity.class);
					context.startActivity(intent);
				}else if(shareType != ShareType.Default){
					ShareHandler.getInstance().share(context,shareItem, shareType);
				}
				
				dialog.dismiss();

			}
		};
		view.findViewById(R.id.ll_wx).setOnClickListener(listener);
		view.findViewById(R.id.ll_pyq).setOnClickListener(listener);
		view.findViewById(R.id.ll_qq).setOnClickListener(listener);
		view.findViewById(R.id.ll_getIr).setOnClickListener(listener);
		view.findViewById(R.id.ll_copy).setOnClickListener(listener);
		Button btnCancel = view.findViewById(R.id.share_cancel_btn);
		btnCancel.setOnClickListener(listener);

		// Zero padding, full width and bottom gravity make the dialog span the bottom of the
		// screen like a sheet; these are applied after show, on the live window.
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}
}
