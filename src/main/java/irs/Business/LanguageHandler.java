/*
 * Loads the supported languages from the language XML resource, chooses the active one and saves
 * the choice in shared preferences. init reads each language element and then picks the saved id,
 * defaulting to the system locale tag. If that id isn't listed and more than one language is, the
 * first listed entry is used. setLanguage records the id and writes it only when it changes;
 * nothing here applies it to Android resources.
 */
package irs.Business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import irs.TinView.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageHandler {
    private final static String SP_GENERAL_LOCALE = "General-Locale";
    private final static String SP_APP_LANGUAGE = "General-Set-App_Language";
    private final List<LanguageEntity> languageEntityList = new ArrayList<>();
    private volatile static LanguageHandler mInstance;
    private SharedPreferences sp;
    private String currentLanguageId;

    private LanguageHandler() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static LanguageHandler getInstance() {
        if (mInstance == null) {
            synchronized (LanguageHandler.class) {
                if (mInstance == null) {
                    mInstance = new LanguageHandler();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        try {
            languageEntityList.clear();
            XmlResourceParser xmlPullParser = context.getResources().getXml(R.xml.language);
            // Steps through pull events with next() until END_DOCUMENT. Attributes are read by
            // position, first as id and second as name, so their order in the XML matters.
            while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                    if (xmlPullParser.getName().equals("language")) {
                        LanguageEntity entity = new LanguageEntity();
                        entity.setId(xmlPullParser.getAttributeValue(0));
                        entity.setName(xmlPullParser.getAttributeValue(1));
                        languageEntityList.add(entity);
                    }
                }
                xmlPullParser.next();
            }
            sp = context.getSharedPreferences(SP_GENERAL_LOCALE, Context.MODE_PRIVATE);

            // The tag comes from system resources, so it follows the device locale. It must equal
            // an id exactly: a device tag of "en-US" does not match an entry "en".
            Locale locale = Resources.getSystem().getConfiguration().locale;
            String lang = locale == null ? "en" : locale.toLanguageTag();
            String slang = sp.getString(SP_APP_LANGUAGE, lang);
            boolean hasSupportLang = false;
            for (LanguageEntity item : languageEntityList) {
                if (TextUtils.equals(slang, item.getId())) {
                    hasSupportLang = true;
                    break;
                }
            }
            // Saved "fr" with list [zh, en] becomes "zh". With exactly one listed language, an
            // unsupported id is kept as is.
            if (!hasSupportLang && languageEntityList.size() > 1) {
                slang = languageEntityList.get(0).getId();
            }
            setLanguage(slang);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Returns null when the current id is not in the list, for example before init.
     */
    public LanguageEntity getCurrentLanguage() {
        LanguageEntity ret = null;
        for (LanguageEntity item : languageEntityList) {
            if (TextUtils.equals(currentLanguageId, item.getId())) {
                ret = item;
                break;
            }
        }
        return ret;
    }

    public List<LanguageEntity> getSupportLanguageList() {
        return this.languageEntityList;
    }

    /**
     * Nothing is written when the id is unchanged; commit writes synchronously.
     */
    public void setLanguage(String language) {
        if (!TextUtils.equals(currentLanguageId, language)) {
            currentLanguageId = language;
            if (sp != null) {
                sp.edit().putString(SP_APP_LANGUAGE, language).commit();
            }
        }
    }

    public static class LanguageEntity {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Two entries are equal when their ids match; names are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            LanguageEntity that = (LanguageEntity) obj;
            return TextUtils.equals(id, that.id);
        }
    }
}
