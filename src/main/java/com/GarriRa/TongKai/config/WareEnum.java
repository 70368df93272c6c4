/*
 * Defines three constants whose ordinals follow declaration order, starting at zero.
 */
package com.GarriRa.TongKai.config;

public enum WareEnum
{
	recordedBroadcastWare,
	recordedBroadcastHandout,
	LiveHandout;
}
