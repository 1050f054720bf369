/* Stand-in for the LiquidFun paint tools: one per type, each only keeps its colour. */
package com.google.fpl.liquidfunpaint.tool;

import java.util.EnumMap;
import java.util.Map;

public class Tool {

	private static final Map<ToolType, Tool> tools = new EnumMap<ToolType, Tool>(ToolType.class);

	static {
		for (ToolType type : ToolType.values()) {
			tools.put(type, new Tool());
		}
	}

	private int color;

	private Tool() {
	}

	public static Tool getTool(ToolType type) {
		return tools.get(type);
	}

	public void setColor(int color) {
		this.color = color;
	}
}
