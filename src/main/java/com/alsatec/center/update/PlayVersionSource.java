/*
 * Reads the version shown on the app's Google Play page. start cancels any running ScrapeTask and
 * starts a new one on the thread pool; the task fetches the page with jsoup and takes the own text
 * of the first element marked as the software version. On the main thread the text is accepted
 * only if it starts with "V" and contains a digit. An accepted text becomes an UpdateInfo with
 * this package name and version code -1; any other text leads to defaultInfo.
 */
package com.alsatec.center.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class PlayVersionSource implements VersionSource {

    private String packageName;

    private Context context;

    private ResultListener listener;

    /**
     * The running scrape, kept so the next start can cancel it; a task cancelled with cancel(true)
     * gets its thread interrupted and does not reach onPostExecute.
     */
    private ScrapeTask task = null;

    public PlayVersionSource(Context context, ResultListener listener) {
        this.context = context;
        this.packageName = context.getPackageName();
        setListener(listener);
    }

    @Override
    public void start() {
        if (task != null) {
            task.cancel(true);
        }

        task = new ScrapeTask();
        // THREAD_POOL_EXECUTOR lets the scrape run in parallel with other AsyncTasks instead of
        // queueing behind them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public UpdateInfo defaultInfo() {
        UpdateInfo info = new UpdateInfo();
        info.setDownloadUrl("");
        info.setPackageName("");
        info.setUpgradeContent("");
        info.setVersionCode(0);
        info.setVersionName("");
        return info;
    }

    public class ScrapeTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String versionText = "";
            try {
                // hl=en asks for the English page.
                String urlStr = "https://play.google.com/store/apps/details?id="+ packageName + "&hl=en";
                // Times out after 3000 ms; a timeout or any other IOException leaves the text
                // empty, which onPostExecute rejects.
                Element versionElement = Jsoup.connect(urlStr)
                        .timeout(3000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first();
                // If the page has no such element, the empty string is returned.
                if (versionElement != null) {
                    versionText = versionElement.ownText();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return versionText;
        }

        @Override
        protected void onPostExecute(String version) {
            UpdateInfo updateInfo;
            // For example "V2.1" is accepted, while "2.1" (no leading V) and "Varies with device"
            // (no digit) fall back to defaultInfo.
            if (version != null && version.startsWith("V") && version.matches(".*\\d.*")) {
                updateInfo = new UpdateInfo();
                updateInfo.setPackageName(context.getPackageName());
                updateInfo.setVersionName(version);
                // -1 fails the version-code test in UpdateManager.hasNewVersion, so only a
                // differing version name can mark this as new.
                updateInfo.setVersionCode(-1);
            } else {
                Log.e("Update.GoogleSource", "Wrong VersionName: [" + version + "]");
                updateInfo = defaultInfo();
            }

            if (listener != null) {
                listener.onResult(updateInfo);
            }
        }
    }


}
