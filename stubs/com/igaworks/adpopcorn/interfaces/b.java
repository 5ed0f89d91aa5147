/* Stand-in for the IGAWorks Adpopcorn SDK's core parameter type; the ad service is not rebuilt. */
package com.igaworks.adpopcorn.interfaces;

public interface b {
}
