/*
 * Specialises IRFrame for a frame from the UVC camera with a fixed 192 by 256 size. Temperatures
 * come from a fresh LibIRTemp built over the frame's temperature data rather than from the AD
 * array. Each raw reading then passes through environmentalVariablesCalibration, which uses
 * adapter settings and the UvcManager singleton and ends in CelsiurToKelvin. Images come either
 * from the inherited palette path or straight from the frame's prepared pixel bytes, depending on
 * the OEM configuration, and are centre-cropped when the adapter zoom exceeds one. The temperature
 * points built here carry no AD values.
 */
package com.ixbeza.ir.vision;

import IR.ObraLin.FrameData;
import IR.ObraLin.FrameDataUvc;
import IR.GaltaTec.IRAdapter;
import IR.GaltaTec.MarkerTemperature;
import IR.GaltaTec.TemperatureConvert;
import IR.GaltaTec.TemperaturePoint;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.ixbeza.ir.camera.uvc.UvcManager;
import com.ixbeza.xframe.infras.util.LogUtil;
import com.infisense.iruvc.sdkisp.LibIRTemp;

import irs.Business.AppConfig;

import java.nio.ByteBuffer;
import java.util.List;

public class IRFrameUvc extends IRFrame {
    /**
     * Raw readings from the latest query, overwritten by each temperature method before
     * calibration; avgTemperature is set only by getTemperature.
     */
    float maxTemperature;
    float minTemperature;
    float avgTemperature;

    public IRFrameUvc(FrameData frameData) {
        super(frameData);
    }


    /**
     * Only frameData is copied; the orientation and any rotated values of this frame are not
     * carried over.
     */
    @Override
    public IRFrame deepClone() {
        FrameData newFrameData = this.frameData.deepClone();
        return new IRFrameUvc(newFrameData);
    }

    @Override
    public Bitmap getImage(IRAdapter adapter) {


        // frameData must be a FrameDataUvc, or the cast throws.
        byte[] cacheIr = ((FrameDataUvc) frameData).getImageData();

        Bitmap yuvImage;
        if (AppConfig.getOemConfig().isSupportLocalPatter()) {
            // a palette chosen by name colours the frame's raw values, as with the other frames
            yuvImage = super.getImage(adapter);
        } else {
            // The raw bytes are copied as ARGB_8888, four bytes per pixel, so cacheIr must hold at
            // least 192 × 256 × 4 = 196608 bytes or copyPixelsFromBuffer throws.
            yuvImage = Bitmap.createBitmap(192, 256, Bitmap.Config.ARGB_8888);
            yuvImage.copyPixelsFromBuffer(ByteBuffer.wrap(cacheIr));
        }
        float zoomValue = adapter.getZoom();
        // Zoom enlarges the image and crops its centre back to 192 by 256. Example with zoom 1.5:
        // scaled to 288 by 384, with the crop starting at (48, 64).
        if (zoomValue > 1) {
            int scaleWidth = (int) (192 * zoomValue);
            int scaleHeight = (int) (256 * zoomValue);
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(yuvImage, scaleWidth, scaleHeight, true);
            int centerX = (scaleWidth - 192) / 2;
            int centerY = (scaleHeight - 256) / 2;
            Bitmap mImage = Bitmap.createBitmap(scaleBitmap, centerX, centerY, 192, 256);
            // Both intermediate bitmaps are recycled, so only the returned crop stays usable.
            yuvImage.recycle();
            scaleBitmap.recycle();
            return mImage;
        } else {
            return yuvImage;
        }
    }

    /**
     * A new LibIRTemp is built on each call over the current temperature data, so every query
     * reads that data as it is at that moment.
     */
    private LibIRTemp getLibirtemp() {
        LibIRTemp libirtempCurrent = new LibIRTemp(192, 256);
        libirtempCurrent.setTempData(((FrameDataUvc) frameData).getTemperatureData());
        return libirtempCurrent;
    }

    /**
     * The fixed sizes override the array lengths, so the inherited image path and the bound checks
     * here use 192 and 256 whatever the rotation.
     */
    @Override
    public int getWidth() {
        return 192;
    }

    @Override
    public int getHeight() {
        return 256;
    }

    @Override
    public TemperaturePoint[] getMaxMinTemperaturePoint(IRAdapter adapter) {
        TemperaturePoint[] maxAndMin = new TemperaturePoint[2];

        // Whole-frame extremes come straight from the library; the max point is copied into a new
        // Point, while the min point reuses the sample's own object.
        LibIRTemp.TemperatureSampleResult curMaxMin = getLibirtemp().getTemperatureOfCurrentFrame();
        maxTemperature = curMaxMin.maxTemperature;
        minTemperature = curMaxMin.minTemperature;
        float maxValue = environmentalVariablesCalibration(adapter,maxTemperature);
        float minValue = environmentalVariablesCalibration(adapter,minTemperature);

        TemperaturePoint maxTemperaturePoint = new TemperaturePoint();
        maxTemperaturePoint.setValue(maxValue);
        maxTemperaturePoint.setPoint(new Point(curMaxMin.maxTemperaturePixel.x, curMaxMin.maxTemperaturePixel.y));

        TemperaturePoint minTemperaturePoint = new TemperaturePoint();
        minTemperaturePoint.setValue(minValue);
        minTemperaturePoint.setPoint(curMaxMin.minTemperaturePixel);

        maxAndMin[0] = maxTemperaturePoint;
        maxAndMin[1] = minTemperaturePoint;
        return maxAndMin;
    }


    /**
     * 环境变量校准
     */
    private float environmentalVariablesCalibration(IRAdapter adapter, float value) {
        // Falls back to CelsiurToKelvin of the input when the frame has no calibration info (0),
        // when the correction returns 0 or NaN, or when anything throws. Every path passes its
        // result through CelsiurToKelvin.
        try {

            long p_temCalInfo = 0L;
            p_temCalInfo = ((FrameDataUvc) frameData).getTemCalInfo();
            // Atmospheric and reflected temperatures from the adapter are converted with
            // KelvinToCelsiur before being passed, along with emissivity, distance, humidity and
            // the UvcManager tau data and gain status.
            if (0L != p_temCalInfo) {
                //校正温度
                float temperature_global_uvc = UvcManager.getUvcManagerInstance().getIrCMD().temperatureCorrection(
                        value,
                        UvcManager.getUvcManagerInstance().getTauDataH(),
                        UvcManager.getUvcManagerInstance().getTauDataL(),
                        adapter.getEmissivity(),
                        TemperatureConvert.KelvinToCelsiur(adapter.getAtmosphericTemperature()),
                        TemperatureConvert.KelvinToCelsiur(adapter.getReflectedTemperature()),
                        adapter.getDistance(),
                        adapter.getRelativeHumidity(),
                        p_temCalInfo,
                        UvcManager.getUvcManagerInstance().getGainStatus()
                );

                // A result of exactly 0 is treated like NaN, as a failed correction.
                if (0 != temperature_global_uvc && !Float.isNaN(temperature_global_uvc)) {
                    value = TemperatureConvert.CelsiurToKelvin(temperature_global_uvc);
                    return value;
                } else {
                    return TemperatureConvert.CelsiurToKelvin(value);
                }
            } else {
                return TemperatureConvert.CelsiurToKelvin(value);
            }

        } catch (Exception e) {
            return TemperatureConvert.CelsiurToKelvin(value);
        }
    }

    @Override
    public MarkerTemperature getTemperature(IRAdapter adapter, Rect areaFrame) {
        // Only null arguments are rejected; the rectangle goes to the library as given, with no
        // crop scaling and no size check against the frame.
        if (adapter != null
                && areaFrame != null
        ) {
            LibIRTemp.TemperatureSampleResult curTemps = getLibirtemp().getTemperatureOfRect(areaFrame);
            maxTemperature = curTemps.maxTemperature;
            minTemperature = curTemps.minTemperature;
            avgTemperature = curTemps.averageTemperature;
            float maxValue = environmentalVariablesCalibration(adapter,maxTemperature);
            float minValue = environmentalVariablesCalibration(adapter,minTemperature);
            float avgValue = environmentalVariablesCalibration(adapter,avgTemperature);


            TemperaturePoint maxTemperaturePoint = new TemperaturePoint();
            maxTemperaturePoint.setValue(maxValue);
            maxTemperaturePoint.setPoint(curTemps.maxTemperaturePixel);

            TemperaturePoint minTemperaturePoint = new TemperaturePoint();
            minTemperaturePoint.setValue(minValue);
            minTemperaturePoint.setPoint(curTemps.minTemperaturePixel);

            // The average gets a value but no point.
            TemperaturePoint avgTemperaturePoint = new TemperaturePoint();
            avgTemperaturePoint.setValue(avgValue);


            MarkerTemperature markerTemperature = new MarkerTemperature();
            markerTemperature.setMax(maxTemperaturePoint);
            markerTemperature.setMin(minTemperaturePoint);
            markerTemperature.setAvg(avgTemperaturePoint);

            return markerTemperature;


        }
        return null;
    }


    @Override
    public TemperaturePoint getTemperaturePoint(IRAdapter adapter, Point point) {
        try {
            int x, y;
            x = point.x;
            y = point.y;
            // Points at or past 192 or 256 are logged and rejected before the library is asked.
            if (x >= this.getWidth() || y >= this.getHeight()) {
                LogUtil.e("IRFrameUvc", "point location is error!");
                return null;
            }
            LibIRTemp.TemperatureSampleResult curTemp = getLibirtemp().getTemperatureOfPoint(point);
            // The sample's max reading and max pixel serve as the point's value and position, so
            // the stored point is the library's pixel rather than the caller's.
            float pointTemp = curTemp.maxTemperature;
            pointTemp = environmentalVariablesCalibration(adapter, pointTemp);
            Point maxPixel = curTemp.maxTemperaturePixel;
            TemperaturePoint temperaturePoint = new TemperaturePoint();
            temperaturePoint.setPoint(maxPixel);
            temperaturePoint.setValue(pointTemp);
            return temperaturePoint;
        } catch (Exception e) {
            // Any exception is logged and turned into null.
            LogUtil.e("IRFrameUvc", "Exception:" + e.getLocalizedMessage());
            return null;
        }
    }

    @Override
    public TemperaturePoint[] getMaxMinTemperaturePoint(IRAdapter adapter, List<Point> lines) {
        TemperaturePoint[] maxAndMin = new TemperaturePoint[2];

        try {
            // the extremes of the pixels that the marker passes, so that it finds them among its own
            LibIRTemp libIRTemp = getLibirtemp();
            // The first point seeds the running extremes, so the loop's first pass compares it
            // with itself and changes nothing. An empty list throws here, and the catch returns
            // the array with both entries null.
            LibIRTemp.TemperatureSampleResult curMaxMin = libIRTemp.getTemperatureOfPoint(lines.get(0));
            for (Point point : lines) {
                LibIRTemp.TemperatureSampleResult temp = libIRTemp.getTemperatureOfPoint(point);
                // Strict comparisons keep the earliest point when readings tie; the seed sample is
                // updated in place.
                if (temp.maxTemperature > curMaxMin.maxTemperature) {
                    curMaxMin.maxTemperature = temp.maxTemperature;
                    curMaxMin.maxTemperaturePixel = temp.maxTemperaturePixel;
                }
                if (temp.minTemperature < curMaxMin.minTemperature) {
                    curMaxMin.minTemperature = temp.minTemperature;
                    curMaxMin.minTemperaturePixel = temp.minTemperaturePixel;
                }
            }


            maxTemperature = curMaxMin.maxTemperature;
            minTemperature = curMaxMin.minTemperature;
            float maxValue = environmentalVariablesCalibration(adapter,maxTemperature);
            float minValue = environmentalVariablesCalibration(adapter,minTemperature);

            TemperaturePoint maxTemperaturePoint = new TemperaturePoint();
            maxTemperaturePoint.setValue(maxValue);
            maxTemperaturePoint.setPoint(curMaxMin.maxTemperaturePixel);

            TemperaturePoint minTemperaturePoint = new TemperaturePoint();
            minTemperaturePoint.setValue(minValue);
            minTemperaturePoint.setPoint(curMaxMin.minTemperaturePixel);

            maxAndMin[0] = maxTemperaturePoint;
            maxAndMin[1] = minTemperaturePoint;
            return maxAndMin;
        } catch (Exception e) {
            // Failures are only logged; entries not yet filled stay null.
            LogUtil.e(e.getMessage());
        }
        return maxAndMin;

    }
}
