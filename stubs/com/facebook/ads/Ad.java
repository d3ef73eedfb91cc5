// Stand-in for Audience Network (its SDK does not run on a JVM): what the listener is told about.
package com.facebook.ads;

public interface Ad {
}
