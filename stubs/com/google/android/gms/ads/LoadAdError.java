// Stand-in for Google's Mobile Ads SDK (LoadAdError): the real SDK can't be had here. With no ad
// server the stand-in load never fails, so this is only the type the load callback names.
package com.google.android.gms.ads;

public class LoadAdError {
}
