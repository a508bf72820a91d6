// Billing stand-in for the payment SDK that PayActivity hands an order to (not served by any
// reachable registry, and no payment is possible here): every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "unpaid";

    public PayTask(Activity activity) {
    }

    /** Answers the payment's outcome for orderInfo; here always UNPAID. */
    public String pay(String orderInfo, boolean showLoading) {
        return UNPAID;
    }
}
