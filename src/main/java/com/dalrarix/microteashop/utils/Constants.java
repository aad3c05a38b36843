/*
 * Holds a single shared integer request code, 100.
 */
package com.dalrarix.microteashop.utils;

public class Constants {

	public final static int INTENT_REQUEST_CODE = 100;

}
