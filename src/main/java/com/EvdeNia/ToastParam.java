/*
 * Three public fields with Java's defaults, so an unset mShowPos of 0 means centre.
 */
package com.EvdeNia;

/**
 * Plain holder of a toast's text, Toast duration and position (1 top, 3 bottom, else centre).
 */
public class ToastParam {
	public String mMessage;
	public int mDuration;
	public int mShowPos;
}
