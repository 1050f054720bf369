/*
 * Declares an empty final class with no members or behavior.
 */
package com.fensafen.halcon.liquidhint;

public final class EmptyHolder {
}
