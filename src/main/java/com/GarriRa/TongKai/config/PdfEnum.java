/*
 * Defines the two constants Ware and Handout, in that ordinal order.
 */
package com.GarriRa.TongKai.config;

public enum PdfEnum
{
	Ware,
	Handout;
}
