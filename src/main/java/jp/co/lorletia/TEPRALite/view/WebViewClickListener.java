/*
 * Dialog click listener for an SSL error prompt. Mode 0 passes the stored SslErrorHandler, the
 * dialog and the clicked button to CustomWebViewClient.proceedSslError, and any other mode passes
 * them to cancelSslError.
 */
package jp.co.lorletia.TEPRALite.view;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class WebViewClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final SslErrorHandler handler;

    public WebViewClickListener(SslErrorHandler handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                CustomWebViewClient.proceedSslError(handler, dialog, which);
                break;
            default:
                CustomWebViewClient.cancelSslError(handler, dialog, which);
                break;
        }
    }
}
