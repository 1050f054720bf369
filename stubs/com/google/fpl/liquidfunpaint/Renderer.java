/* Stand-in for the LiquidFun paint renderer: draws nothing. */
package com.google.fpl.liquidfunpaint;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {

	private static final Renderer instance = new Renderer();

	public long frameTime;

	private Renderer() {
	}

	public static Renderer getInstance() {
		return instance;
	}

	public void init(Activity activity) {
	}

	public void startSimulation() {
	}

	public void finishInit() {
	}

	public void release() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	/**
	 * Draws nothing in this stub, unlike the LiquidFun paint renderer, which draws each frame.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
