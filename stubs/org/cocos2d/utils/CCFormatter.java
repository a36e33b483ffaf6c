// Stand-in for the 2D engine's string formatter (org.cocos2d): formats like String.format.
package org.cocos2d.utils;

public class CCFormatter {
	public static String format(String pattern, Object... args) {
		return String.format(pattern, args);
	}
}
