package jp.co.lorletia.TEPRALite.activity;

/**
 * Adds a timestamp's text to the tape after its image. Only type 2 is used; every type does the
 * same.
 */
public final class TimestampTextRunnable implements Runnable {

    public final int type;
    public final MainActivity activity;
    public final String text;

    public TimestampTextRunnable(MainActivity activity, String text, int type) {
        this.type = type;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        this.activity.addTimestampText(this.text);
    }
}
