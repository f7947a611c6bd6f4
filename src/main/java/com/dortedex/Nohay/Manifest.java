/*
 * Holds the permission name string for C2D_MESSAGE as a constant that other code can reference.
 */
package com.dortedex.Nohay;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.dortedex.Nohay.permission.C2D_MESSAGE";
	}
}
