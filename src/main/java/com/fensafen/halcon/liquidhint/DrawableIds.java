/*
 * Holds int constants used as drawable resource ids. The activity passes two of them to
 * setImageResource to pick the tool image shown for each pattern.
 */
package com.fensafen.halcon.liquidhint;

public final class DrawableIds {
    public static final int hint_btn_hint = 2130837895;
    public static final int hint_btn_hint_on = 2130837896;
    public static final int hint_closed_l = 2130837897;
    public static final int hint_closed_r = 2130837898;
    /**
     * Set as the scratch view's image in pattern 1, which uses the MOVE tool.
     */
    public static final int hint_finger = 2130837899;
    public static final int hint_finger_selected = 2130837900;
    /**
     * Set as the dropper view's image in pattern 2, which uses the ERASER tool.
     */
    public static final int hint_spuit = 2130837901;
    public static final int hint_spuit_selected = 2130837902;
    public static final int hint_start_bg = 2130837903;
    public static final int hint_start_bg_ar = 2130837904;
    public static final int hint_start_btn = 2130837905;
    public static final int hint_start_btn_on = 2130837906;
    public static final int hint_start_btn_selector = 2130837907;
    public static final int hint_toolbar = 2130837908;
    public static final int debug_circle = 2130837744;


}
