// Stand-in for the mVaccine b2b2c SDK's global settings (proprietary SDK).
package com.WellaVik.mVaccine.b2b2c.util;

public final class Global {
	public static boolean debug;
}
