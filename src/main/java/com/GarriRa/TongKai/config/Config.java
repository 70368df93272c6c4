/*
 * Holds app-wide mutable static settings shared across classes, with storage folders built from
 * the external storage path.
 */
package com.GarriRa.TongKai.config;

import android.os.Environment;

import com.GarriRa.TongKai.entity.CourseWareModel;

import java.io.File;
import java.util.List;

public class Config
{
	/**
	 * M3U8FileCheckASync deletes this whole folder when no download records remain.
	 */
	public static String m3u8Url = Environment.getExternalStorageDirectory().getPath() + File.separator+"11m3u8temp";

	public static String apkPath = "";
	public static String PushTag = "";
	public static String UMPushTag = "";
	public static int ReceiveType = 0;
	public static int UMReceiveType = 0;
	public static String CourseWareDownloadDir = Environment.getExternalStorageDirectory().getPath() + "/GarriRaCourseWare";

	/**
	 * Null until something assigns it.
	 */
	public static List<CourseWareModel> cacheList;

	public static boolean[] CanShanYanLogin = new boolean[]{false, false};
	public static String[] CanShanYanLoginErr = new String[]{"", ""};

}
