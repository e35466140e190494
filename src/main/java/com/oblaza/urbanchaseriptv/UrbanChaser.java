package com.oblaza.urbanchaseriptv;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity: it shows the engine's GL view and pauses and resumes it with itself.
 */
public class UrbanChaser extends Activity {

	/** The running game activity, which starts the share screen */
	static public UrbanChaser mThis = null;

	/** The engine's view; its renderer takes the share result */
	static public HQGLSurfaceView mView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		mView = new HQGLSurfaceView(this);
		setContentView(mView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
	}
}
