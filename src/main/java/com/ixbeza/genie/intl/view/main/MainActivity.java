/*
 * Main screen of a USB infrared camera app. It switches a three-page pager between a thermal view
 * (page 0), a camera view (page 1) and a picture-in-picture view (page 2), and offers photo
 * capture and video recording of the current page. Camera connect and disconnect events from
 * USBCameraWatcher show or hide the controls and stop the previews. Startup work waits until the
 * privacy check succeeds, which also turns on gallery refresh in onResume. Recording has three
 * paths: ScreenRecorder on API 26 and up, MP4RecordHandler below that, or RecordActivity on IRS
 * devices. The state those paths share lives in fields read by isRecording, refreshUI and
 * TimeThread.
 */
package com.ixbeza.genie.intl.view.main;

import IR.TelroNo.SnapshotHandler;
import IR.GaltaTec.IRCameraAdapter;
import IR.Rensabex.SecretKey;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbeza.cardinal.genie.AppBaseActivity;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.cardinal.genie.ShareObject;
import com.ixbeza.cardinal.policy.PolicyPresenter;
import com.ixbeza.genie.intl.view.gallery.GalleryActivity;
import com.ixbeza.genie.intl.view.main.fragment.BaseFragment;
import com.ixbeza.genie.intl.view.main.fragment.FragmentAdapter;
import com.ixbeza.ir.camera.usb.OnCameraConnectStateChangedListener;
import com.ixbeza.ir.camera.usb.USBCameraWatcher;
import com.ixbeza.ir.camera.usb.Usbcontorl;
import com.ixbeza.media.video.MP4RecordHandler;
import com.ixbeza.media.video.ScreenRecorder;
import com.ixbeza.util.APPMemoryUtil;
import com.ixbeza.util.AnimatorUtil;
import com.ixbeza.util.DateTimeUtil;
import com.ixbeza.xframe.infras.ota.utils.FileUtils;
import com.ixbeza.util.MediaScanner;
import com.ixbeza.util.NativeImageLoader;
import com.ixbeza.util.NotchUtil;
import com.ixbeza.util.ToastHandler;
import com.ixbeza.widget.WaiterDialog;
import com.ixbeza.xframe.infras.util.ThreadUtil;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import irs.Business.AppConfig;
import irs.Business.FileType;
import irs.Business.Global;
import irs.Business.LanguageHandler;
import irs.Business.RecordHandler;
import irs.Business.SetHandler;
import irs.Business.UpdateVersionManager;
import irs.DataBase.GalleryItemExtendObject;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;
import irs.PopupWidow.FunctionPopupWindow;
import irs.TinView.R;
import irs.TinView.RecordActivity;
import irs.TinView.RecordSetActivity;
import irs.TinView.SnapshotActivity;
import irs.TinView.SnapshotListener;
import irs.TinView.SnapshotPresenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class MainActivity extends AppBaseActivity {

    private APPMemoryUtil appMemoryUtil;
    private RelativeLayout rl_switch;
    private CustomViewPager mainViewPager;
    private RelativeLayout rl_photo_store;

    private RelativeLayout rl_shutter;
    private RelativeLayout rl_video;
    private ImageView iv_do_record;
    private ImageView iv_switch_icon;
    private ImageView iv_record_set;
    private RelativeLayout rl_shutter_video;
    private FragmentAdapter adapter;
    private RelativeLayout rl_function;
    private ImageView iv_function, iv_gallery;
    /**
     * Last thumbnail shown on the gallery button. It is replaced after a snapshot, after a video
     * cover is saved, and on every gallery refresh.
     */
    private Bitmap galleryImage;
    private ScreenRecorder screenRecorder;
    private TextView tvRecordTimePortrait;
    private ShareObject shareObject;
    /**
     * Gallery entry for the ScreenRecorder path. It is created when recording starts and read
     * again by the background save when recording stops.
     */
    private GalleryItemObject galleryMp4ItemObject;
    private PolicyPresenter presenter;
    /**
     * Set when SnapshotActivity is launched so a second shutter tap does nothing. The snapshot
     * callback or the next gallery refresh clears it again.
     */
    private boolean isShutting = false;
    private FunctionPopupWindow functionPopupWindow;
    /**
     * Created eagerly, so the null checks in isRecording and TimeThread always find it set.
     */
    private MP4RecordHandler mp4RecordHandler = new MP4RecordHandler();

    /**
     * Becomes true only inside the privacy-check callback, so onResume does not touch the gallery
     * or camera before the user has agreed.
     */
    private boolean hasAgreePrivacy = false;
    private View vBottomLine;

    /**
     * Seconds elapsed in the current recording. TimeThread increments it and the UI thread resets
     * it to zero when recording ends.
     */
    private int recordTicks = 0;

	/**
	 * Static flag, set to true in onCreate.
	 */
	public static boolean isShow = false;
    /**
     * Receives the result of SnapshotActivity and clears isShutting either way. On success it
     * decodes the saved image at full size and shows it on the gallery button. If decoding returns
     * null, the old thumbnail stays.
     */
    private SnapshotListener snapshotListener = new SnapshotListener() {
        @Override
        public void onPhotographedResult(boolean succeed, String path) {
            isShutting = false;
            if (succeed) {
                galleryImage = BitmapFactory.decodeFile(path);
                if (galleryImage != null) {
                    iv_gallery.setImageBitmap(galleryImage);
                }
            }
        }
    };

    /**
     * Registered with USBCameraWatcher in onCreate. It adjusts the bottom controls to the
     * connected camera's abilities and tears down every preview on disconnect.
     */
    private final OnCameraConnectStateChangedListener onCameraConnectStateChangedListener = new OnCameraConnectStateChangedListener() {
        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnected() {
            // With temperature measurement, the photo/video switch is shown and the screen starts
            // in photo mode. Without it, the switch is hidden, so only the shutter can be used.
            if (USBCameraWatcher.GetInstance().getCameraAdapter().isTemperatureEnabled()) {
                rl_switch.setVisibility(View.VISIBLE);
                rl_video.setVisibility(View.GONE);
                iv_switch_icon.setImageResource(R.drawable.ir_s_video);
                rl_shutter.setVisibility(View.VISIBLE);
                iv_record_set.setVisibility(View.GONE);
            } else {
                rl_switch.setVisibility(View.GONE);
                rl_video.setVisibility(View.GONE);
                rl_shutter.setVisibility(View.VISIBLE);
                iv_record_set.setVisibility(View.GONE);
            }

            rl_function.setVisibility(View.VISIBLE);
            rl_shutter_video.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDisconnect() {
            // On disconnect, the record settings screen is closed and any MP4 recording is stopped
            // first, so nothing keeps writing from a camera that is gone.
            if (RecordSetActivity.getInstance() != null)
                RecordSetActivity.getInstance().finish();
            if (mp4RecordHandler.isRecording()) {
                mp4RecordHandler.stopRecording();
            }
            rl_video.setVisibility(View.GONE);
            iv_switch_icon.setImageResource(R.drawable.ir_s_video);
            rl_shutter.setVisibility(View.VISIBLE);
            iv_record_set.setVisibility(View.GONE);
            rl_function.setVisibility(View.GONE);
            rl_shutter_video.setVisibility(View.GONE);

            // Returns to the thermal page and stops all three previews. The null checks cover
            // fragments the adapter has not created yet.
            mainViewPager.setCurrentItem(0);
            iv_function.setImageResource(R.drawable.genie_ic_view_mode_ir);

            final BaseFragment baseFragmentMain = adapter.getBaseFragment(0);
            if (baseFragmentMain != null) {
                baseFragmentMain.setFragmentTop(false);
                baseFragmentMain.StopPreview();
            }
            final BaseFragment baseFragmentPip = adapter.getBaseFragment(1);
            if (baseFragmentPip != null) {
                baseFragmentPip.setFragmentTop(false);
                baseFragmentPip.StopPreview();
            }

            final BaseFragment baseFragmentCamera = adapter.getBaseFragment(2);
            if (baseFragmentCamera != null) {
                baseFragmentCamera.setFragmentTop(false);
                baseFragmentCamera.StopPreview();
            }
        }

        ;
    };

    /**
     * Calls appMemoryUtil.showMemory every 2 seconds. Each message schedules the next one, and
     * onCreate starts the chain after 1 second.
     */
    private Handler memoryHandler = new Handler() {
        public void handleMessage(Message msg) {
            appMemoryUtil.showMemory();
            memoryHandler.sendEmptyMessageDelayed(0, 2000);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appMemoryUtil = new APPMemoryUtil();
        // Set before super.onCreate runs, so the value is already in place while the base activity
        // creates itself.
        isAutoRotation = true;
        super.onCreate(savedInstanceState);
        Global.initView(MainActivity.this);
        setContentView(R.layout.activity_main);

        mainViewPager = (CustomViewPager) findViewById(R.id.vp_content);
        // Turns off scroll through setScanScroll, so pages change only through OpenThermalView,
        // OpenCameraView and OpenPipView.
        mainViewPager.setScanScroll(false);
        // A limit of 2 keeps all three pages (0, 1, 2) alive at once. That is what lets
        // getBaseFragment reach fragments that are not on screen in order to start or stop their
        // previews.
        mainViewPager.setOffscreenPageLimit(2);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        mainViewPager.setAdapter(adapter);

        tvRecordTimePortrait = (TextView) findViewById(R.id.tv_record_time_portrait);
        iv_record_set = (ImageView) findViewById(R.id.iv_record_set);
        iv_record_set.setVisibility(View.GONE);
        iv_record_set.setOnClickListener(this);
        rl_switch = (RelativeLayout) findViewById(R.id.rl_switch);
        rl_switch.setOnClickListener(this);
        rl_shutter = (RelativeLayout) findViewById(R.id.rl_shutter);
        rl_shutter.setOnClickListener(this);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        rl_video.setOnClickListener(this);
        iv_do_record = (ImageView) findViewById(R.id.iv_do_record);
        iv_switch_icon = (ImageView) findViewById(R.id.iv_switch_icon);
        iv_switch_icon.setOnClickListener(this);
        rl_photo_store = (RelativeLayout) findViewById(R.id.rl_photo_store);
        rl_photo_store.setOnClickListener(this);
        rl_shutter_video = (RelativeLayout) findViewById(R.id.rl_shutter_video);
        rl_shutter_video.setVisibility(View.GONE);
        rl_function = (RelativeLayout) findViewById(R.id.rl_function);
        iv_function = (ImageView) findViewById(R.id.iv_function);
        iv_function.setOnClickListener(this);
        rl_function.setVisibility(View.GONE);
        rl_function.setOnClickListener(this);
        iv_gallery = (ImageView) findViewById(R.id.iv_gallery);
        iv_gallery.setOnClickListener(this);

        USBCameraWatcher.GetInstance().register(onCameraConnectStateChangedListener);
        functionPopupWindow = new FunctionPopupWindow(this, this);

        NotchUtil.init(this);

		isShow = true;

        memoryHandler.sendEmptyMessageDelayed(0, 1000);

        // SecretKey.initSecret runs unconditionally during onCreate, before the privacy check.
        SecretKey.getInstance().initSecret();

        presenter = new PolicyPresenter(this);
        // Everything in this callback runs only after the privacy check succeeds. The USB mode is
        // set first, then the gallery is refreshed and the system initialised, and only then does
        // the camera watcher start. A new version is checked for only when auto update is on.
        presenter.checkPrivacy(() -> {
            if (GenieApplication.getContext().getString(R.string.CamareType).equals("IRUSB_UVC") && Usbcontorl.isload)
                Usbcontorl.usb3803_mode_setting(1);

            hasAgreePrivacy = true;
            refreshGalleryAndData();
            GenieApplication.getContext().initSystem();
            USBCameraWatcher.GetInstance().Start();
            if (AppConfig.getInstance().isAutoUpdate())
                doCheckVersion();
        });
        vBottomLine = findViewById(R.id.v_bottom_line);
        vBottomLine.setVisibility(View.GONE);
    }

    private void doCheckVersion() {
        // The update is started only from the callback passed to doCheckVersion.
        UpdateVersionManager.getInstance().doCheckVersion(this, () -> UpdateVersionManager.getInstance().doUpdate(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 come from the snapshot, gallery and IRS record launches, whose
        // RESULT_OK carries saved file paths. Code 201 is passed on to mp4RecordHandler.
        switch (requestCode) {
            case 0:
            case 1:
                if (resultCode == RESULT_OK) {
                    String fileRGB = data.getExtras().getString("PATH");
                    String fileDC = data.getExtras().getString("DCPATH", null);

                    // When a second (DC) image exists, both files are scanned together. Otherwise
                    // only the main file is scanned, with no MIME type.
                    if (FileUtils.isFileExit(fileDC)) {
                        String[] paths = new String[]{fileRGB, fileDC};
                        String mimeRGB = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileRGB);
                        String mimeDC = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileDC);
                        String[] mimeTypes = new String[]{mimeRGB, mimeDC};
                        new MediaScanner(context).scanFiles(paths, mimeTypes);
                    } else {
                        new MediaScanner(context).scanFile(fileRGB, null);
                    }
                }
                break;
            case 201:
                mp4RecordHandler.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasAgreePrivacy) {
            refreshGalleryAndData();
        }
    }

    /**
     * Called from the privacy callback and then from every onResume. It refreshes the gallery
     * thumbnail, applies the keep-screen-on setting, resumes the camera paused by openGallery,
     * clears the shutter guard and reapplies the chosen language.
     */
    private void refreshGalleryAndData() {
        GalleryItemObject topItem = LocalGallery.getInstance().GetTopItem();
        if (topItem != null) {
            Size size = AppConfig.getInstance().getThumbnailSize();
            // The newest gallery item's thumbnail is decoded at the configured thumbnail size. If
            // the loader returns null, the current image is left as it is. An empty gallery shows
            // the default drawable instead.
            WeakReference<Bitmap> weakRef = NativeImageLoader.getInstance().loadImage(topItem.getThumbnailPath(), size.getWidth(), size.getHeight());
            if (weakRef != null) {
                galleryImage = weakRef.get();
                iv_gallery.setImageBitmap(galleryImage);
            }
        } else {
            iv_gallery.setImageResource(R.drawable.gallery);
        }

        if (SetHandler.getInstance().getKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Balances the PauseCamera call made in openGallery before the gallery is launched.
        USBCameraWatcher.GetInstance().getCameraAdapter().ResumeCamera();

        // Clears the guard in case the snapshot callback never arrived, so the shutter cannot stay
        // locked after returning to this screen.
        isShutting = false;

        LanguageHandler.LanguageEntity entity = LanguageHandler.getInstance().getCurrentLanguage();
        if (null != entity) {
            Resources resources = getResources();// 获得res资源对象
            DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
            Configuration config = resources.getConfiguration();// 获得设置对象
            // The stored language id is lower-cased and used as the locale of the activity's
            // resources. A null entity leaves the system locale in place.
            config.setLocale(new Locale(entity.getId().toLowerCase()));
            resources.updateConfiguration(config, dm);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops any recording in progress by going through the same click path
        // used to stop it by hand.
        checkRecord();
    }

    private void doShutter() {
        if (isShutting)
            return;

        // Shutter requires a fragment on the current page. The share object is taken only after
        // storage permission is granted, and the snapshot presenter gets the object and this
        // listener before SnapshotActivity starts and reads them.
        if (adapter != null && adapter.getBaseFragment(mainViewPager.getCurrentItem()) != null) {
            XXPermissions.with(this)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request((permissions, allGranted) -> {
                        if (allGranted) {
                            isShutting = true;
                            shareObject = adapter.getBaseFragment(mainViewPager.getCurrentItem()).GetShareObject();
                            SnapshotPresenter.getInstance().setShareObject(shareObject);
                            SnapshotPresenter.getInstance().register(snapshotListener);
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, SnapshotActivity.class);
                            startActivityForResult(intent, 0);
                        } else {
                            ToastHandler.toastMsg_LONG(this, GenieApplication.GetResourceString(R.string.permission_sdcard_deny));
                        }
                    });
        }
    }

    /**
     * Toggles recording on the current page. Which recorder is used depends on the OEM config and
     * the API level. refreshUI runs after every toggle so the view-mode button matches the new
     * recording state.
     */
    private void doRecord() {
        if (AppConfig.getOemConfig().isSupportMediaRecord()) {
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    // A null screenRecorder means start and a non-null one means stop. The field
                    // is cleared only after the stop-time save has finished on the UI thread. If
                    // the page has no recordView, nothing starts.
                    if (screenRecorder == null) {
                        shareObject = adapter.getBaseFragment(mainViewPager.getCurrentItem()).GetShareObject();
                        if (shareObject.recordView == null)
                            return;
                        galleryMp4ItemObject = LocalGallery.Create(FileType.MP4);
                        screenRecorder = new ScreenRecorder(this, shareObject.recordView, galleryMp4ItemObject.getPath());
                        screenRecorder.start();
                        rl_switch.setVisibility(View.GONE);
                        tvRecordTimePortrait.setVisibility(View.VISIBLE);
                        new TimeThread().start();
                    } else {
                        // Stopping shows a waiting dialog, stops the recorder, then writes the
                        // gallery entry and cover on a background thread. The UI is restored and
                        // the dialog closed back on the UI thread.
                        final WaiterDialog waiterDialog = new WaiterDialog(MainActivity.this);
                        waiterDialog.setContentView(R.layout.dialog_waiter);
                        waiterDialog.setMessage(getString(R.string.waiting));
                        waiterDialog.show();
                        screenRecorder.stop();
                        ThreadUtil.start(new Runnable() {
                            @Override
                            public void run() {
                                saveGalleryItemObject(shareObject, galleryMp4ItemObject);
                                saveCoverImage(shareObject, galleryMp4ItemObject);

                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(getApplication(), getString(R.string.record_success), Toast.LENGTH_LONG).show();
                                        tvRecordTimePortrait.setVisibility(View.GONE);
                                        rl_switch.setVisibility(View.VISIBLE);
                                        screenRecorder = null;
                                        waiterDialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                } catch (IOException e) {
                    // IOException from starting or stopping the recorder is rethrown unchecked, so
                    // it is not handled in this method.
                    throw new RuntimeException(e);
                }
            } else {
                doMP4Record();
            }
        } else if (AppConfig.getOemConfig().isSupportIrs()) {
            startRecordIRS();
        }
        refreshUI();
    }

    /**
     * Toggle for the MP4RecordHandler path. A second call while recording stops it and returns,
     * and the result then arrives through onSuccess or onFail. Starting needs the record
     * permissions and creates a new MP4 gallery entry first.
     */
    private void doMP4Record() {
        if (mp4RecordHandler.isRecording()) {
            mp4RecordHandler.stopRecording();
            return;
        }

        XXPermissions.with(this)
                .permission(AppPermission.Permissions_RecordMP4)
                .request((permissions, allGranted) -> {
                    if (allGranted) {
                        // The local shareObject shadows the field. The callbacks below use the
                        // page that was current when recording began.
                        ShareObject shareObject = adapter.getBaseFragment(mainViewPager.getCurrentItem()).GetShareObject();
                        GalleryItemObject galleryItemObject = LocalGallery.Create(FileType.MP4);
                        mp4RecordHandler.startRecording(this, galleryItemObject.getPath(), new MP4RecordHandler.MP4RecorderCallback() {
                            @Override
                            public void onStart() {
                                rl_switch.setVisibility(View.GONE);
                                tvRecordTimePortrait.setVisibility(View.VISIBLE);
                                new TimeThread().start();
                            }

                            @Override
                            public void onSuccess(File sharedFile) {
                                // The gallery entry is saved before the cover image, matching the
                                // order used in the ScreenRecorder stop path.
                                saveGalleryItemObject(shareObject, galleryItemObject);
                                saveCoverImage(shareObject, galleryItemObject);

                                Toast.makeText(getApplication(), getString(R.string.record_success), Toast.LENGTH_LONG).show();
                                tvRecordTimePortrait.setVisibility(View.GONE);
                                rl_switch.setVisibility(View.VISIBLE);
                                refreshUI();
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(getApplication(), getString(R.string.record_failed), Toast.LENGTH_LONG).show();
                                tvRecordTimePortrait.setVisibility(View.GONE);
                                rl_switch.setVisibility(View.VISIBLE);
                                refreshUI();
                            }
                        });
                    } else {
                        ToastHandler.toastMsg_LONG(this, getString(R.string.permission_record_deny));
                    }
                });
    }

    /**
     * Builds the video cover image. It hides the indicator view on the UI thread and waits 50 ms
     * so the hide is applied. It then captures recordView, falling back to the adapter and frame
     * if that returns null, and restores the indicator. Finally it writes a JPEG at quality 100 to
     * the item's thumbnail path and shows the cover on the gallery button.
     */
    private void saveCoverImage(ShareObject shareObject, GalleryItemObject galleryItemObject) {
        // The indicator is looked up in recordView's parent, so recordView must already be
        // attached to a parent view.
        View view = (View) (shareObject.recordView.getParent());
        View imageview = view.findViewById(R.id.indicator);
        ThreadUtil.runOnUiThread(() -> {
            if (imageview != null) {
                imageview.setVisibility(View.GONE);
            }
        });
        ThreadUtil.sleep(50);
        Bitmap coverImageBitmap = SnapshotHandler.takeCoverImage(shareObject.recordView);
        if (coverImageBitmap == null)
            coverImageBitmap = SnapshotHandler.takeCoverImage(shareObject.Adapter, shareObject.frame);
        ThreadUtil.runOnUiThread(() -> {
            if (imageview != null) {
                imageview.setVisibility(View.VISIBLE);
            }
        });

        // If the thumbnail file cannot be opened, the method returns early. The gallery button
        // then keeps its old image.
        File coverFile = new File(galleryItemObject.getThumbnailPath());
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(coverFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        coverImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        try {
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap finalCoverImageBitmap = coverImageBitmap;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_gallery.setImageBitmap(finalCoverImageBitmap);
            }
        });
    }

    /**
     * Copies the current camera settings from the share object's adapter into the entry's extended
     * data. These are mode, serial number, lens name, range text, atmospheric temperature,
     * distance, humidity, emissivity and weather. The entry is then added to IRGalleryHandler.
     */
    private void saveGalleryItemObject(ShareObject shareObject, GalleryItemObject galleryItemObject) {
        GalleryItemExtendObject extendObject = new GalleryItemExtendObject();
        IRCameraAdapter irCameraAdapter = shareObject.Adapter;
        extendObject.setCameraMode(irCameraAdapter.getCameraMode());
        extendObject.setSerialNumber(irCameraAdapter.getSerialNumber());
        extendObject.setLens(irCameraAdapter.getCurrentLens().getName());
        extendObject.setRang(irCameraAdapter.getCurrentRange().toString());
        extendObject.setAtmosphericTemperature(irCameraAdapter.getAtmosphericTemperature());
        extendObject.setDistance(irCameraAdapter.getDistance());
        extendObject.setHumidity(irCameraAdapter.getRelativeHumidity());
        extendObject.setEmissivity(irCameraAdapter.getEmissivity());
        extendObject.setWeather(irCameraAdapter.commonInfo.getWeather());

        galleryItemObject.setExtendObject(extendObject);
        IRGalleryHandler.getInstance().Add(galleryItemObject);
    }

    /**
     * IRS recording path. It does nothing while RecordHandler already has a recording running. The
     * fragment starts recording first, then the share object is handed over through
     * RecordActivity's static field before that activity launches. Request code 1 routes its
     * result to the media scan in onActivityResult.
     */
    private void startRecordIRS() {
        if (RecordHandler.getInstance().isRecordRunning())
            return;

        XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request((permissions, allGranted) -> {
                    if (allGranted) {
                        adapter.getBaseFragment(mainViewPager.getCurrentItem()).StartRecord();
                        RecordActivity.shareObject = adapter.getBaseFragment(mainViewPager.getCurrentItem()).GetShareObject();
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, RecordActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        ToastHandler.toastMsg_LONG(this, GenieApplication.GetResourceString(R.string.permission_sdcard_deny));
                    }
                });
    }

    /**
     * Pauses the camera adapter and the USB watcher before opening the gallery.
     * refreshGalleryAndData resumes the adapter in onResume. Request code 0 means a RESULT_OK from
     * the gallery also goes through the media scan branch.
     */
    private void openGallery() {
        XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request((permissions, allGranted) -> {
                    if (allGranted) {
                        USBCameraWatcher.GetInstance().getCameraAdapter().PauseCamera();
                        USBCameraWatcher.GetInstance().Pause();
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, GalleryActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        ToastHandler.toastMsg_LONG(this, GenieApplication.GetResourceString(R.string.permission_sdcard_deny));
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Request code -1 is negative, so Android delivers no result for the record settings
        // screen. Any recording is stopped before it opens.
        if (id == R.id.iv_record_set) {
            checkRecord();
            Intent intentRecordSet = new Intent();
            intentRecordSet.setClass(this, RecordSetActivity.class);
            startActivityForResult(intentRecordSet, -1);
        } else if (id == R.id.rl_shutter) {
            doShutter();
        } else if (id == R.id.rl_video) {
            doRecord();
        } else if (id == R.id.rl_switch || id == R.id.iv_switch_icon) {
            if (rl_video.getVisibility() == View.VISIBLE) {
                rl_video.setVisibility(View.GONE);
                iv_switch_icon.setImageResource(R.drawable.ir_s_video);
                rl_shutter.setVisibility(View.VISIBLE);
                iv_record_set.setVisibility(View.GONE);
            } else {
                XXPermissions.with(this)
                        .permission(AppPermission.Permissions_RecordMP4)
                        .request((permissions, allGranted) -> {
                            if (allGranted) {
                                rl_video.setVisibility(View.VISIBLE);
                                iv_switch_icon.setImageResource(R.drawable.ir_s_camera);
                                rl_shutter.setVisibility(View.GONE);
                                iv_record_set.setVisibility((AppConfig.getOemConfig().isSupportRecordSet()) ? View.VISIBLE : View.GONE);
                                mp4RecordHandler.bindService(this);
                            } else {
                                ToastHandler.toastMsg_LONG(this, getString(R.string.permission_record_deny));
                            }
                        });
            }
        } else if (id == R.id.rl_photo_store || id == R.id.iv_gallery) {
            // Recording is stopped before the gallery opens, because opening the gallery pauses
            // the camera.
            checkRecord();
            openGallery();
        } else if (id == R.id.rl_function || id == R.id.iv_function) {
            View v1 = findViewById(R.id.rl_bottom_view);
            // The popup's right edge is lined up with the bottom bar's right edge. For example, a
            // 1080 px bar and a 400 px popup give an x offset of 680. The divider line is shown
            // only while the popup is open.
            int x_off = v1.getWidth() - functionPopupWindow.getWidth();
            functionPopupWindow.showAsDropDown(v1, x_off, 0);
            vBottomLine.setVisibility(View.VISIBLE);
            functionPopupWindow.setOnDismissListener(() -> vBottomLine.setVisibility(View.GONE));
        } else if (id == R.id.ll_function_thermal) {
            functionPopupWindow.dismiss();
            OpenThermalView();
        } else if (id == R.id.ll_function_pip) {
            functionPopupWindow.dismiss();
            // The picture-in-picture view opens only after the camera permission is granted.
            // Otherwise a denial toast is shown.
            XXPermissions.with(this)
                    .permission(Permission.CAMERA)
                    .request((permissions, allGranted) -> {
                        if (allGranted) {
                            OpenPipView();
                        } else {
                            ToastHandler.toastMsg_LONG(this, GenieApplication.GetResourceString(R.string.permission_pip_dc_deny));
                        }
                    });
        } else if (id == R.id.ll_function_camera) {
            functionPopupWindow.dismiss();
            OpenCameraView();
        }
    }

    /**
     * Switches to page 2 unless it is already current or no IR camera adapter is set. The other
     * two previews are stopped before page 2 is marked top and started, so only one preview runs
     * at a time. The shutter shows only when temperature is enabled.
     */
    private void OpenPipView() {
        if (mainViewPager.getCurrentItem() == 2)
            return;

        if (Global.getIRCameraAdapter() == null)
            return;

        rl_switch.setVisibility(View.GONE);
        rl_video.setVisibility(View.GONE);
        iv_switch_icon.setImageResource(R.drawable.ir_s_video);
        if (Global.getIRCameraAdapter().isTemperatureEnabled())
            rl_shutter.setVisibility(View.VISIBLE);
        else
            rl_shutter.setVisibility(View.GONE);
        iv_record_set.setVisibility(View.GONE);

        final BaseFragment baseFragmentMain = adapter.getBaseFragment(0);
        if (baseFragmentMain != null) {
            baseFragmentMain.setFragmentTop(false);
            baseFragmentMain.StopPreview();
        }
        final BaseFragment baseFragmentPip = adapter.getBaseFragment(1);
        if (baseFragmentPip != null) {
            baseFragmentPip.setFragmentTop(false);
            baseFragmentPip.StopPreview();
        }
        final BaseFragment baseFragmentCamera = adapter.getBaseFragment(2);
        if (baseFragmentCamera != null) {
            baseFragmentCamera.setFragmentTop(true);
            baseFragmentCamera.StartPreview();
        }

        mainViewPager.setCurrentItem(2);

        iv_function.setImageResource(R.drawable.genie_ic_view_mode_pinp);
        rl_shutter_video.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to page 1, the camera view. It stops pages 0 and 2, starts page 1 and hides the
     * shutter/video row. The early return skips the work if page 1 is already shown.
     */
    private void OpenCameraView() {
        if (mainViewPager.getCurrentItem() == 1)
            return;

        final BaseFragment baseFragmentMain = adapter.getBaseFragment(0);
        if (baseFragmentMain != null) {
            baseFragmentMain.setFragmentTop(false);
            baseFragmentMain.StopPreview();
        }
        final BaseFragment baseFragmentCamera = adapter.getBaseFragment(2);
        if (baseFragmentCamera != null) {
            baseFragmentCamera.setFragmentTop(false);
            baseFragmentCamera.StopPreview();
        }
        final BaseFragment baseFragmentPip = adapter.getBaseFragment(1);
        if (baseFragmentPip != null) {
            baseFragmentPip.setFragmentTop(true);
            baseFragmentPip.StartPreview();
        }

        mainViewPager.setCurrentItem(1);
        rl_shutter_video.setVisibility(View.GONE);
    }

    /**
     * Returns to page 0, the thermal view. The photo/video switch shows only if the camera
     * measures temperature, and the shutter is always shown. Pages 1 and 2 are stopped before page
     * 0 starts its preview.
     */
    private void OpenThermalView() {
        if (mainViewPager.getCurrentItem() == 0)
            return;

        if (USBCameraWatcher.GetInstance().getCameraAdapter().isTemperatureEnabled())
            rl_switch.setVisibility(View.VISIBLE);
        else
            rl_switch.setVisibility(View.GONE);

        rl_shutter.setVisibility(View.VISIBLE);

        final BaseFragment baseFragmentCamera = adapter.getBaseFragment(2);
        if (baseFragmentCamera != null) {
            baseFragmentCamera.setFragmentTop(false);
            baseFragmentCamera.StopPreview();
        }
        final BaseFragment baseFragmentPip = adapter.getBaseFragment(1);
        if (baseFragmentPip != null) {
            baseFragmentPip.setFragmentTop(false);
            baseFragmentPip.StopPreview();
        }
        final BaseFragment baseFragmentMain = adapter.getBaseFragment(0);
        if (baseFragmentMain != null) {
            baseFragmentMain.setFragmentTop(true);
            baseFragmentMain.StartPreview();
        }

        mainViewPager.setCurrentItem(0);

        iv_function.setImageResource(R.drawable.genie_ic_view_mode_ir);
        rl_shutter_video.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onFinish() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onOrientationChanged(int last, int cur) {
        // treat 0 as 360 so that the rotation between 270 and 0 takes the short way
        int from = last;
        int to = cur;
        if (last == 270 && cur == 0) {
            to = 360;
        } else if (last == 0 && cur == 270) {
            from = 360;
        }

        int start;
        int end;
        // A rising angle rotates the icons to negative angles, and a falling one rotates them to
        // 360 minus the angle. Examples: 0 to 90 runs from 0 to -90, 90 to 0 runs from 270 to 360,
        // 270 to 0 (to becomes 360) runs from -270 to -360, and 0 to 270 (from becomes 360) runs
        // from 0 to 90.
        if (to - from > 0) {
            start = -from;
            end = -to;
        } else {
            start = 360 - from;
            end = 360 - to;
        }
        AnimatorUtil animatorUtil = new AnimatorUtil(start, end);

        int duration = 300;
        animatorUtil.Rotate(rl_photo_store, duration);
        animatorUtil.Rotate(iv_switch_icon, duration);
        animatorUtil.Rotate(iv_function, duration);
        animatorUtil.Rotate(iv_record_set, duration);
        // The popup receives the raw new orientation, not the animation angles.
        functionPopupWindow.onOrientationChanged(cur);
    }

    /**
     * Counts recording seconds. It sleeps 1 s, bumps recordTicks and shows it as h:m:s, and
     * repeats while either recorder reports recording. The body always runs at least once. When
     * recording ends or the thread is interrupted, the counter is reset to 0 on the UI thread.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                recordTicks = recordTicks + 1;
                runOnUiThread(() -> tvRecordTimePortrait.setText(DateTimeUtil.second2hms(recordTicks)));
            } while ((mp4RecordHandler != null && mp4RecordHandler.isRecording())
                    || (screenRecorder != null && screenRecorder.isRecording()));
            runOnUiThread(() -> {
                recordTicks = 0;
                tvRecordTimePortrait.setText(DateTimeUtil.second2hms(recordTicks));
            });
        }
    }

    private void refreshUI() {
        if (isRecording()) {
            // disable the view mode switch while recording
            rl_function.setEnabled(false);
            iv_function.setEnabled(false);
            rl_function.setAlpha(0.5f);
        } else {
            rl_function.setEnabled(true);
            iv_function.setEnabled(true);
            rl_function.setAlpha(1.0f);
        }
    }

    /**
     * Stops an active recording by simulating a tap on the record button. That routes through
     * doRecord, which toggles the running recorder off.
     */
    private void checkRecord() {
        if (isRecording() && rl_video != null) {
            rl_video.performClick();
        }
    }

    /**
     * True if either recorder is recording. A null screenRecorder counts as not recording. The |
     * joins both checks so each recorder is always checked.
     */
    private boolean isRecording() {
        boolean record = false;
        if (screenRecorder != null)
            record = screenRecorder.isRecording();

        if (mp4RecordHandler != null)
            record = record | mp4RecordHandler.isRecording();

        return record;
    }

}
