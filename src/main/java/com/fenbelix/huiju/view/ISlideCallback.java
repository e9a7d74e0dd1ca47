package com.fenbelix.huiju.view;

/**
 * Reports details opening and closing; isAutoMove is true for program-driven moves.
 */
public interface ISlideCallback {
    /**
     * This callback is invoked when the details is about to scroll.
     *
     * @param isAutoMove whether it is move by program.
     */
    void openDetails(boolean isAutoMove);

    /**
     * This callback is invoked when the details is hidden.
     *
     * @param isAutoMove whether it is move by program.
     */
    void closeDetails(boolean isAutoMove);
}
