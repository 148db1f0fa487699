/*
 * Shows one transfer Task in a list row. The constructor looks up the row's views, and
 * refresh(Task) stores the task and redraws the time, sizes, progress, status text, operation icon
 * and thumbnail. Each status picks the operation icon and whether it shows; Run shows live speed,
 * and the other statuses show the task's notify_msg.
 */
package irs.Cloud;

import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbeza.cardinal.genie.GenieApplication;

import irs.TinView.R;

import java.text.SimpleDateFormat;

public class TaskViewHolder implements View.OnClickListener {
	private TextView
			tv_datetime,
			tvProgress,
			file_size;
	public TextView netSpeed, name;
	private Button btn_open;
	public ImageView iv_operation, iv_Checked_header;
	public ImageView icon;
	private ProgressBar pbProgress;

	private Task task;

	public TaskViewHolder(View view){
		this.icon = view.findViewById(R.id.iv_thumbnail);
		this.name = view.findViewById(R.id.tv_file_name);
		this.file_size = view.findViewById(R.id.tv_file_size);
		this.tvProgress =  view.findViewById(R.id.tv_progress_size);
		this.netSpeed =  view.findViewById(R.id.tv_networkSpeed);
		this.pbProgress =  view.findViewById(R.id.pb_progress);
		this.iv_Checked_header = view.findViewById(R.id.iv_Checked_header);
		this.tv_datetime = view.findViewById(R.id.tv_datetime);
		btn_open.setOnClickListener(this);
		iv_operation.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
	}


	public void refresh(Task task) {
		this.task = task;
		refresh();
	}
	/**
	 * 刷新
	 */

	private void refresh() {
		// Shows only the time of day at which the task object was created.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(task.getDateTime());
		tv_datetime.setText(time);

		String currentSize = Formatter.formatFileSize(GenieApplication.getContext(), task.getCurrentSize());
		String totalSize = Formatter.formatFileSize(GenieApplication.getContext(), task.getTotalSize());

		file_size.setText(totalSize);
		tvProgress.setText(currentSize);
		// Progress is a fraction scaled by 100, so 0.42 sets the bar to 42.
		pbProgress.setProgress((int) (task.getProgress() * 100));

		// Made visible first because the Success branch hides it; without this, a reused row would
		// stay hidden.
		iv_operation.setVisibility(View.VISIBLE);
		if(task.getTaskStatus() == TaskStatus.Wait){
			netSpeed.setText(task.notify_msg);
			iv_operation.setImageResource(R.drawable.cloud_cancel);
			btn_open.setVisibility(View.GONE);
		}else if(task.getTaskStatus() == TaskStatus.Error){
			netSpeed.setText(task.notify_msg);
			iv_operation.setImageResource(R.drawable.cloud_upload);
			btn_open.setVisibility(View.GONE);
		}else if(task.getTaskStatus() == TaskStatus.Success){
			netSpeed.setText(task.notify_msg);
			iv_operation.setImageResource(R.drawable.cloud_delete);
			btn_open.setVisibility(View.GONE);
			iv_operation.setVisibility(View.GONE);
		}else if(task.getTaskStatus() == TaskStatus.Cancel){
			netSpeed.setText(task.notify_msg);
			iv_operation.setImageResource(R.drawable.cloud_upload);
			btn_open.setVisibility(View.GONE);
		}else if(task.getTaskStatus() == TaskStatus.Run){
			btn_open.setVisibility(View.GONE);
			iv_operation.setImageResource(R.drawable.cloud_cancel);
			// Speed is shown as a formatted byte size with /s appended.
			String networkSpeed = Formatter.formatFileSize(GenieApplication.getContext(), task.getNetworkSpeed());
			netSpeed.setText(networkSpeed+"/s");
		}
		name.setText(task.getFileName());
		Bitmap icon = task.getTaskIcon();
		if(icon != null){
			this.icon.setImageBitmap(icon);
		}else{
			// With no icon, the status text is replaced by a file-deleted notice, and the previous
			// image is not cleared.
			netSpeed.setText("文件已经删除");

		}
	}

}
