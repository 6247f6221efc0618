/*
 * Pause, resume and clear hooks a fragment implements; resume and clear both take an isClear flag.
 */
package jp.co.lorletia.TEPRALite.interfaces;

public interface FragmentLifecycle {
    void onPauseFragment();

    void onResumeFragment(boolean isClear);

    void onClearPart(boolean isClear);


}
