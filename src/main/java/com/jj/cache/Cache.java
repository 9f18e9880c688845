/*
 * Holds one global, mutable boolean flag, check, which starts as true.
 */
package com.jj.cache;

public class Cache {
	public static boolean check = true;
}
