package com.oblaza.urbanchaseriptv;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's renderer. It hands a Weibo share result to the engine at its next frame, on the
 * GL thread.
 */
public class HQGameRender implements GLSurfaceView.Renderer {

	/** The share result waiting for the next frame; -1 when there is none */
	private int mWbPublishResult = -1;

	/** 1 when the share was sent, 0 when it was not */
	public synchronized void SetNeedCallBack_Wb_Publish(int result) {
		mWbPublishResult = result;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		int result;
		synchronized (this) {
			result = mWbPublishResult;
			mWbPublishResult = -1;
		}
		if (result >= 0) {
			HQRenderLib.onWbPublishFinish(result);
		}
	}
}
