/*
 * Records a thermal camera stream as a series of timed frames and turns it into a gallery video
 * file. start() attaches a listener that keeps current_frame up to date and starts a background
 * thread. That thread samples current_frame every `time` milliseconds, writing each sample's raw
 * 16-bit values to "<index>.frame" under the Record folder and its timestamp to frameTimeArray at
 * the same index. stop() ends sampling; save(Handler) then reads the spool back through addFrames
 * into the record file, stamps the start and stop times, closes the file, registers the gallery
 * item, writes the cover thumbnail and triggers a media scan. destroy() clears the spool and the
 * cached frame size.
 */
package irs.Business;

import IR.ObraLin.FrameData;
import IR.ObraLin.FrameDataType;
import IR.ObraLin.IRSIRFile;
import IR.TelroNo.SnapshotHandler;
import IR.GaltaTec.FrameChangedListener;
import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.ObraLinAdapter;
import IR.Rensabex.BinaryJNI;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.SR.UltraPixelHelper;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.ixbeza.util.MediaScanner;
import com.ixbeza.util.SDCardUtil;
import com.ixbeza.util.StringFormat;

import irs.DataBase.GalleryItemExtendObject;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordHandler {

    /**
     * Upper bound on frames per recording: the recording thread returns once frame_count reaches
     * it.
     */
    public static final int MAX_FRAME_SIZE = 1000;
    public static final int MAX_FRAME_RATE = 5;

    private static RecordHandler handler = null;

    /**
     * Latest camera frame; the recording thread and the listener both synchronize on the object
     * this field refers to.
     */
    private IRFrame current_frame;
    private IRCameraAdapter current_adapter;
    private IRSIRFile record_ir_file = null;
    private String record_file_path;
    private Bitmap cover_image = null;
    private GalleryItemObject galleryItemObject;
    /**
     * Capture time of each sample, indexed the same way as the spooled frame files.
     */
    private List<Date> frameTimeArray;

    private int frame_count = 0;
    /**
     * First spooled index that addFrames has not yet passed, so repeated calls continue where the
     * last one stopped.
     */
    private int next_frame_index = 0;
    private int record_type = 0;
    /**
     * Sampling interval in milliseconds, set through set(); 200 gives about five samples per
     * second.
     */
    private long time = 200;
    private Date startDate = null;
    private Date stopDate = null;
    /**
     * Set when a recording starts and cleared only by a successful save or by destroy, so it stays
     * true between stop() and save.
     */
    private boolean isRecordRunning;
    /**
     * Spool folder; null when it could not be created, in which case samples are counted and timed
     * but no files are written.
     */
    private String recordDir = null;

    /**
     * Frame size cached from the first spooled frame (rows, then columns) and reused for every
     * later write and read until destroy() resets it.
     */
    private int width = -1;
    private int height = -1;

    public RecordFrameChangedListener recordFrameChangedListener;

    /**
     * Updates are ignored until the first sample is taken, so the first sample is always the frame
     * passed to start().
     */
    private FrameChangedListener frameChangedListener = new FrameChangedListener() {
        @Override
        public void OnFrameChanged(IRFrame frame) {
            synchronized (current_frame) {
                if (frame_count == 0) {
                    return;
                }
                current_frame = frame;
            }
        }
    };

    public static RecordHandler getInstance() {
        if (handler == null) {
            handler = new RecordHandler();
        }
        return handler;
    }

    private RecordHandler() {

    }

    public boolean isRecordRunning() {
        return isRecordRunning;
    }

    private boolean isRecording = false;

    public boolean isRecording() {
        return isRecording;
    }

    public String getFilePath() {
        return record_file_path;
    }

    /**
     * Gives the elapsed time from the first to the latest sample as HH:MM:SS. For example,
     * 3,725,000 ms gives 1 h, the 125,000 ms left give 2 min and the 5,000 ms left give
     * "01:02:05". Before the first sample both dates are null and zeros are returned.
     */
    public String getRecordTime() {
        if (startDate == null || stopDate == null) {
            return "00:00:00";
        }
        long s = startDate.getTime();
        long difference = stopDate.getTime();
        long diff = difference - s;
        long hours = (int) (diff / (1000 * 3600));
        long minutes = (int) ((diff - hours * 1000 * 3600) / (1000 * 60));
        long secondes = (int) ((diff - hours * 1000 * 3600 - minutes * 1000 * 60) / 1000);

        return StringFormat.format("%02d", (int) hours) + ":" +
                StringFormat.format("%02d", (int) minutes) + ":" +
                StringFormat.format("%02d", (int) secondes);
    }

    public int getFrameCount() {
        return frame_count;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getStopDate() {
        return stopDate;
    }

    /**
     * Writes the record file's current state before returning it; a failed write is printed and
     * the file is still returned.
     */
    public IRSIRFile getObraLin() {
        try {
            record_ir_file.Save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record_ir_file;
    }


    /**
     * Wraps the record file in a new adapter on each call, or returns null before start() has
     * created a file.
     */
    public ObraLinAdapter getAdapter() {
        if (record_ir_file != null) {
            return new ObraLinAdapter(record_ir_file);
        }
        return null;
    }

    /**
     * 设置录像类型和帧间隔
     *
     * @param type 录像类型
     * @param time 帧间隔 毫秒
     */
    public void set(int type, long time) {
        this.record_type = type;
        this.time = time;
    }

    //获取录像类型
    public int getType() {
        return this.record_type;
    }

    //获取帧间隔
    public long getTime() {

        return this.time;
    }

    public void start(final IRCameraAdapter adapter, IRFrame frame) {
        // The dates are cleared even when a recording is already running, so getRecordTime() reads
        // zeros until the next sample.
        startDate = null;
        stopDate = null;
        if (isRecording) {
            return;
        }
        if (frame == null || adapter == null) {
            return;
        }

        current_adapter = adapter;
        current_frame = frame;
        adapter.AddFrameChangedListener(frameChangedListener);
        galleryItemObject = LocalGallery.Create(FileType.Video);
        record_file_path = galleryItemObject.getPath();
        cover_image = SnapshotHandler.takeCoverImage(adapter, frame);

        // Without a cover image the method stops here: no record file is created and no recording
        // thread starts.
        if (cover_image == null) {
            return;
        }
        record_ir_file = adapter.CreateRecordFile(record_file_path);
        LogUtil.e("Record.Width=" + record_ir_file.getWidth() + " H=" + record_ir_file.getHeight());
        isRecording = true;
        frame_count = 0;
        next_frame_index = 0;
        isRecordRunning = true;
        // During capture, frames go to this spool rather than into the record file; addFrames
        // copies them in at save time.
        recordDir = SDCardUtil.combinePath(Global.getAppFolder(), "Record");
        if (!SDCardUtil.createFolder(recordDir)) {
            recordDir = null;
        }

        frameTimeArray = new ArrayList<>();
        // 录像线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {

                    //录制第一帧前，若系统时间不为整秒，则延迟到整秒
                    if (frame_count == 0) {
                        // Aligns the first sample to a whole second: at 300 ms past the second the
                        // thread sleeps 700 ms. Listeners are then told with a count of 0 before
                        // anything is written.
                        int milliseconds = Calendar.getInstance().get(Calendar.MILLISECOND);
                        if (milliseconds > 0) {
                            try {
                                Thread.sleep(1000 - milliseconds);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (recordFrameChangedListener != null) {
                            recordFrameChangedListener.onFrameChanged(current_frame, frame_count);
                        }
                    }

                    long s1 = System.currentTimeMillis();
                    // Local copies let the loop end quietly once the file or the time list is
                    // gone, as happens to the list in destroy().
                    IRSIRFile ir_file = record_ir_file;
                    if (ir_file == null) {
                        return;
                    }
                    synchronized (current_frame) {
                        // startDate is fixed by the first sample and stopDate moves with each one.
                        // The time is added before the frame is written, so both use index
                        // frame_count.
                        if (startDate == null) {
                            startDate = new Date();
                        }
                        stopDate = new Date();
                        List<Date> times = frameTimeArray;
                        if (times == null) {
                            return;
                        }
                        times.add(stopDate);
                        // When super resolution is on in settings and the adapter supports it, the
                        // upscaled frame is spooled. If upscaling returns null, no file is written
                        // for this index, but the sample is still counted and timed, and addFrames
                        // skips it.
                        if (SetHandler.getInstance().isSuperResolutionOn() && adapter.isSuperResolutionEnabled()) {
                            IRFrame sozFrame = UltraPixelHelper.getInstance().zoomResolution(current_frame);
                            if (sozFrame != null) {
                                saveFrameToFile(sozFrame.getFrameData().getValues());
                            }
                        } else {
                            saveFrameToFile(current_frame.getFrameData().getValues());
                        }

                        frame_count++;
                        if (recordFrameChangedListener != null) {
                            recordFrameChangedListener.onFrameChanged(current_frame, frame_count);
                        }
                        // Recording ends on its own after MAX_FRAME_SIZE samples, about 200 s at
                        // the default 200 ms interval; isRecording is left unchanged.
                        if (frame_count >= MAX_FRAME_SIZE) {
                            return;
                        }
                    }

                    long e1 = System.currentTimeMillis();
                    // Subtracts the time spent on this sample from the interval: with 200 ms and
                    // 50 ms of work it sleeps 150 ms. When the work takes the whole interval or
                    // longer, it samples again at once.
                    long delay = time - (e1 - s1);
                    if (delay > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Writes 2 bytes per value, so 256 × 192 values become 98,304 bytes. The file is named after
     * frame_count, which the recording thread increments only afterwards. Does nothing without a
     * spool folder or data.
     */
    public void saveFrameToFile(int[][] data) {
        if (recordDir == null || data == null) {
            return;
        }

        // The first frame fixes the buffer size; later frames are converted into a buffer of that
        // size.
        if (width == -1 || height == -1) {
            width = data.length;
            height = data[0].length;
        }

        byte[] frameData = new byte[width * height * 2];
        BinaryJNI.getInstance().UInt16ArrayToByteArray(frameData, data);
        String path = SDCardUtil.combinePath(recordDir, frame_count + ".frame");
        FileUtils.writeToFile(path, frameData);
    }

    /**
     * Reads a spooled frame into an array of the cached size. Returns null when there is no spool
     * folder, no file for that index or no bytes.
     */
    private int[][] readFrameFromFile(int frameIndex) {
        if (recordDir == null) {
            return null;
        }

        int fw = width;
        int fh = height;

        int[][] frameData = new int[fw][fh];
        String path = SDCardUtil.combinePath(recordDir, frameIndex + ".frame");
        if (FileUtils.isFileExit(path)) {
            byte[] frameBytes = FileUtils.readFile(path);
            if (frameBytes != null) {
                BinaryJNI.getInstance().ByteArrayToUInt16ArrayWithEndian(frameBytes, frameData, 0);
                return frameData;
            }
        }
        return null;
    }

    /**
     * Removes only the record file; spooled frames stay until destroy().
     */
    public void delete() {
        File file = new File(record_file_path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The thread checks the flag at the top of its loop, so a sample already in progress finishes
     * first; nothing is saved here.
     */
    public void stop() {
        isRecording = false;
        if (current_adapter != null)
            current_adapter.RemoveFrameChangedListener(frameChangedListener);
    }

    /**
     * Finishes the record file with only the frames already added to it, without reading the
     * spool. On success it registers the gallery item, writes the thumbnail and triggers a media
     * scan; errors are printed and give false.
     */
    public boolean save() {
        try {
            if (record_ir_file != null) {
                record_ir_file.setStartTime(startDate);
                record_ir_file.setStopTime(stopDate);

                record_ir_file.Save();
                record_ir_file.Close();
                saveGalleryItemObject(galleryItemObject);
                saveCoverImage();
                isRecordRunning = false;
                new MediaScanner(GenieApplication.getContext()).scanFile(getFilePath(), null);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Frames are read back in order and written together with the timestamp stored for each one,
     * from the first that has not been read yet, so playing before the save and the save itself
     * add each frame once. Frames that were not written are skipped. The index must stay within
     * frameTimeArray.
     */
    public synchronized void addFrames(Handler handler) {
        for (int i = next_frame_index; i < frame_count; i++) {
            // The index moves past i before reading, so a frame whose file is missing is not
            // retried by a later call.
            next_frame_index = i + 1;
            //读取文件
            int[][] frameData = readFrameFromFile(i);
            if (frameData != null) {
                //获取时间
                Date date = frameTimeArray.get(i);
                FrameData frame = new FrameData(FrameDataType.AD, frameData, i, date);
                record_ir_file.addFrame(frame);
            }

            //发送进度
            if (handler != null) {
                Message msg = handler.obtainMessage(6);
                // Reports progress up to 1 as each frame is written, e.g. frame 4 of 8 gives 0.5.
                msg.obj = (i + 1) / (float) frame_count;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Copies in the remaining spooled frames first, because the file is closed afterwards. Any
     * error is logged and gives false, which leaves isRecordRunning set.
     */
    public boolean save(Handler handler) {
        try {
            if (record_ir_file != null) {
                addFrames(handler);

                record_ir_file.setStartTime(startDate);
                record_ir_file.setStopTime(stopDate);
                record_ir_file.Save();
                record_ir_file.Close();
                saveGalleryItemObject(galleryItemObject);
                saveCoverImage();
                new MediaScanner(GenieApplication.getContext()).scanFile(getFilePath(), null);
                isRecordRunning = false;
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("RecordHandler", "Exception:" + e.getLocalizedMessage());
        }
        return false;
    }


    /**
     * Stores the camera settings as current_adapter reports them at save time, not when recording
     * started.
     */
    private void saveGalleryItemObject(GalleryItemObject galleryItemObject) {
        GalleryItemExtendObject extendObject = new GalleryItemExtendObject();
        extendObject.setCameraMode(current_adapter.getCameraMode());
        extendObject.setSerialNumber(current_adapter.getSerialNumber());
        extendObject.setLens(current_adapter.getCurrentLens().getName());
        extendObject.setRang(current_adapter.getCurrentRange().toString());
        extendObject.setAtmosphericTemperature(current_adapter.getAtmosphericTemperature());
        extendObject.setDistance(current_adapter.getDistance());
        extendObject.setHumidity(current_adapter.getRelativeHumidity());
        extendObject.setEmissivity(current_adapter.getEmissivity());
        extendObject.setWeather(current_adapter.commonInfo.getWeather());

        galleryItemObject.setExtendObject(extendObject);

        IRGalleryHandler.getInstance().Add(galleryItemObject);
    }

    /**
     * Deletes the scratch frames and clears the cached size, so the next recording takes its frame
     * size from its own first frame. It waits for frames being added, since it clears the spool.
     */
    public synchronized void destroy() {
        isRecording = false;
        isRecordRunning = false;
        // Clearing the list also makes a recording thread that is still running return on its next
        // sample.
        if (frameTimeArray != null) {
            frameTimeArray.clear();
            frameTimeArray = null;
        }

        if (recordDir != null) {
            SDCardUtil.deleteFile(new File(recordDir), true);
        }

        width = -1;
        height = -1;
    }

    /**
     * Writes the cover image taken in start() as a JPEG at quality 100. If the file cannot be
     * opened, no thumbnail is written and save still returns true.
     */
    private void saveCoverImage() {
        File file = new File(galleryItemObject.getThumbnailPath());
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        cover_image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the recording thread: once with count 0 before the first sample, then after each
     * sample with the new count.
     */
    public interface RecordFrameChangedListener {
        void onFrameChanged(IRFrame frame, int frameCount);
    }
}
