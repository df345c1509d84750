/*
 * Remembers the uptime of the last doExitInOneSecond call, which isExit compares with the current
 * time.
 */
package com.zenvinor.utils;

import android.os.SystemClock;

/**
 * Press back twice to quit: isExit() is true only within one second after doExitInOneSecond().
 */
public class Exit
{

	private boolean pressed;
	private long pressTime;

	public boolean isExit()
	{
		// For example, a press at 5000 ms gives true when checked at 5999 and false at 6000;
		// before any press it is false.
		return pressed && SystemClock.uptimeMillis() - pressTime < 1000;
	}

	public void doExitInOneSecond()
	{
		pressed = true;
		pressTime = SystemClock.uptimeMillis();
	}
}
