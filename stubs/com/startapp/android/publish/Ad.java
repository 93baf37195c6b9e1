// Plain stand-in for the StartApp SDK (not rebuilt here).
package com.startapp.android.publish;

public class Ad {
}
