/*
 * Opens a PDF from a URL in one of two ways. When the device has an app that views PDFs, it hands
 * the URL to the system DownloadManager. Otherwise it loads the URL in a WebView through Google's
 * embedded document viewer. viewPDF is the entry point: the download path shows a centered toast
 * and queues the download with a completion notification, while the other path starts this
 * activity with title and url extras. onCreate reads back only the url extra.
 */
package com.belverex.europcar.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.belverex.europcar.R;

public class PDFViewActivity extends Activity {

    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String GOOGLE_VIEW_SERVICE_URL = "https://docs.google.com/gview?embedded=true&url=";

    /**
     * Starts this activity only when downloadIfExtranalPDFViewer returns false, meaning no
     * download was queued.
     */
    public static void viewPDF(final Activity activity, final String title, final String url) {
        if (!downloadIfExtranalPDFViewer(activity, url)) {
            final Intent intent = new Intent(activity, PDFViewActivity.class);
            intent.putExtra(TITLE, title);
            intent.putExtra(URL, url);
            activity.startActivity(intent);
        }
    }

    @SuppressLint("NewApi")
	private static boolean downloadIfExtranalPDFViewer(final Context context, final String url) {
        // The download path needs HONEYCOMB or later and at least one installed activity that
        // handles PDFs; if either is missing, the method returns false and the caller falls back
        // to the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && canDisplayPdf(context)) {
            final Toast toast = Toast.makeText(context,
                    R.string.download_in_progress, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            final Uri uri = Uri.parse(url);
            final DownloadManager.Request request = new DownloadManager.Request(uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
            return true;
        }

        return false;
    }

    /**
     * Queries activities that match ACTION_VIEW with the application/pdf type under
     * MATCH_DEFAULT_ONLY, and returns true if at least one matches.
     */
    public static boolean canDisplayPdf(final Context context) {

        final PackageManager packageManager = context.getPackageManager();
        final Intent testIntent = new Intent(Intent.ACTION_VIEW).setType("application/pdf");
        return !packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_and_conditions);
        final String url = getIntent().getStringExtra(URL);
        final WebView wb = (WebView) findViewById(R.id.wb_terms_webview);
        final WebSettings ws = wb.getSettings();
        ws.setJavaScriptEnabled(true);
        // The url extra is appended straight after "url=" in the viewer address, so the WebView
        // shows the viewer page instead of the raw file.
        wb.loadUrl(GOOGLE_VIEW_SERVICE_URL + url);

    }

}
