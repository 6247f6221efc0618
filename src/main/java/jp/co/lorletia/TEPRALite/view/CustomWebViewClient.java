/*
 * Answers a WebView's certificate errors with a dialog that asks the user whether to continue or
 * cancel, and gives the pending SslErrorHandler to each button's listener; proceedSslError and
 * cancelSslError resolve such a handler by going on with the load or stopping it.
 */
package jp.co.lorletia.TEPRALite.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.lorletia.TEPRALite.R;

/**
 * Keeps links inside the WebView and asks the user whether to go on when a page has a
 * certificate error.
 */
public class CustomWebViewClient extends WebViewClient {
    private final Context context;

    public CustomWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.ssl_error_msg);
        builder.setPositiveButton(R.string.ssl_error_continue, new WebViewClickListener(handler, 0));
        builder.setNegativeButton(R.string.ssl_error_cancel, new WebViewClickListener(handler, 1));
        // Without this, a back press or an outside tap could close the dialog and leave the
        // handler undecided.
        builder.setCancelable(false);
        builder.create().show();
    }

    public static void proceedSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
        handler.proceed();
    }

    public static void cancelSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
        // Stops loading the page that has the certificate error.
        handler.cancel();
    }
}
