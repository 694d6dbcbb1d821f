/*
 * configure replaces the shared instance, so getInstance is null before the first call.
 */
package com.optimove.sdk.optimove_sdk.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Optimove SDK (analytics), which no registry here serves: it keeps the tenant
 * info and each screen visit, in order, and logs the visits. Nothing is sent.
 */
public class Optimove {
    private static Optimove sInstance;

    private final TenantInfo mTenantInfo;
    private final List<String> mScreenVisits = new ArrayList<>();

    private Optimove(TenantInfo tenantInfo) {
        mTenantInfo = tenantInfo;
    }

    public static void configure(Context context, TenantInfo tenantInfo) {
        sInstance = new Optimove(tenantInfo);
    }

    public static Optimove getInstance() {
        return sInstance;
    }

    public void setScreenVisit(Activity activity, String screenTitle) {
        Log.i("Optimove", "Screen visit: " + activity.getClass().getSimpleName() + " " + screenTitle);
        mScreenVisits.add(screenTitle);
    }

    public List<String> getScreenVisits() {
        return mScreenVisits;
    }
}
