/*
 * Wraps an opened infrared image file so that it can be used through the IRAdapter interface. The
 * file comes from a path, which createFile opens by trying readers in turn, or from a
 * caller-supplied ObraLin. initAdapter then copies the file's measurement parameters, palette and
 * markers into the inherited adapter state and selects frame 0. Changes to scale, palette lookup
 * table or frame index call doFrameChanged, which sends the current frame to listeners. Save
 * writes the adapter's parameters and markers back into the file before it is persisted.
 */
package IR.GaltaTec;

import IR.ObraLin.FrameData;
import IR.ObraLin.ObraLin;
import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.ObraLinType;
import IR.ObraLin.IRSIRFile;
import IR.ObraLin.ImageMode;
import IR.ObraLin.InnovatObraLin;
import IR.ObraLin.Isotherm;
import IR.ObraLin.IsothermItem;
import IR.ObraLin.IsothermType;
import IR.ObraLin.JPGIRFile;
import IR.ObraLin.Marker.SpotMarker;
import IR.ObraLin.PInPObject;
import IR.PelroLor.Palettes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.util.TaskTimerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter that exposes an ObraLin (JPG, Innovat JPG or IRS) through the IRAdapter interface. Most
 * accessors forward straight to obraLin and throw if no file has been opened or passed to the
 * constructor.
 */
public class ObraLinAdapter extends IRAdapter {
    private ObraLin obraLin;
    public static final String JPG_EXTENSION = "JPG";
    public static final String IRS_JPG_EXTENSION = "JPG";

    private static final String TAG = "ObraLinAdapter";

    public ObraLinAdapter() {
        super();
    }

    public ObraLinAdapter(ObraLin obraLin) {
        this.obraLin = obraLin;
    }

    /**
     * Unlike most accessors, this one checks for a missing file and returns an empty string
     * instead of dereferencing null.
     */
    public String getName() {
        if (obraLin == null) {
            return "";
        }
        return obraLin.getFileName();
    }

    public ObraLinType getFileType() {
        return obraLin.get_FileType();
    }

    public double getLongitude() {
        return obraLin.getLongitude();
    }

    public void setLongitude(double longitude) {
        obraLin.setLongitude(longitude);
    }

    public double getLatitude() {
        return obraLin.getLatitude();
    }

    public void setLatitude(double latitude) {
        obraLin.setLatitude(latitude);
    }

    @Override
    public String getQRCode() {
        return obraLin.getQRCode();
    }

    @Override
    public void setQRCode(String qrcode) {
        obraLin.setQRCode(qrcode);
    }

    @Override
    public String getAnnotation() {
        return obraLin.getAnnotation();
    }

    @Override
    public void setAnnotation(String annotation) {
        obraLin.setAnnotation(annotation);
    }

    @Override
    public void setAudio(byte[] audio) {
        obraLin.setAudio(audio);
    }

    @Override
    public byte[] getAudio() {
        return obraLin.getAudio();
    }

    @Override
    public int getWidth() {
        return obraLin.getWidth();
    }

    @Override
    public int getHeight() {
        return obraLin.getHeight();
    }

    /**
     * Computes the displayed size from the orientation. At 90 and 270 the width and height are
     * swapped, for example 640x480 is shown as 480x640. At 0, 180 and 360 they are kept. Any other
     * angle leaves the previous view size unchanged. With no file open, both are set to -1.
     */
    public void set_Orientation(int value) {
        super.set_Orientation(value);
        if (obraLin == null) {
            _View_Width = -1;
            _View_Height = -1;
        } else
        switch (_Orientation) {
            case 90:
            case 270:
                _View_Width = getHeight();
                _View_Height = getWidth();
                break;
            case 180:
            case 360:
            case 0:
                _View_Width = getWidth();
                _View_Height = getHeight();
                break;

        }
    }

    @Override
    public int getViewWidth() {
        // -1 marks a view size that has not been computed, so it is recomputed on demand. It stays
        // -1 while no file is open.
        if (_View_Width == -1) {
            set_Orientation(_Orientation);
        }
        return _View_Width;
    }

    @Override
    public int getViewHeight() {
        if (_View_Height == -1) {
            set_Orientation(_Orientation);
        }
        return _View_Height;
    }

    @Override
    public IRFrame getFrame() {
        // Any exception, including a missing file, is printed and turned into a null return.
        // Callers such as doFrameChanged and getScaleMax must therefore handle null.
        try {
            FrameData frameData = obraLin.getADFrame();
            IRFrame irFrame = new IRFrame(frameData);
            irFrame.set_Orientation(_Orientation);
            return irFrame;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public IRFrame getFrame(int frameIndex) {
        try {
            FrameData frameData = obraLin.getADFrame(frameIndex);
            IRFrame irFrame = new IRFrame(frameData);
            irFrame.set_Orientation(_Orientation);
            return irFrame;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The order matters here. initProperties resets the inherited state before the file's values
     * overwrite it. The palette must be set before markers are built, because each marker takes
     * its color from it. updateLUT and setFrameIndex each notify listeners, so an open fires at
     * least two frame-changed events.
     */
    private void initAdapter() {
        initProperties();
        {
            reflectedTemperature = obraLin.getReflectedTemperature();
            emissivity = obraLin.getEmissivity();
            e_emissivity = obraLin.getEemissivity();
            distance = obraLin.getDistance();
            atmosphericTemperature = obraLin.getAtmosphericTemperature();
            relativeHumidity = obraLin.getRelativeHumidity();
            externalOpticsTemperature = obraLin.getExternalOpticsTemperature();
            externalOpticsTransmission = obraLin.getExternalOpticsTransmission();

            setPalette(obraLin.getPalName());
            updateLUT();
        }

        {
            // Only spot, rectangle and polyline markers are converted, and other types are
            // skipped. Each wrapper keeps a reference to this adapter and shows its temperature
            // point.
            final ArrayList<IR.ObraLin.Marker.Marker> markerList = obraLin.getMarkerList();
            if (markerList != null) {
                for (int i=0; i<markerList.size(); i++) {
                    IR.ObraLin.Marker.Marker marker = markerList.get(i);
                    switch (marker.getMarkerType()) {
                        case Spot:
                            PointMarker pm = new PointMarker(this, (SpotMarker)marker);
                            pm.setMarkerColor(palette.getMarkerColor());
                            pm.setDrawTempPoint(true);
                            markers.add(pm);
                            break;
                        case Rectangle:
                            RectangleMarker rm = new RectangleMarker(this, (IR.ObraLin.Marker.RectangleMarker)marker);
                            rm.setMarkerColor(palette.getMarkerColor());
                            rm.setDrawTempPoint(true);
                            markers.add(rm);
                            break;
                        case Plyline:
                            LineMarker lm = new LineMarker(this, (IR.ObraLin.Marker.LineMarker)marker);
                            lm.setMarkerColor(palette.getMarkerColor());
                            lm.setDrawTempPoint(true);
                            markers.add(lm);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        setFrameIndex(0);
    }

    /**
     * createFile returns only files that report connected, so a non-null result here normally
     * yields true.
     */
    public boolean open(String filePath) {
        obraLin = createFile(filePath);
        if (obraLin == null) {
            return false;
        }
        initAdapter();
        return obraLin.get_IsConnected();
    }

    /**
     * Unlike the path overload, the supplied file may be unconnected. In that case initAdapter
     * still runs and false is returned.
     */
    public boolean open(ObraLin obraLin) {
        this.obraLin = obraLin;
        if (obraLin == null) {
            return false;
        }
        initAdapter();
        return obraLin.get_IsConnected();
    }

    public boolean Save(Bitmap bitmap) {
        // A JPG file gets the rendered bitmap as its cover image, and an IRS file gets none. Any
        // other type returns false before anything is written into the file.
        switch (getFileType()) {
            case IR_JPG:
                ((JPGIRFile)obraLin).setCoverImage(bitmap);
                break;
            case IR_IRS:
                break;
            default:
                return false;
        }
        {
            // Pushes the adapter's possibly edited measurement parameters back into the file,
            // reversing the copy made in initAdapter.
            obraLin.setReflectedTemperature(reflectedTemperature);
            obraLin.setEmissivity(emissivity);
            obraLin.setEemissivity(e_emissivity);
            obraLin.setDistance(distance);
            obraLin.setAtmosphericTemperature(atmosphericTemperature);
            obraLin.setRelativeHumidity(relativeHumidity);
            obraLin.setExternalOpticsTemperature(externalOpticsTemperature);
            obraLin.setExternalOpticsTransmission(externalOpticsTransmission);
        }
        {
            obraLin.setMarkerList(toFileMarkers());
        }
        try {
            // A failure while persisting is printed and reported as false. The parameters and
            // markers set above stay in the in-memory file.
            obraLin.Save();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void Close() {
        obraLin.Close();
    }

    private void doFrameChanged() {
        // Listeners are notified only when a frame could be read, so a failed read is silent.
        IRFrame irFrame = getFrame();

        if (irFrame != null) {
            InvokeFrameChanged(irFrame);
        }
    }

    public IRAdapterType getAdapterType() {
        return IRAdapterType.File;
    }

    @Override
    public void initProperties() {
        super.initProperties();
    }

    public String getCameraName() {
        return obraLin.getCameraName();
    }

    public String getSeriesNo() {
        return obraLin.getSeriesNo();
    }

    public String getPalName() {
        String _palName = obraLin.getPalName();
        // A palette name that Palettes does not recognise is reported as Iron. Callers therefore
        // always get a usable palette name.
        if (Palettes.getByPaletteName(_palName) == null) {
            _palName = "Iron";
        }
        return _palName;
    }

    public void setPalName(String palName) {
        // The check compares against the fallback name. If the stored name is unrecognised and
        // Iron is passed, the method returns without writing anything.
        if (getPalName().equalsIgnoreCase(palName)) {
            return;
        }
        setPalette(palName);
        obraLin.setPalName(palName);
    }

    public float[] GetFactoryLUT() {
        return obraLin.getFactoryLUT();
    }

    public ScaleMode getScaleMode() {
        return obraLin.getScaleMode();
    }

    public void setScaleMode(ScaleMode scaleMode) {
        // The file is updated and listeners are notified only when the mode actually changes.
        if (scaleMode != getScaleMode()) {
            obraLin.setScaleMode(scaleMode);
            doFrameChanged();
        }
    }

    public float getScaleMax() {
        float scaleMax = obraLin.getScaleMax();
        int adValue = 0;
        // In Auto mode the maximum comes from the hottest point of the current frame, which is
        // element 0. Otherwise the stored maximum is converted to a raw AD value through the
        // factory LUT. Either way the AD value is then converted with the adapter's current
        // parameters. If no frame is available, AD 0 is converted.
        switch (getScaleMode()) {
            case Auto:{
                    IRFrame frame = getFrame();
                    if (frame != null) {
                        TemperaturePoint[] temperaturePoints = frame.getMaxMinTemperaturePoint(this);
                        if (temperaturePoints != null) {
                            adValue = temperaturePoints[0].getAdValue();
                        }
                    }
                }
                break;
            default:
                {
                    adValue = TemperatureToAD(scaleMax, GetFactoryLUT());
                }
                break;
        }
        return ADToTemperature(adValue);
    }

    public void setScaleMax(float scaleMax) {
        // This is the inverse of getScaleMax. The temperature is converted to AD with the current
        // parameters, then back through the factory LUT, so the file always stores factory-LUT
        // temperatures. As a made-up example, if AD 1000 reads 31.5 now and 30.0 under the factory
        // LUT, setting 31.5 stores 30.0.
        if (scaleMax != getScaleMax()) {
            int adValue = TemperatureToAD(scaleMax);
            scaleMax = ADToTemperature(adValue, GetFactoryLUT());
            obraLin.setScaleMax(scaleMax);
            doFrameChanged();
        }
    }

    public float getScaleMin() {
        float scaleMin = obraLin.getScaleMin();
        int adValue = 0;
        // This mirrors getScaleMax, but it uses the coldest point of the frame, which is element
        // 1.
        switch (getScaleMode()) {
            case Auto:{
                IRFrame frame = getFrame();
                if (frame != null) {
                    TemperaturePoint[] temperaturePoints = frame.getMaxMinTemperaturePoint(this);
                    if (temperaturePoints != null) {
                        adValue = temperaturePoints[1].getAdValue();
                    }
                }
                break;
            }
            default:
                adValue = TemperatureToAD(scaleMin, GetFactoryLUT());
                break;
        }
        return ADToTemperature(adValue);
    }

    public void setScaleMin(float scaleMin) {
        // As in setScaleMax, the stored value is converted into factory-LUT terms before it is
        // written. Listeners are notified only when the value differs.
        if (scaleMin != getScaleMin()) {
            int adValue = TemperatureToAD(scaleMin);
            scaleMin = ADToTemperature(adValue, GetFactoryLUT());
            obraLin.setScaleMin(scaleMin);
            doFrameChanged();
        }
    }

    @Override
    public Isotherm getIsotherm() {
        return new Isotherm(IsothermType.Default);
    }

    @Override
    public void setIsotherm(Isotherm isotherm) {

    }

    @Override
    public IsothermItem getIsothermItem1() {
        return obraLin.getIsothermItem1();
    }

    @Override
    public void setIsothermItem1(IsothermItem isothermItem) {
        obraLin.setIsothermItem1(isothermItem);
    }

    @Override
    public IsothermItem getIsothermItem2() {
        return obraLin.getIsothermItem2();
    }

    @Override
    public void setIsothermItem2(IsothermItem isothermItem) {
        obraLin.setIsothermItem2(isothermItem);
    }

    @Override
    public IsothermItem getIsothermItem3() {
        return obraLin.getIsothermItem3();
    }

    @Override
    public void setIsothermItem3(IsothermItem isothermItem) {
        obraLin.setIsothermItem3(isothermItem);
    }

    public Date getStartTime() {
        return obraLin.getStartTime();
    }
    public void setStartTime(Date date) {
        obraLin.setStartTime(date);
    }
    public int getFrameCount() {
        return obraLin.getFrameCount();
    }
    public void setFrameIndex(int frameIndex) {
        // The file's frame index changes first, so that the getFrame call in doFrameChanged reads
        // the newly selected frame.
        obraLin.setFrameIndex(frameIndex);
        doFrameChanged();
    }
    @Override
    public int getFrameIndex() {
        return obraLin.getFrameIndex();
    }

    @Override
    protected void updateLUT() {
        // Rebuilding the lookup table changes how every pixel maps to a color, so the current
        // frame is sent to listeners again.
        super.updateLUT();
        doFrameChanged();
    }

    private ObraLin createFile(String filePath) {
        File file = new File(filePath);
        String fileName = file.getName();
        // The extension is the text after the last dot. A name without a dot gives lastIndexOf -1,
        // so the whole name is used. For example, "scan" does not match JPG and is opened as IRS,
        // while "photo.jpg" matches because the comparison ignores case.
        String extStr = fileName.substring(fileName.lastIndexOf(".") + 1);

        ObraLin obraLin;
        // A .jpg may hold either layout. JPGIRFile is tried first, then InnovatObraLin, and the
        // first one that reports connected is returned. If both fail, the method returns null.
        if (extStr.equalsIgnoreCase(JPG_EXTENSION)) {
            TaskTimerUtil taskTimerUtil = new TaskTimerUtil("OpenFile");
            // The timer covers only the JPG attempts, and the finally block stops it even when a
            // reader throws.
            taskTimerUtil.Start();
            try {
                // JPG & IRS.jpg
                {
                    obraLin = new JPGIRFile();
                    obraLin.Open(filePath, FileMode.Open);
                    if (obraLin.get_IsConnected()) {
                        return obraLin;
                    } else {
                        obraLin = new InnovatObraLin();
                        obraLin.Open(filePath, FileMode.Open);
                        if (obraLin.get_IsConnected()) {
                            return obraLin;
                        }
                    }
                }
            } finally {
                taskTimerUtil.Stop();
            }
        } else {
            // IRS
            obraLin = new IRSIRFile();
            obraLin.Open(filePath, FileMode.Open);
            if (obraLin.get_IsConnected()) {
                return obraLin;
            }
        }
        return null;
    }


    public ImageMode getImageMode() {
        return obraLin.getImageMode();
    }

    public void setImageMode(ImageMode imageMode) {
        obraLin.setImageMode(imageMode);
    }

    public PInPObject getPInPObject() {
        return obraLin.getPInPObject();
    }

    public void setPInPObject(PInPObject pip) {
        obraLin.setPInPObject(pip);
    }

    public Bitmap getDCImage() {
        PInPObject pInPObject = getPInPObject();
        Bitmap bitmap = null;
        // Returns null when no visible-light image is embedded or its bytes are absent.
        // BitmapFactory also returns null for bytes it cannot decode.
        if (pInPObject.dc_embed) {
            byte[] imageData = pInPObject.dcImageData;
            if (imageData != null) {
                bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            }
        }
        return bitmap;
    }
}
