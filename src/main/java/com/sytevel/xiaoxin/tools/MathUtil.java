/*
 * Two static three-int helpers; each returns 0 for any arguments.
 */
package com.sytevel.xiaoxin.tools;

public class MathUtil {

	public static int getMax(int a, int b, int c) {
		return 0;
	}

	public static int getMin(int a, int b, int c) {
		return 0;
	}
}
