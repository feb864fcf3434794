/*
 * Background thread that downloads an APK from a URL into the app-private file download_file.apk
 * and then opens the system installer on it through a FileProvider URI. run calls downloadApk,
 * checks that the file exists and calls installApk. It then posts 1 or 2 to the upgradeState of
 * the callback's view model. A non-null callback must be a BaseViewModelListener, or the cast
 * throws outside the try.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URL;

import app.base2.BaseViewModelListener;
import app.common.AppLog;

final public class ApkDownloadThread extends Thread {

    public String url = null;
    public Context context = null;
    public Callback callback = null;

    public ApkDownloadThread(Context context, String url, Callback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        AppLog.log("DownloadApkThread started");

        boolean downloaded = false;

        try {
            boolean ok = downloadApk();
            if (ok) {
                // getFileStreamPath resolves to the same private file that openFileOutput wrote.
                File file = context.getFileStreamPath("download_file.apk");
                if (file.exists()) {
                    AppLog.log("apk download ok " + file.getAbsolutePath() + ", length = " + file.length());
                    installApk();
                    // installApk catches its own launch failures, so downloaded becomes true as
                    // soon as the file exists.
                    downloaded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            // 1 = downloaded and installer started, 2 = failed
            ((BaseViewModelListener) callback).viewModel.upgradeState.postValue(downloaded ? 1 : 2);
        }

        AppLog.log("DownloadApkThread stopped");
    }

    public boolean downloadApk() {
        boolean retValue = false;
        java.net.HttpURLConnection conn = null;
        java.io.FileOutputStream fos = null;
        java.io.InputStream bis = null;
        try {
            URL fetchUrl = new URL(url);
            conn = (java.net.HttpURLConnection) fetchUrl.openConnection();
            // Connect and read each time out after 30 seconds, and a timeout ends in the catch
            // with false.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.connect();

            bis = conn.getInputStream();

            // UNIT_SIZE is 1 MiB, the size of the copy buffer.
            int len; final int UNIT_SIZE = 1048576;

            // MODE_PRIVATE truncates any earlier download_file.apk before writing.
            fos = context.openFileOutput("download_file.apk", Context.MODE_PRIVATE);

            conn.getContentLength();

            byte[] buffer = new byte[UNIT_SIZE];

            // read returns -1 at the end of the stream, which ends the copy loop.
            while ((len = bis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }

            // Reached only after the whole stream has been copied without an exception.
            retValue = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing one stream still lets the others
            // close and the connection disconnect.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return retValue;
    }

    public void installApk() {
        File file = null;
        Intent intent = new Intent();

        String app_name = "download_file.apk";
        file = context.getFileStreamPath(app_name);
        intent.setAction(Intent.ACTION_VIEW);
        // The authority is the package name plus .provider. getUriForFile throws
        // IllegalArgumentException if no FileProvider with that authority serves this file.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
        intent.setDataAndType(uri, type);
        // Grants the installer read access to the content URI, without which it cannot open the
        // file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // NEW_TASK lets startActivity work when the context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppLog.log("start apk installer");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty marker type, and run casts it to BaseViewModelListener to reach the view model.
     */
    public interface Callback {

    }
}
