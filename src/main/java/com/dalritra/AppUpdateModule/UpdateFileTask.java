/*
 * Downloads a list of UpdateData entries on a background thread and shows progress in a bar and a
 * text view. doInBackground first sums all file sizes into the bar's maximum. It then streams each
 * flagged entry from its URL into the document folder, under the entry's Opt subfolder, while
 * unflagged entries just advance progress by their size. onPostExecute maps the result string
 * SUCCESS, INSUFFICIENT or FAIL to an AppUpdateRequestTask result for the listener, and on success
 * saves the non-deleted entries through SharedPreferenceManager. Streaming polls the listener's
 * isPaused to hold the download.
 */
package com.dalritra.AppUpdateModule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.funtero.FunteroMain;
import com.dalritra.gof2d.sys.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.seltetec.mist.R;

public class UpdateFileTask extends AsyncTask<List<UpdateData>, Integer, String> {
    private final String TAG = "UpdateFileTask";

    private TextView textview;
    private TextView fileName_txt;
    private ProgressBar progressbar;
    Activity mainActivity;
    HttpURLConnection connection;
    int totalFileCount;
    int totalProgress;
    FileOutputStream fos;
    InputStream inputStream;

    int currentTotalCompleted;
    int updateFileCnt = 0;
    int currentFileCnt = 0;
    int currentFileCnt_Check = 0;
    int prevPersentage = 0;
    int fileSetNo = 0;

    List<UpdateData> UpdateMessage;
    List<UpdateData> UpdatedItems;

    private AppUpdateRequestTask.IListener resultListener;
    boolean cancel = false;

    private String mDownloadingFileName = "";

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            String exception = bd.getString("exception");
            if (exception == null) {
                bd.getString("filename");
                bd.getInt("fileversion");
            }
        }
    };

    /**
     * fileSetNo is returned unchanged with every result, so the listener can tell which set
     * finished.
     */
    public UpdateFileTask(Activity activity, ProgressBar progbar, TextView txt, AppUpdateRequestTask.IListener listener, int fileSetNo) {
        mainActivity = activity;
        progressbar = progbar;
        textview = txt;
        resultListener = listener;
        this.fileSetNo = fileSetNo;
        assert (resultListener != null);
    }

    /**
     * The bar maximum is the sum of all entry sizes, including entries that will be skipped,
     * because those also add their size to progress. Example: sizes 100, 300 and 600 give a
     * maximum of 1000. An AsyncTask runs once per instance, so the sum always starts from 0.
     */
    protected void initializeProgressCount(List<UpdateData> list) {
        UpdateMessage = list;

        UpdatedItems = new ArrayList<UpdateData>();
        ListIterator<UpdateData> iterator = list.listIterator();

        while (iterator.hasNext()) {
            UpdateData item = iterator.next();
            totalProgress += item.getFileSize();
        }

        progressbar.setMax(totalProgress);
        progressbar.setProgress(0);

        prevPersentage = 0;
    }

    @Override
    protected String doInBackground(List<UpdateData>... arg) {
        try {
            List<UpdateData> itemList = arg[0];

            this.initializeProgressCount(itemList);

            ListIterator<UpdateData> iterator = itemList.listIterator();

            totalFileCount = itemList.size();
            currentFileCnt = 0;
            currentFileCnt_Check = 0;

            byte[] buffer;

            while (iterator.hasNext()) {
                UpdateData item = iterator.next();
                currentFileCnt++;

                // Only flagged entries are fetched; the others count as done at once.
                if (item.isNeedUpdate() == true) {
                    URL url = new URL(item.getUpdateFilePath());

                    connection = (HttpURLConnection) url.openConnection();
                    // A read that stalls for 10000 ms throws, which ends the whole run as FAIL.
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Cache-Control", "max-age = 0, no-cache");

                    String docPath = FunteroMain.getDocumentPath(mainActivity);
                    File checkSpace = new File(docPath);

                    // Checks free space in the document folder against the expected size before
                    // anything is written, and ends the run with INSUFFICIENT.
                    if (checkSpace.getFreeSpace() < item.getFileSize()) {
                        connection.disconnect();
                        return "INSUFFICIENT";
                    }

                    mDownloadingFileName = item.getFileName();

                    String tOpt = item.GetOpt();
                    // The target is FileName, or Opt/FileName when Opt is non-empty. Opt must not
                    // be null, since length() is called on it.
                    String dstPath = item.getFileName();
                    if (tOpt.length() > 0)
                        dstPath = tOpt + "/" + item.getFileName();

                    String fullPath = makeFilePath(docPath, dstPath);

                    File fout = new File(fullPath);
                    // The canonical-path check rejects a name such as ../x that resolves outside
                    // the document folder. The IOException ends the run as FAIL.
                    if (!isInsideFolder(checkSpace, fout)) {
                        throw new IOException("Invalid file path: " + dstPath);
                    }

                    this.createPath(dstPath);
                    fos = new FileOutputStream(fout);
                    inputStream = connection.getInputStream();
                    // Copies in 512-byte chunks and publishes the cumulative byte count across all
                    // files after each read.
                    buffer = new byte[512];
                    int len1 = 0;

                    // Keeps waiting while the listener reports a pause
                    while (true) {
                        if (resultListener.isPaused() == false) {
                            if ((len1 = inputStream.read(buffer)) == -1)
                                break;
                            /* 파일 다운로드 */
                            currentTotalCompleted += len1;
                            this.publishProgress(currentTotalCompleted, totalProgress);
                            fos.write(buffer, 0, len1);
                        }
                    }

                    connection.disconnect();
                    fos.close();
                    inputStream.close();
                } else {
                    currentTotalCompleted += item.getFileSize();
                    this.publishProgress(currentTotalCompleted, totalProgress);
                }

                // Counts every entry, downloaded or skipped, so matching the list size means every
                // entry finished without an exception.
                updateFileCnt++;
            }

            // Deleted entries are left out of UpdatedItems, which onPostExecute saves as the
            // downloaded list.
            if (UpdateMessage.size() == updateFileCnt) {
                for (int i = 0; i < UpdateMessage.size(); i++) {
                    UpdateData item = UpdateMessage.get(i);
                    if (item.IsDelete() == false) {
                        UpdatedItems.add(item);
                    }
                }
                return "SUCCESS";
            }
        } catch (Exception e) {
            MyLog.e("UDW Error", "Filename: " + mDownloadingFileName);
            if (connection != null)
                connection.disconnect();
            try {
                if (fos != null)
                    fos.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e1) {
            }
            return "FAIL";
        }

        return "SUCCESS";
    }

    @Override
    protected void onPostExecute(String msg) {
        // Runs only when cancel is unset: marks completion, hides the bar, saves UpdatedItems and
        // reports RESULT_UPDATE_COMPLETE. With cancel set, nothing is reported.
        if (msg.equals("SUCCESS")) {
            if (!cancel) {
                textview.setText(R.string.update_complate);
                progressbar.setVisibility(View.INVISIBLE);
                SharedPreferenceManager.prefManager.setDownloadFileList(UpdatedItems);
                resultListener.onUpdateResult(AppUpdateRequestTask.RESULT_UPDATE_COMPLETE, fileSetNo);
            }
        }
        // 디스크 공간 부족
        else if (msg.equals("INSUFFICIENT")) {
            resultListener.onUpdateResult(AppUpdateRequestTask.RESULT_INSUFFICIENT_SPACE, fileSetNo);
        }
        // 다운로드 실패
        else {
            resultListener.onUpdateResult(AppUpdateRequestTask.RESULT_ERROR_EXCEPTION, fileSetNo);
        }
    }

    @Override
    protected void onPreExecute() {
        progressbar.setVisibility(View.VISIBLE);
        progressbar.setIndeterminate(false);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressbar.setProgress(values[0]);
        // The 100l literal makes the multiply a long, so large byte totals do not overflow int,
        // and the result is capped at 100. Example: progress 250 of 1000 gives 25, and the text
        // changes only when the whole percentage changes.
        int curPercentage = (int) (progressbar.getProgress() * 100l / progressbar.getMax());
        if (curPercentage > 100)
            curPercentage = 100;

        if (curPercentage != prevPersentage) {
            prevPersentage = curPercentage;
            String szUpdateText = String.format("%s (%d%%)",
                    FunteroMain.getResString("string", "update_current"), curPercentage);
            textview.setText(szUpdateText);
        }
    }

    /**
     * Creates the folders above the last path part, inside the document folder. Example: for
     * a/b/c.dat, pos points at c.dat, so substring(0, pos - 1) gives a/b and that folder is
     * created. A single-part path needs no folder. Doubled slashes are collapsed, and a folder
     * that resolves outside the document folder is refused.
     */
    protected boolean createPath(String path) {
        String[] pathNames = path.split("/");

        if (pathNames.length == 1)
            return true;

        int pos = path.lastIndexOf(pathNames[pathNames.length - 1]);
        String checkPath = FunteroMain.getDocumentPath(mainActivity) + "/" + path.substring(0, pos - 1);
        checkPath = checkPath.replaceAll("//", "/");
        File dir = new File(checkPath);
        if (!isInsideFolder(new File(FunteroMain.getDocumentPath(mainActivity)), dir))
            return false;
        return dir.isDirectory() ? true : dir.mkdirs();
    }

    /**
     * True when target resolves to base itself or lies under it. The added trailing separator
     * stops a sibling such as /doc2 from matching base /doc. If canonical resolution fails, the
     * target counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (targetPath.equals(basePath))
                return true;
            if (!basePath.endsWith(File.separator))
                basePath += File.separator;
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Joins base and name with exactly one slash. Example: base /d/ with /f gives /d/f, and base
     * /d with f also gives /d/f. An empty basePath or filename throws from charAt.
     */
    public static String makeFilePath(String basePath, String filename) {
        String retStr;

        if (filename.charAt(0) == '/') {
            if (basePath.charAt(basePath.length() - 1) == '/')
                retStr = basePath + filename.substring(1);
            else
                retStr = basePath + filename;
        } else {
            if (basePath.charAt(basePath.length() - 1) == '/')
                retStr = basePath + filename;
            else
                retStr = basePath + "/" + filename;
        }

        return retStr;
    }

}
