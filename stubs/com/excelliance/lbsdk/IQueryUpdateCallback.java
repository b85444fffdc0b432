// Part of the plain stand-in of the update service (see LebianSdk): how it answers a query.
package com.excelliance.lbsdk;

public interface IQueryUpdateCallback {
    void onUpdateResult(int result);
}
