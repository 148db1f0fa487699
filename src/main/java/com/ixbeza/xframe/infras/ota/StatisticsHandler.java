/*
 * Turns each tracking record held by the Statistics singleton into a FunctionRecordModel carrying
 * its count, count code and OTA-only flag. OTAManager attaches this list to the verification-code
 * request.
 */
package com.ixbeza.xframe.infras.ota;

import android.text.TextUtils;

import com.ixbeza.infra.ota.business.model.FunctionRecordModel;
import com.ixbeza.statistics.Statistics;
import com.ixbeza.statistics.TrackInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StatisticsHandler {
    public static List<FunctionRecordModel> loadStatisticsData() {
        List<FunctionRecordModel> data = new ArrayList<>();
        Collection<TrackInfo> trackInfos = Statistics.getInstance().loadAllTrackInfo();
        if (!trackInfos.isEmpty()) {
            for (TrackInfo trackInfo : trackInfos) {
                FunctionRecordModel model = new FunctionRecordModel();
                model.setCount(trackInfo.count);
                model.setCountCode(trackInfo.countCode);
                // Boolean.parseBoolean is true only for "true" in any letter case, so any other
                // text becomes false, as an empty or missing value does.
                if (!TextUtils.isEmpty(trackInfo.otaOnly)) {
                    model.setOtaOnly(Boolean.parseBoolean(trackInfo.otaOnly));
                } else {
                    model.setOtaOnly(false);
                }
                data.add(model);
            }
        }
        return data;
    }
}
