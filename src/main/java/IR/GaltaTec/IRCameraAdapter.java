/*
 * Adapts a live IRCamera to the IRAdapter interface. LoginCamera creates the camera for the
 * requested type and attaches an internal listener that fans camera events out to registered
 * listeners. On a successful login it copies the camera's measurement parameters into the base
 * class, rebuilds the LUT and starts a background thread that polls frames and hands each one to
 * InvokeFrameChanged. Setters for measurement parameters, palette, orientation and zoom update
 * both the base-class state and the camera. Capture methods open a JPG or IRS file chosen by
 * extension, copy camera metadata into it, add one frame and save it. Almost every method
 * delegates to irCamera, so calls must come after LoginCamera has assigned that field.
 */
package IR.GaltaTec;

import IR.ObraLin.FrameData;
import IR.ObraLin.ObraLin;
import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.IRSIRFile;
import IR.ObraLin.ImageMode;
import IR.ObraLin.Isotherm;
import IR.ObraLin.JPGIRFile;
import IR.ObraLin.PInPObject;

import android.graphics.Bitmap;

import com.ixbeza.ir.camera.CameraLenRange;
import com.ixbeza.ir.camera.CameraLens;
import com.ixbeza.ir.camera.CameraType;
import com.ixbeza.ir.camera.IRCamera;
import com.ixbeza.ir.camera.IRCameraBatteryListener;
import com.ixbeza.ir.camera.IRCameraEventListener;
import com.ixbeza.ir.camera.uvc.UvcUsbIRCamera;
import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.ir.vision.IRFrameUvc;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IRCameraAdapter extends  IRAdapter  {

    /**
     * Set when the worker starts and cleared by LogoutCamera. It both ends the worker loop and
     * stops startPlayWorker from launching a second thread.
     */
    private boolean is_camera_running;
    /**
     * Holds the current worker thread. Each loop iteration compares itself against this field, so
     * assigning a newer thread makes the older one exit.
     */
    private volatile Thread playWorker;
    /**
     * While true, the worker keeps looping and sleeping but fetches no frames. Both LoginCamera
     * and LogoutCamera reset it to false.
     */
    private boolean is_pause;
    /**
     * Replaced on every LoginCamera call, even when that login fails.
     */
    private  IRCamera irCamera;
    public CommonInfo commonInfo = new CommonInfo();
    private Date startTime;
    private Date stopTime;

    /**
     * 釋用电量回调
     * @param listener
     */
    public void addBatteryListener(IRCameraBatteryListener listener){
        irCamera.addBatteryListener(listener);
    }
    public void removeBatteryListener(IRCameraBatteryListener listener){
        irCamera.removeBatteryListener(listener);
    }

    /**
     * Guarded by synchronizing on the list itself; registration and event dispatch take the same
     * lock.
     */
    private List<IRCameraEventListener> eventListeners = new ArrayList<>();

    /**
     * 增加事件回调
     * @param listener
     */
    public void addEventListener(IRCameraEventListener listener){
        synchronized (eventListeners) {
            // The duplicate check means a listener added twice still receives each event only
            // once.
            if (!eventListeners.contains(listener))
                eventListeners.add(listener);
        }
    }

    public void removeEventListener(IRCameraEventListener listener){
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    public IRAdapterType getAdapterType(){
        return IRAdapterType.Camera;
    }

    @Override
    public void updateLUT(float emissivity, float reflectedTemperature, float atmosphericTemperature, float distance, float relativeHumidity) {
        // The base class stores the values first, then each one is pushed to the camera, so both
        // sides hold the same parameters.
        super.updateLUT(emissivity, reflectedTemperature, atmosphericTemperature, distance, relativeHumidity);
        irCamera.setEmissivity(emissivity);
        irCamera.setReflectedTemperature(reflectedTemperature);
        irCamera.setAtmosphericTemperature(atmosphericTemperature);
        irCamera.setDistance(distance);
        irCamera.setRelativeHumidity(relativeHumidity);
    }

    /**
     * Recomputes the LUT with the currently stored parameters. LoginCamera calls it after loading
     * the camera's values, and camera LUT events call it too.
     */
    protected void updateLUT() {
        super.updateLUT();
    }

    public void set_Orientation(int or)
    {
        // Orientation is recorded in the base class and sent to the device.
        super.set_Orientation(or);
        irCamera.setOrientation(or);
    }
    public int getOrientation()
    {
        return irCamera.getOrientation();
    }

    public int getWidth()
    {
        return irCamera.getWidth();
    }

    public int getHeight()
    {
        return irCamera.getHeight();
    }

    public int getViewWidth() {
        return irCamera.getViewWidth();
    }

    public int getViewHeight() {
        return irCamera.getViewHeight();
    }

    public float getZoomValue()
    {
        return irCamera.getZoomValue();
    }

    public void setZoomValue(float zoom)
    {
        // Zoom is stored in the base class before the camera receives it.
        setZoom(zoom);
        irCamera.setZoomValue(zoom);
    }
    public int getMaxZoomValue(){
        return irCamera.getMaxZoom();
    }

    /**
     * Registered on the camera at login and removed at logout. It relays each camera event to
     * every listener in eventListeners while holding the list's lock.
     */
    private IRCameraEventListener irCameraEventListener = new IRCameraEventListener() {
        @Override
        public void doCapture() {
            synchronized (eventListeners){
                for (int i =0;i<eventListeners.size();i++){
                    eventListeners.get(i).doCapture();
                }
            }
        }

        @Override
        public void doCameraStateChanged(int state) {
            synchronized (eventListeners){
                for (int i =0;i<eventListeners.size();i++){
                    eventListeners.get(i).doCameraStateChanged(state);
                }
            }
        }

        @Override
        public void doUpdateLUT() {
            // The LUT is rebuilt before listeners are notified, so their doUpdateLUT callbacks see
            // the new table.
            updateLUT();
            synchronized (eventListeners){
                for (int i =0;i<eventListeners.size();i++){
                    eventListeners.get(i).doUpdateLUT();
                }
            }
        }
    };


    /**
     * Does nothing if a worker is already running, so repeated calls never stack threads.
     */
    private void startPlayWorker(){
        if (is_camera_running)
            return;
        is_camera_running = true;

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Frame interval in whole milliseconds, using integer division. For example, 25
                // fps gives 40 ms and 30 fps gives 33 ms. A maximum frame rate of zero throws
                // ArithmeticException inside the thread.
                int period = 1000 / irCamera.getMaxFrameRate();
                // The loop stops when is_camera_running is cleared, which LogoutCamera does, or
                // when a newer worker has replaced this one.
                // Pausing keeps the thread alive but skips frame fetching, so ResumeCamera
                // restarts delivery without a new thread.
                while (is_camera_running && playWorker == Thread.currentThread()){
                    long s = System.currentTimeMillis();
                    if (!is_pause) {
                        // A null frame from the camera is skipped without notifying anyone.
                        IRFrame frame = getFrame();
                        if (frame != null)
                            InvokeFrameChanged(frame);
                    }
                    try {
                        // Sleeps only for what remains of the period. If a frame took 12 ms of a
                        // 40 ms period, the thread sleeps 28 ms. If the work took longer than the
                        // period, the next iteration starts at once.
                        float tim = System.currentTimeMillis() - s ;
                        if (  tim < period){
                               Thread.sleep((long)(period - tim));
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The field is assigned before start so the thread's first identity check already matches
        // itself.
        playWorker = worker;
        worker.start();

    }

    /**
     * The index-based accessors report no stored frames: getFrame(int) returns null, the count and
     * index are both 0, and setFrameIndex ignores its argument.
     */
    @Override
    public IRFrame getFrame(int index) {
        return null;
    }

    @Override
    public int getFrameCount() {
        return 0;
    }

    @Override
    public int getFrameIndex() {
        return 0;
    }

    @Override
    public void setFrameIndex(int frameIndex) {

    }

    @Override
    public IRFrame getFrame(){
        // Wraps the raw frame data according to the camera type. IR_File gives an IRFrame and
        // IR_USB_UVC gives an IRFrameUvc; any other type, or no data, returns null.
        FrameData f =irCamera.GetFrame();
        if (f == null)
            return null;
        switch (irCamera.getCameraType()){

            case IR_File:
                return new IRFrame(f);
            case IR_USB_UVC:
                return new IRFrameUvc(f);
        }
        return null;
    }

    @Override
    public float[] GetFactoryLUT() {
        return irCamera.getFactoryLUT();
    }

    @Override
    public ScaleMode getScaleMode() {
        return irCamera.getScaleMode();
    }

    @Override
    public void setScaleMode(ScaleMode mode) {
        irCamera.setScaleMode(mode);
    }

    @Override
    public float getScaleMax() {
        // Cameras that report AD values have their limit converted to a temperature. Other cameras
        // already report the limit in degrees.
        if (irCamera.isSupportADValue())
            return ADToTemperature(irCamera.getScaleMax());
        else
            return irCamera.getScaleMaxTemp();
    }

    @Override
    public void setScaleMax(float value) {
        // This is the inverse of getScaleMax. Without AD support the temperature is cast to int,
        // truncating toward zero, so 36.7 becomes 36.
        irCamera.setScaleMax(irCamera.isSupportADValue()?TemperatureToAD(value): (int)value);
    }

    @Override
    public float getScaleMin() {
        if (irCamera.isSupportADValue())
            return ADToTemperature(irCamera.getScaleMin());
        else
            return irCamera.getScaleMinTemp();
    }

    @Override
    public void setScaleMin(float value) {
        // Same conversion as setScaleMax, applied to the lower limit.
        irCamera.setScaleMin(irCamera.isSupportADValue()?TemperatureToAD(value): (int)value);
    }

    @Override
    public Isotherm getIsotherm() {
        return irCamera.getIsotherm();
    }

    @Override
    public void setIsotherm(Isotherm isotherm) {
        // A null isotherm is ignored. Otherwise the caller's object is modified: its threshold is
        // converted to an AD value before the camera receives it.
        if (isotherm == null)
            return;
        isotherm.setThresholdADValue(TemperatureToAD(isotherm.getThresholdValue()));
        irCamera.setIsotherm(isotherm);
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    public Date getStopTime() {
        return stopTime;
    }

    public void setStopTime(Date stopTime) {
        this.stopTime = stopTime;
    }


    /**
     * Only IR_USB_UVC is supported; any other type throws InvalidParameterException. The address
     * is not used when building the camera.
     */
    private IRCamera createCamera(String address ,CameraType type){
        switch (type){
            case IR_USB_UVC:
                return new UvcUsbIRCamera();
        }
        throw new InvalidParameterException();
    }

    public boolean LoginCamera(CameraType type,String address, String username, String password )
    {
        // Stops any existing worker and detaches the previous camera's listener without logging
        // that device out.
        LogoutCamera(false);

        is_pause = false;
        // The listener is attached before login, so events raised during login are already
        // forwarded.
        irCamera =createCamera(address,type);
        irCamera.addEventListener(irCameraEventListener);
        boolean ret = irCamera.LoginCamera(address,username,password);
        if (ret) {
            // The order matters: base properties are reset, then overwritten with the camera's
            // values, and only then is the LUT built and the worker started. This way the first
            // frames use the camera's own parameters.
            initProperties();
            reflectedTemperature = irCamera.getReflectedTemperature();
            emissivity = irCamera.getEmissivity();
            e_emissivity = irCamera.getEemissivity();
            distance = irCamera.getDistance();
            atmosphericTemperature = irCamera.getAtmosphericTemperature();
            relativeHumidity = irCamera.getRelativeHumidity();
            externalOpticsTemperature = irCamera.getExternalOpticsTemperature();
            externalOpticsTransmission = irCamera.getExternalOpticsTransmission();
            this.updateLUT();
            // Starts a fresh worker, because LogoutCamera at the top of this method cleared the
            // running flag.
            startPlayWorker();
            return true;
        }
        return  false;
    }

    /**
     * Pause and resume only toggle frame fetching in the worker; the camera connection stays open.
     */
    public void PauseCamera(){
        this.is_pause = true;
    }
    public void ResumeCamera(){
        this.is_pause = false;
    }

    public void LogoutCamera(boolean param)
    {
        // The worker notices the cleared flag on its next check, normally within one frame period.
        is_camera_running = false;
        is_pause = false;
        if (irCamera !=null) {
            irCamera.removeEventListener(irCameraEventListener);
            // Only when param is true is the device itself logged out; otherwise the camera is
            // just detached from this adapter.
            if (param)
                irCamera.LoginOut();
        }
    }


    public void initProperties(){
        super.initProperties();
    }
    public String getCameraName(){
        return irCamera.getCameraName();
    }

    public String getSeriesNo(){
        return irCamera.getSeriesNo();
    }

    public String getPalName(){
        return irCamera.getPalette();
    }
    public void setPalName(String value){
        super.setPalette(value);
        irCamera.setPalette(value);
    }

    /**
     * Copies the adapter's current state into a new file. Width and height are scaled by the
     * super-resolution factor, so a 160x120 sensor at factor 2 is recorded as 320x240. Scale
     * limits are always converted from the camera's AD values through the factory LUT.
     */
    private void initObraLin(ObraLin file){
        file.setCameraName(getCameraName());
        file.setSeriesNo(getSeriesNo());
        file.setPalName(getPalName());
        file.setWidth(getWidth() * getSuperResolutionValue());
        file.setHeight(getHeight() * getSuperResolutionValue());
        file.setReflectedTemperature(getReflectedTemperature());
        file.setAtmosphericTemperature(getAtmosphericTemperature());
        file.setDistance(getDistance());
        file.setEmissivity(getEmissivity());
        file.setRelativeHumidity(getRelativeHumidity());
        file.setExternalOpticsTemperature(getExternalOpticsTemperature());
        file.setExternalOpticsTransmission(getExternalOpticsTransmission());
        file.setScaleMode(getScaleMode());
        file.setScaleMax(ADToTemperature( irCamera.getScaleMax(), GetFactoryLUT()));
        file.setScaleMin(ADToTemperature( irCamera.getScaleMin(), GetFactoryLUT()));
        file.setIsothermItem1(getIsothermItem1());
        file.setIsothermItem2(getIsothermItem2());
        file.setIsothermItem3(getIsothermItem3());
        file.setFactoryLUT(irCamera.getFactoryLUT());
        file.setMarkerList(toFileMarkers());
        file.setQRCode(getQRCode());
        file.setAnnotation(getAnnotation());
        file.setAudio(getAudio());
    }

    /**
     * Returns null if the file fails to open or an exception occurs. On success the caller owns
     * the open file and must close it.
     */
    public IRSIRFile CreateRecordFile(String path){
        try {
            IRSIRFile file = new IRSIRFile();
            if (file.Open(path, FileMode.Create)){
                initObraLin(file);
                return file;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The extension is the text after the last dot, in upper case. "JPG" gives a JPGIRFile and
     * anything else, such as "jpeg" or "irs", gives an IRSIRFile. With no dot in the path,
     * lastIndexOf returns -1, so the whole path is compared.
     */
    private ObraLin CreateObraLin(String path){
        String ext = path.substring(path.lastIndexOf(".")+1).toUpperCase();
        switch (ext){
            case "JPG":
                try {
                    JPGIRFile file = new JPGIRFile();
                    if (file.Open(path, FileMode.Create)){
                        initObraLin(file);
                        return file;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            default:
                try {
                    IRSIRFile file = new IRSIRFile();
                    if (file.Open(path, FileMode.Create)){
                        initObraLin(file);
                        return file;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
        }
    }

    /**
     * Any failure, including a null file from CreateObraLin or a null frame, is caught and returns
     * false. Start and stop times are both set to the moment of capture, because the file holds a
     * single frame.
     */
    public boolean GrabPicture(Bitmap bmp, IRFrame frame, ImageMode imageMode, PInPObject pInPObject, String path,ScaleMode scaleMode){

        // Uses the same extension rule as CreateObraLin.
        String ext = path.substring(path.lastIndexOf(".")+1);

        ObraLin file = CreateObraLin(path);
        try {
            file.setScaleMode(scaleMode);
            file.setStartTime(new Date());
            file.setStopTime(new Date());
            file.setImageMode(imageMode);
            file.setPInPObject(pInPObject);
            file.addFrame(frame.getFrameData());
            file.setMarkerList(toFileMarkers());


            switch (ext.toUpperCase()){
            case "JPG":
                // The cast is valid because CreateObraLin built a JPGIRFile for this same "JPG"
                // extension. Only JPG files receive the bitmap as a cover image.
                JPGIRFile jpgObraLin = (JPGIRFile)file;
                jpgObraLin.setCoverImage(bmp);
            }

            // Save must run before Close so the data is written while the file is still open.
            file.Save();
            file.Close();
        }
        catch (Exception e) {
            e.printStackTrace();
            return  false;
        }
        return true;
    }

    /**
     * Captures a plain infrared image with no picture-in-picture overlay.
     */
    public boolean GrabPicture(Bitmap bmp, IRFrame frame,String path,ScaleMode scaleMode) {
        return GrabPicture(bmp,frame, ImageMode.IRImage,null,path,scaleMode);
    }

    public CameraLens[] getLens(){
        return irCamera.getLens();
    }
    /**
     * The index selects an entry from the camera's lens list.
     */
    public void setLens(int index){
        irCamera.setLens(index);
    }

    public CameraLens getCurrentLens(){
       return irCamera.getCurrentLens();
    }
    public CameraLenRange getCurrentRange(){
        return irCamera.getCurrentRange();
    }
    public void setRange(CameraLenRange range){
        irCamera.setRange(range);

    }
    public void doNUC(){
        irCamera.doNUC();
    }

    public boolean getPowerSavingMode(){
        return irCamera.getPowerSavingMode();
    }
    public void setPowerSavingMode(boolean enabled){
        irCamera.setPowerSavingMode(enabled);
    }

    public String getCameraMode(){
        return irCamera.getCameraMode();
    }

    public String getCameraVersion(){
        return irCamera.getCameraVersion();
    }

    public String getSerialNumber(){
        return  irCamera.getSerialNumber();
    }
    public String getCameraID(){
        return irCamera.getCameraID();
    }

    public boolean isDemoKit(){
        return irCamera.isDemoKit();
    }

    public boolean isTemperatureEnabled(){
        return irCamera.isTemperatureEnabled();
    }

    public boolean areaEmissivityEnable(){
        return irCamera.AreaEmissivityEnable();
    }
    public int getMaxLineNum(){
        return irCamera.getMaxLineNum();
    }
    public int getMaxRectNum(){
        return irCamera.getMaxRectNum();
    }
    public int getMaxPointNum(){
        return irCamera.getMaxPointNum();
    }

    public int getPaletteMinScale(){
        return irCamera.getPaletteMinScale();
    }
    public boolean isSuperResolutionEnabled(){
        return irCamera.isSuperResolutionEnabled();
    }

    /**
     * Returns the same value as isTemperatureEnabled.
     */
    public boolean isTemperatureEnable(){
        return irCamera.isTemperatureEnabled();
    }

    protected boolean isPlanckEnable(){
        return irCamera.isPlanckEnable();
    }

    public boolean isRangeEnable(){
        return  irCamera.isRangeEnable();
    }

}
