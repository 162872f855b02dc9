package ir.zalnetia.rayBizManager_qazvin;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
