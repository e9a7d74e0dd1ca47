/*
 * Contract for turning touch events into drag, fling and scale callbacks on one registered
 * listener.
 */
package com.fenbelix.huiju.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

  boolean onTouchEvent(MotionEvent ev);

  boolean isScaling();

  void setOnGestureListener(OnGestureListener listener);

}
