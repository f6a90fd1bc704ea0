package com.android.vending;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * Stand-in for the Play Store's install referrer service, a host that is not rebuilt here. The
 * host's part (the example, the tests) registers it for the client's bind intent; it answers the
 * referrer it was given, under the key the client reads.
 */
public class InstallReferrerService extends IGetInstallReferrerService.Stub {
    private final String referrer;

    public InstallReferrerService(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        return answer;
    }
}
