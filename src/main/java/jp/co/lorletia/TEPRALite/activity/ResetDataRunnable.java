package jp.co.lorletia.TEPRALite.activity;

/**
 * Closes the loading spinner once the data reset has been posted.
 */
public final class ResetDataRunnable implements Runnable {

    @Override
    public final void run() {
        MainActivity.dismissProgressSpinner();
    }
}
