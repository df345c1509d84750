/*
 * Holds one shared static result code; clearCacheData resets it to zero.
 */
package com.zenvinor.gamecenter.databridge;

public class ManagerDataBridge {
	public static int resultCode = 0;
	public static void clearCacheData(){
		resultCode = 0;
	}
}
