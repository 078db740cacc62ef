// Stand-in for Amazon IAP's RequestId: one object per request, compared by identity.
package com.amazon.device.iap.model;

public final class RequestId {
}
