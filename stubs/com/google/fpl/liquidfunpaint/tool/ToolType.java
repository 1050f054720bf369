/* Stand-in for the LiquidFun paint tool types. */
package com.google.fpl.liquidfunpaint.tool;

public enum ToolType {
	WATER,
	MOVE,
	ERASER
}
