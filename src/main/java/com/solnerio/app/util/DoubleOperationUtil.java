/*
 * Adds or subtracts doubles through BigDecimals built from Double.toString, so add(0.1, 0.2)
 * returns 0.3 rather than 0.30000000000000004.
 */
package com.solnerio.app.util;

import java.math.BigDecimal;

/**
 * double 的精确加减，避免 0.1 + 0.2 这类二进制误差。
 */
public class DoubleOperationUtil {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
