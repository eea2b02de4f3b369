package com.calrivo.checkCapture.energyCapital;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
