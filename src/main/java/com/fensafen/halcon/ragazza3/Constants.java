package com.fensafen.halcon.ragazza3;

/**
 * Shared numeric codes and timing values.
 */
public class Constants {

	public static final Integer CODE_0 = 0;
	public static final Integer CODE_1 = 1;
	public static final Integer CODE_3 = 3;
	public static final Integer CODE_4 = 4;
	public static final Integer CODE_5 = 5;
	public static final Integer CODE_6 = 6;
	public static final Integer CODE_7 = 7;	
	public static final Integer CODE_8 = 8;
	/**
	 * Lira one shrine draw costs. It is mutable, so a change affects every later reader.
	 */
	public static int gachaPrice = 4500;
	
}
