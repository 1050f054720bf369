/*
 * Holds the raw resource id that SoundManager loads as the only sound in its pool.
 */
package com.fensafen.halcon.liquidhint;

public final class RawIds {
    public static final int timeup = 2131099681;

}
