/*
 * Measures a duration in milliseconds from a start time given at construction and an end time set
 * later.
 */
package jp.co.lorletia.TEPRALite.misc;

/**
 * Transactionの実行時間を計測する
 */

public class TransactionTime {

    private long start;
    private long end;

    public TransactionTime(long start) {
        this.start = start;
    }

    public long getDuration() {

        // If end was never set, or either time is 0, this returns 0. For example, a start of 1000
        // and an end of 1250 gives 250.
        if (start > 0 && end > 0) {
            return end - start;
        } else {
            return 0;
        }
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
