/*
 * Tests whether doubles lie within 0.01 of zero, either singly or as a pair.
 */
package net.norbenix.util;

import java.text.DecimalFormat;

public class NumberUtils {

  private static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("######0.00");

	public static boolean isNearZero(double d1){
		// The bound is strict, so -0.005 passes and 0.01 does not.
		return Math.abs(d1- 0)<0.01d;
	}
	public static  boolean bothNearZero(double d1, double d2){
		return isNearZero(d1) && isNearZero(d2);
	}

}
