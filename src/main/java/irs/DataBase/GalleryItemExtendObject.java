/*
 * Holds a thermal image's capture settings and its region (ROI) readings, and converts them to and
 * from the JSON text that GalleryItemObject stores in its CN_Extend column. toJsonString writes
 * every field, with numbers stored as formatted strings. toObject reads the same keys back and
 * parses those strings with Float.parseFloat. Each ROIObject is an inner instance whose
 * toJsonObject and toObject handle one element of the "ROI" array.
 */
package irs.DataBase;

import android.text.TextUtils;

import com.ixbeza.util.StringFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryItemExtendObject {
    /**
     * These are the JSON keys; toObject and toJsonString must use the same set so that stored text
     * reads back.
     */
    public final static String LENS = "Lens";
    public final static String MIN_TEMP = "MinTemp";
    public final static String SERIALNUMBER = "SerialNumber";
    public final static String CAMERA_MODE = "CameraMode";
    public final static String EMISSIVITY = "Emissivity";
    public final static String WEATHER = "Weather";
    public final static String ROI = "ROI";
    public final static String HUMIDITY = "Humidity";
    public final static String DISTANCE = "Distance";
    public final static String ATMOSPHERIC_TEMPERATURE = "AtmosphericTemperature";
    public final static String RANG = "Rang";
    public final static String MAX_TEMP = "MaxTemp";


    /**
     * Text fields read "Undefined" until toObject or a setter changes them.
     */
    private String cameraMode = "Undefined";
    private String serialNumber = "Undefined";
    private String lens = "Undefined";
    private String rang = "Undefined";
    private String weather = "Undefined";
    /**
     * -273.15 is absolute zero in Celsius; all three temperatures start there.
     */
    private float atmosphericTemperature = -273.15f;
    private float distance = 1.0f;
    private float humidity = 0.8f;
    private float emissivity = 0.95f;
    private float maxTemperature = -273.15f;
    private float minTemperature = -273.15f;

    /**
     * Created empty in the constructor; toObject only appends to it.
     */
    private List<ROIObject> roiObjectList;

    public String getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(String cameraMode) {
        this.cameraMode = cameraMode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getLens() {
        return lens;
    }

    public void setLens(String lens) {
        this.lens = lens;
    }

    public String getRang() {
        return rang;
    }

    public void setRang(String rang) {
        this.rang = rang;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public float getAtmosphericTemperature() {
        return atmosphericTemperature;
    }

    public void setAtmosphericTemperature(float atmosphericTemperature) {
        this.atmosphericTemperature = atmosphericTemperature;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public float getEmissivity() {
        return emissivity;
    }

    public void setEmissivity(float emissivity) {
        this.emissivity = emissivity;
    }

    public float getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(float maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public float getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(float minTemperature) {
        this.minTemperature = minTemperature;
    }

    public List<ROIObject> getRoiObjectList() {
        return roiObjectList;
    }

    public void setRoiObjectList(List<ROIObject> list) {
        roiObjectList = list;
    }

    public GalleryItemExtendObject() {
        roiObjectList = new ArrayList<ROIObject>();
    }

    /**
     * Returns false for null or empty text and for text that isn't a JSON object; otherwise it
     * returns the result of the JSONObject overload.
     */
    public boolean toObject(String jsonStr)
    {
        if(jsonStr == null)
            return false;

        if (TextUtils.isEmpty(jsonStr))
            return false;

        try {
            JSONObject obj = new JSONObject(jsonStr);
            return toObject(obj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean toObject(JSONObject obj)
    {
        if(obj == null)
            return false;
        try{
            // getString throws JSONException if any of these nine required keys is missing. Fields
            // set before the missing key keep their new values while the method returns false.
            setCameraMode(obj.getString(CAMERA_MODE));
            setSerialNumber(obj.getString(SERIALNUMBER));
            setLens(obj.getString(LENS));
            setRang(obj.getString(RANG));
            setWeather(obj.getString(WEATHER));
            // A value that parseFloat cannot read throws NumberFormatException, which the
            // JSONException catch does not cover, so it reaches the caller.
            setAtmosphericTemperature(Float.parseFloat(obj.getString(ATMOSPHERIC_TEMPERATURE)));
            setDistance(Float.parseFloat(obj.getString(DISTANCE)));
            setHumidity(Float.parseFloat(obj.getString(HUMIDITY)));
            setEmissivity(Float.parseFloat(obj.getString(EMISSIVITY)));
            // MaxTemp and MinTemp are optional; when absent, the current values stay.
            if (obj.has(MAX_TEMP))
                setMaxTemperature(Float.parseFloat(obj.getString(MAX_TEMP)));
            if (obj.has(MIN_TEMP))
                setMinTemperature(Float.parseFloat(obj.getString(MIN_TEMP)));

            // Parsed entries are added to the existing list, so calling toObject twice with the
            // same JSON adds the same ROIs again; an entry whose toObject fails is skipped.
            if(obj.has(ROI)) {
                JSONArray objArray = obj.getJSONArray(ROI);
                for(int i = 0; i< objArray.length(); i++) {
                    JSONObject valueItem = objArray.getJSONObject(i);
                    ROIObject item = new ROIObject();
                    if(item.toObject(valueItem))
                        this.roiObjectList.add(item);
                }
            }
            // Reached only when every required key is present and readable.
            return true;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;

    }

    public String toJsonString()
    {
        return toJsonString(this);
    }

    /**
     * Returns "" for a null item or when building the JSON fails.
     */
    public static String toJsonString(GalleryItemExtendObject item)
    {
        if(item == null)
            return "";
        try {
            JSONObject obj = new JSONObject();
            obj.put(CAMERA_MODE, item.getCameraMode());
            obj.put(SERIALNUMBER, item.getSerialNumber());
            obj.put(LENS, item.getLens());
            obj.put(RANG, item.getRang());
            obj.put(WEATHER, item.getWeather());
            // The patterns keep two decimals for temperatures and emissivity and one for distance
            // and humidity, e.g. humidity 0.8 is stored as "0.8" and emissivity 0.95 as "0.95".
            // Finer digits do not survive a round trip.
            obj.put(ATMOSPHERIC_TEMPERATURE, StringFormat.format("%.2f", item.getAtmosphericTemperature()));
            obj.put(DISTANCE, StringFormat.format("%.1f", item.getDistance()));
            obj.put(HUMIDITY, StringFormat.format("%.1f", item.getHumidity()));
            obj.put(EMISSIVITY, StringFormat.format("%.2f", item.getEmissivity()));
            obj.put(MAX_TEMP,StringFormat.format("%.2f", item.getMaxTemperature()));
            obj.put(MIN_TEMP,StringFormat.format("%.2f", item.getMinTemperature()));
            JSONArray objArray = new JSONArray();

            for(int i = 0; i< item.roiObjectList.size(); i++) {
                ROIObject roiObject = item.roiObjectList.get(i);
                JSONObject objItem = roiObject.toJsonObject();
                if(objItem != null)
                    objArray.put(objItem);
            }
            // The ROI key is left out when no entry was serialized; toObject treats a missing key
            // as no ROIs, so an empty list round-trips.
            if(objArray.length() > 0)
                obj.put("ROI", objArray);
            return obj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String toString() {
        return this.toJsonString();
    }

    /**
     * A non-static inner class, so each instance needs an enclosing GalleryItemExtendObject;
     * createObject supplies one for callers outside this class.
     */
    public class ROIObject{
        private static final String NAME = "Name";
        private static final String TYPE = "Type";
        private static final String MAX = "Max";
        private static final String MIN = "Min";
        private static final String AVG = "Avg";
        private static final String E = "E";

        private String name = "";
        private String type = "";
        private float maxTemperature = -273.15f;
        private float minTemperature = -273.15f;
        /**
         * Defaults to 1, unlike the enclosing object's 0.95.
         */
        private float emissivity = 1;
        private float avgTemperature = -273.15f;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getMaxTemperature() {
            return maxTemperature;
        }

        public void setMaxTemperature(float maxTemperature) {
            this.maxTemperature = maxTemperature;
        }

        public float getMinTemperature() {
            return minTemperature;
        }

        public void setMinTemperature(float minTemperature) {
            this.minTemperature = minTemperature;
        }

        public float getEmissivity() {
            return emissivity;
        }

        public void setEmissivity(float emissivity) {
            this.emissivity = emissivity;
        }

        public float getAvgTemperature() {
            return avgTemperature;
        }

        public void setAvgTemperature(float avgTemperature) {
            this.avgTemperature = avgTemperature;
        }

        public boolean toObject(JSONObject object)
        {
            if(object == null)
                return false;
            try{
                // All six keys are required: a missing one throws JSONException and the method
                // returns false, while a NumberFormatException from parseFloat is not caught here.
                setMaxTemperature(Float.parseFloat(object.getString(MAX)));
                setMinTemperature(Float.parseFloat(object.getString(MIN)));
                setAvgTemperature(Float.parseFloat(object.getString(AVG)));
                setName(object.getString(NAME));
                setEmissivity(Float.parseFloat(object.getString(E)));
                setType(object.getString(TYPE));
                return true;
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return false;
        }

        public JSONObject toJsonObject()
        {
            JSONObject valueItem = new JSONObject();
            try{
                valueItem.put(NAME, getName());
                valueItem.put(TYPE, getType());
                valueItem.put(MAX, StringFormat.format("%.2f", getMaxTemperature()));
                valueItem.put(MIN, StringFormat.format("%.2f", getMinTemperature()));
                valueItem.put(AVG, StringFormat.format("%.2f", getAvgTemperature()));
                // E is written as a JSON number, not a formatted string; toObject still reads it
                // because Android's getString coerces a number to text.
                valueItem.put(E, getEmissivity());
                return valueItem;
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Returns null only if a put fails; toJsonString skips such entries.
            return null;
        }
    }
    public ROIObject createObject()
    {
        return new ROIObject();
    }

    /**
     * Resets the text fields to "" and the temperatures to 20, 0 and 0; distance, humidity,
     * emissivity and the ROI list keep their values.
     */
    public void clear() {
        cameraMode = "";
        serialNumber = "";
        lens = "";
        rang = "";
        weather = "";
        atmosphericTemperature = 20;
        maxTemperature = 0;
        minTemperature = 0;
    }
}
