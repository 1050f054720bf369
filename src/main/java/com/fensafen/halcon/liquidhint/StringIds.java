/*
 * Holds int string resource ids. close_message supplies the time-up dialog text, and
 * default_water_color names the color resource used for the water tool.
 */
package com.fensafen.halcon.liquidhint;

public final class StringIds {
  public static final int app_name = 2131165647;
  public static final int close_message = 2131165666;

  // Setting names.
  public static final int water = 2131165833;

  // Default values
  public static final int default_water_color = 2131165882;
  public static final int default_pencil_color = 2131165880;
  public static final int default_rigid_color = 2131165881;

  public static final int waitMessage = 2131165893;

}
