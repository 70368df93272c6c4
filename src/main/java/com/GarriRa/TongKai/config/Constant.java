/*
 * Collects fixed string keys and integer codes shared by other classes. Being static final
 * primitives and strings, they are compile-time constants inlined into callers, so changing one
 * requires recompiling its users.
 */
package com.GarriRa.TongKai.config;

public class Constant
{
	public static final String LaunchByRN = "LaunchByRN";
	public static final String Path = "Path";
	public static final String Page = "Page";
	public static final String CourseId = "CourseId";
	public static final String CourseName = "CourseName";
	public static final String Type = "type";
	public static final String Id = "WareId";
	public static final String PrimaryKeyId ="PrimaryKeyId";
	public static final String JDMerchant = "YOUR_JD_MERCHANT_ID";
	public static final String JDAppId = "YOUR_JD_APP_ID";
	public static final int LiveType = 0;
	public static final int VideoType = 1;
	public static final int VIVO = 1;
	public static final int OPPO = 2;
	public static final int UMENG = 3;
}
