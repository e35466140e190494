package com.oblaza.urbanchaseriptv;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The engine's GL view, drawn by m_GameRender.
 */
public class HQGLSurfaceView extends GLSurfaceView {

	public HQGameRender m_GameRender;

	public HQGLSurfaceView(Context context) {
		super(context);
		m_GameRender = new HQGameRender();
		setRenderer(m_GameRender);
	}
}
