/*
 * Holds both strings; no getter exposes them.
 */
package com.optimove.sdk.optimove_sdk.main;

/** Stand-in for the Optimove SDK's tenant info (see Optimove). */
public class TenantInfo {
    private final String mConfigName;
    private final String mTenantToken;

    public TenantInfo(String configName, String tenantToken) {
        mConfigName = configName;
        mTenantToken = tenantToken;
    }
}
