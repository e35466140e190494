package com.brisato.lib.controller;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

class InstrumentThread {
    public static final String TAG = "InstrumentThread";
    private Instrumentation in = new Instrumentation();
    private HandlerThread mBackgroundThread;
    private Handler mHandler;
    private ControllerServiceImpl mService;

    class InputEventRunnable implements Runnable {
        private InputEvent event;

        public InputEventRunnable(InputEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            try {
                // The system path through the service is tried first. Instrumentation injects only
                // when there is no service, it reports no support, or sendSysEvent returns false.
                // Events that are neither key nor motion are dropped.
                if (mService == null || !mService.isSupport() || !mService.sendSysEvent(this.event)) {
                    if (this.event instanceof KeyEvent) {
                        in.sendKeySync((KeyEvent) this.event);
                    } else if (this.event instanceof MotionEvent) {
                        in.sendPointerSync((MotionEvent) this.event);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public InstrumentThread(ControllerServiceImpl service) {
        this.mService = service;
    }

    public void startThread() {
        this.mBackgroundThread = new HandlerThread("insturment-thread");
        this.mBackgroundThread.start();
        this.mHandler = new Handler(this.mBackgroundThread.getLooper());
    }

    /**
     * The worker starts on the first post. Events then run one at a time, in posting order, off
     * the caller's thread, because Instrumentation's sync senders block until the event is
     * handled.
     */
    public void postInputEvent(InputEvent event) {
        if (this.mHandler == null) {
            startThread();
        }
        this.mHandler.post(new InputEventRunnable(event));
    }

    public void stopThread() {
        if (this.mBackgroundThread != null) {
            this.mBackgroundThread.quit();
        }
        this.mHandler = null;
    }
}
