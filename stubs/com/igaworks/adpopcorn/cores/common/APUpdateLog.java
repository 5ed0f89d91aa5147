/* Stand-in for the IGAWorks Adpopcorn SDK's version record; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.cores.common;

public class APUpdateLog {
	public static final String SDK_VERSION = "stand-in 1.0";
}
