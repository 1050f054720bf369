/*
 * Holds int view ids that the activity and its listeners pass to findViewById. onTouch also
 * compares world with the touched view's id to route touches to the simulation.
 */
package com.fensafen.halcon.liquidhint;

public final class ViewIds {
    public static final int fps = 2131624184;
    public static final int palett = 2131624175;

    public static final int world = 2131624174;
    public static final int root = 2131624173;

    public static final int shutter = 2131624176;
    public static final int start = 2131624177;
    public static final int waitMessage = 2131624178;

    /**
     * The two panels that slide apart when the session starts and meet at the screen center when
     * time runs out.
     */
    public static final int close_left = 2131624179;
    public static final int close_right = 2131624180;
    public static final int timer = 2131624181;


    public static final int scratch = 2131624182;
    public static final int dropper = 2131624183;

    public static final int progressBar = 2131624057;



}
