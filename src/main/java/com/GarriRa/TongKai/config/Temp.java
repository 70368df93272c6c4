/*
 * Keeps one process-wide boolean flag, false at start, read and written through static accessors.
 */
package com.GarriRa.TongKai.config;

public class Temp {

	private static boolean isShowNetAgain = false;


	public static boolean getShowNetAgain() {
		return isShowNetAgain;
	}

	public static void setIsShowNetAgain(boolean isShowNetAgain) {
		Temp.isShowNetAgain = isShowNetAgain;
	}
}
