/*
 * Fetches a report of correct and error counts for a date range from the cloud service and
 * flattens it into two lists. One list has an item per user with that user's monthly detail; the
 * other totals each month across all users. generateDataReport resets all state, makes a
 * synchronous GET with the current user's token, then parses the JSON and accumulates totals, with
 * addToMonthDataSource merging the months. The getters return the live lists, so they show the
 * result of the last call.
 */
package irs.Business;

import android.util.Log;

import com.lzy.okgo.OkGo;

import irs.Cloud.CloudHandler;
import irs.Entry.UserObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataReportHandler {
    private final String TAG = "DataReportHandler";
    private List<DataSourceItem> dataSource;
    private List<MonthItem> monthDataSource;
    private int correctCount = 0;
    private int errorCount = 0;

    public DataReportHandler() {
        dataSource = new ArrayList<>();
        monthDataSource = new ArrayList<>();
    }

    public List<MonthItem> getMonthDataSource() {
        return monthDataSource;
    }

    public List<DataSourceItem> getDataSource() {
        return dataSource;
    }

    public int getTotalCorrectCount() {
        return correctCount;
    }

    public int getTotalErrorCount() {
        return errorCount;
    }

    /**
     * Returns true only for HTTP 200 with status-code 2000. IOException is printed and gives
     * false, while JSON errors propagate through throws Exception. The lists are cleared first, so
     * a failure leaves them empty or partly filled. The call is synchronous, so it must run off
     * the main thread.
     */
    public boolean generateDataReport(String sDateTime, String eDateTime) throws Exception {
        correctCount = 0;
        errorCount = 0;
        dataSource.clear();
        monthDataSource.clear();

        boolean r = false;
        String reqUrl = CloudHandler.getInstance().toUrl("GenerateDataReport.ashx");
        try {
            UserObject user = CloudHandler.getInstance().getCurrentUser();
            Response res = OkGo.get(reqUrl).params("token", user.getToken()).params("sDateTime", sDateTime).params("eDateTime", eDateTime).execute();
            if (res.code() == HttpURLConnection.HTTP_OK) {
                String json = res.body().string();
                Log.e(TAG, json);
                JSONObject jsonObject = new JSONObject(json);
                // Success is set before parsing, so a missing data-source still returns true with
                // empty lists.
                if (jsonObject.getInt("status-code") == 2000) {
                    r = true;

                    if (!jsonObject.isNull("data-source")) {
                        JSONArray dataSourceArray = jsonObject.getJSONArray("data-source");
                        for (int i = 0; i < dataSourceArray.length(); i++) {
                            JSONObject dsObj = dataSourceArray.getJSONObject(i);
                            DataSourceItem item = new DataSourceItem();
                            item.userCode = dsObj.getString("user-code");
                            item.userName = dsObj.getString("user-name");
                            item.correctCount = dsObj.getInt("correct-count");
                            item.errorCount = dsObj.getInt("error-count");
                            // Grand totals come from each user's own counts, not from their
                            // monthly detail.
                            correctCount += item.correctCount;
                            errorCount += item.errorCount;

                            if (!dsObj.isNull("detail-source")) {
                                JSONArray detailSourceArray = dsObj.getJSONArray("detail-source");
                                for (int j = 0; j < detailSourceArray.length(); j++) {
                                    JSONObject detailObj = detailSourceArray.getJSONObject(j);
                                    MonthItem monthItem = new MonthItem();
                                    monthItem.month = detailObj.getString("month");
                                    monthItem.eCount = detailObj.getInt("e-count");
                                    monthItem.cCount = detailObj.getInt("c-count");

                                    item.monthItems.add(monthItem);
                                    // Each month is kept under its user and also merged across
                                    // users: two users with month X at c 3/e 1 and c 2/e 0 give
                                    // one X entry with c 5, e 1.
                                    addToMonthDataSource(monthItem);
                                }
                            }

                            dataSource.add(item);
                        }
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return r;
    }

    /**
     * Matches month strings ignoring case with a linear scan. A new month is added as a copy,
     * appended in first-seen order, so later merges never change a user's own MonthItem.
     */
    private void addToMonthDataSource(MonthItem monthItem) {
        for (int i = 0; i < monthDataSource.size(); i++) {
            MonthItem temp = monthDataSource.get(i);
            if (temp.month.equalsIgnoreCase(monthItem.month)) {
                temp.cCount += monthItem.cCount;
                temp.eCount += monthItem.eCount;
                return;
            }
        }

        MonthItem temp = new MonthItem();
        temp.month = monthItem.month;
        temp.cCount = monthItem.cCount;
        temp.eCount = monthItem.eCount;
        monthDataSource.add(temp);
    }

    /**
     * Non-static inner classes, so each instance holds a reference to its handler.
     */
    public class DataSourceItem {
        public DataSourceItem() {
            userCode = "";
            userName = "";
            errorCount = 0;
            correctCount = 0;
            monthItems = new ArrayList<>();
        }

        public String userCode;
        public String userName;
        public int errorCount;
        public int correctCount;
        public List<MonthItem> monthItems;
    }

    public class MonthItem {
        public MonthItem() {
            month = "";
            cCount = 0;
            eCount = 0;
        }

        /**
         * With exactly two dash-separated parts, the second is parsed as an integer, so "03"
         * prints as 3 in the year/month text. Other shapes are returned unchanged, and a
         * non-numeric second part throws NumberFormatException.
         */
        public String getMonth() {
            if (month.length() > 0) {
                String[] p = month.split("-");
                if (p.length == 2) {
                    return String.format("%s年%d月", p[0], Integer.parseInt(p[1]));
                }
            }
            return month;
        }

        public String month;
        public int cCount; //正确数之和
        public int eCount; //错误数之和
    }
}
