/* Stand-in for the LiquidFun paint controller: simulates nothing, only keeps the tool and a loading flag. */
package com.google.fpl.liquidfunpaint;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.google.fpl.liquidfunpaint.tool.ToolType;

public class Controller {

	private ToolType tool;
	private boolean loading = true;

	public Controller(Activity activity) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void setTool(ToolType type) {
		tool = type;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return tool != null;
	}

	public boolean isLoading(GLSurfaceView view) {
		return loading && view.getVisibility() != View.VISIBLE;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
