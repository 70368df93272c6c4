/*
 * Holds the base URL, ending in a slash, as one compile-time constant.
 */
package com.GarriRa.TongKai.config;

public class UrlConfig
{
	public static final String baseUrl = "https://www.edu-app.example/";
}
