/*
 * Fetches event and notice lists from a notice server and hands them to a listener. getInstance
 * creates the shared instance lazily, and only once a main activity exists.
 * getIntegratedNoticeInfos stores the listener on that instance and starts an asynchronous GET.
 * The String finish callback parses the "Event" and "Notice" sections into a map keyed by those
 * names and passes it to onIntegratedNoticeFinish. Parse errors and HTTP errors call
 * onIntegratedNoticeFailed. The listener is a single field, so a second request started before the
 * first answers sends both results to the newer listener.
 */
package com.dalritra.util;

import android.app.Activity;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.http.GofHttpService;
import com.dalritra.gof2d.http.IHttpListener;
import com.dalritra.localizer.Localizer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FttIntegratedNoticeUtil {
    /**
     * This field is replaced on every request. The anonymous HTTP listener reads it only when the
     * response or error arrives.
     */
    private IIntegratedNoticeUtilListener listener = null;
    private static FttIntegratedNoticeUtil integratedNoticUtil = null;
    private int mode = 0;
    /**
     * These strings serve both as keys of the JSON response and as keys of the map handed to the
     * listener.
     */
    public static final String KEY_EVENT = "Event";
    public static final String KEY_NOTICE = "Notice";

    /**
     * This returns null while FunteroMain has no main activity, so callers must check for null
     * before requesting notices.
     */
    public static FttIntegratedNoticeUtil getInstance() {
        if (integratedNoticUtil == null) {
            Activity a = FunteroMain.getMainActivity();
            if (a == null)
                return null;

            integratedNoticUtil = new FttIntegratedNoticeUtil();
        }

        return integratedNoticUtil;
    }

    public void getIntegratedNoticeInfos(IIntegratedNoticeUtilListener inListener) {
        startgetIntegratedNoticeUrls(inListener);
    }

    private void startgetIntegratedNoticeUrls(IIntegratedNoticeUtilListener inListener) {
        listener = inListener;
        getIntegratedNoticeUrls();
    }

    private void getIntegratedNoticeUrls(){
        // If Localizer supplies no base URL, a built-in template is used instead. Both branches
        // produce the same query. For example, ssn 7, country 3 and language 1 give
        // "?ssn=7&country=3&market=<StoreID_Google>&lang=1", with each %d formatted as a decimal
        // integer.
        String notice_url = Localizer.getNoticeBaseUrl();
        String fullUrl = "";
        if (notice_url != null && notice_url.length() > 0)
            fullUrl = String.format("%s?ssn=%d&country=%d&market=%d&lang=%d", notice_url, Localizer.getSSN(), Localizer.getCountryNumber(), Localizer.StoreID_Google, Localizer.getLanguageNumber());
        else {
            notice_url = "http://notice-server.example:10015/Service/Main.aspx?ssn=%d&country=%d&market=%d&lang=%d";
            fullUrl = String.format(notice_url, Localizer.getSSN(), Localizer.getCountryNumber(), Localizer.StoreID_Google, Localizer.getLanguageNumber());
        }

        // Only the String overload of httpDidFinishLoading handles a body, because the byte[]
        // overload below is empty.
        GofHttpService.setResultAsByteArray(false);
        GofHttpService.asyncRequestWithGet(0, fullUrl, new IHttpListener() {
            @Override
            public void httpDidFinishLoading(int sender_key, byte[] data, int data_len) {

            }

            @Override
            public void httpDidReceiveResponse(int sender_key, int header_len, Object header) {
            }

            @Override
            public void httpDidReceiveData(int sender_key, int dtotal) {
            }

            @Override
            public void httpDidFinishLoading(int sender_key, String data) {
                try {
                    JSONObject mainObj = new JSONObject(data);
                    // On success, this map always holds exactly two entries, KEY_EVENT and
                    // KEY_NOTICE, each possibly with an empty list.
                    HashMap<String, ArrayList<NoticeInfo>> noticeInfos = new HashMap<>();
                    JSONObject eventObj;
                    // The loop index chooses the section: 0 reads "Event" and 1 reads "Notice".
                    for (int cur_int = 0; cur_int < 2; cur_int++) {
                        String type;
                        if (cur_int == 0) {
                            // getJSONObject throws if a section is missing, so a response lacking
                            // either section yields no partial map, only onIntegratedNoticeFailed.
                            eventObj = mainObj.getJSONObject(KEY_EVENT);
                            type = KEY_EVENT;
                        }
                        else if (cur_int == 1){
                            eventObj = mainObj.getJSONObject(KEY_NOTICE);
                            type = KEY_NOTICE;
                        }
                        else
                            break;


                        JSONArray eventArray = eventObj.getJSONArray("List");
                        ArrayList<NoticeInfo> array = new ArrayList<>();
                        // Every entry must have both "URL" and "Link" as strings, or the whole
                        // response fails. An empty "List" gives an empty ArrayList.
                        for (int j = 0; j < eventArray.length(); j++) {
                            NoticeInfo noticeInfo = new NoticeInfo();
                            JSONObject curObj = eventArray.getJSONObject(j);
                            noticeInfo.url = curObj.getString("URL");
                            noticeInfo.link = curObj.getString("Link");
                            array.add(noticeInfo);
                        }
                        noticeInfos.put(type, array);
                    }
                    listener.onIntegratedNoticeFinish(noticeInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onIntegratedNoticeFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onIntegratedNoticeFailed();
                }
            }

            @Override
            public void httpDidFinishError(int sender_key, String emsg) {
                // Both HTTP error callbacks report the same failure, with the error text dropped.
                listener.onIntegratedNoticeFailed();
            }

            @Override
            public void httpDidFailWithError(int sender_key, String error) {
                listener.onIntegratedNoticeFailed();
            }

            @Override
            public boolean httpNoNeedToVerifySSLCerts(int sender_key) {
                return false;
            }

            @Override
            public boolean httpSSLCertFingerprintMatches(int sender_key, byte[] md5_fingerprint20) {
                return true;
            }
        });
    }

    /**
     * NoticeInfo is a non-static inner class, so creating one needs an enclosing
     * FttIntegratedNoticeUtil. The parser gets that instance through the anonymous listener.
     */
    public class NoticeInfo {
        public String url, link;
    }

    /**
     * For a single request, this receives either the parsed map or the failure signal.
     */
    public interface IIntegratedNoticeUtilListener {
        void onIntegratedNoticeFinish(HashMap<String, ArrayList<NoticeInfo>> infos);
        void onIntegratedNoticeFailed();
    }
}
