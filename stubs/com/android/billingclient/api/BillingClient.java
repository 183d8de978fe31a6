// Stand-in for Google Play Billing 1.x and the Play Store behind it: it connects; a purchase is answered
// unpaid (USER_CANCELED) unless a test's own call has set paid, and then owned until it is consumed; SKU
// details come from the catalogue that a test gives, or a run gives as -Dbilling.catalogue=<JSON array>.
// Listeners are called on the main thread, after the call that asked, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean paid;
    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
    /** purchase token to SKU, for what is bought and not consumed */
    private static final Map<String, String> OWNED = new HashMap<>();

    static {
        String catalogue = System.getProperty("billing.catalogue");
        if (catalogue != null) {
            setCatalogue(catalogue);
        }
    }

    /** For tests only: whether the player pays. */
    public static void setTestPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    /** The SKUs that the Play Store knows: a JSON array of SKU details (productId, price, title). */
    public static void setCatalogue(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                SkuDetails details = new SkuDetails(array.getJSONObject(i).toString());
                CATALOGUE.put(details.getSku(), details);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, while Billing's builder keeps it for the connection.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // A missing listener is not checked here, unlike Billing 1.x, which throws when built
            // without one.
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always connects with OK and never calls onBillingServiceDisconnected, unlike the real
        // service, which can fail or drop.
        main.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    /**
     * Shows no purchase screen and ignores the activity, unlike Billing, which opens the Play
     * Store's screen.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code;
        final List<Purchase> purchases;
        if (!paid) {
            code = BillingResponse.USER_CANCELED;
            purchases = null;
        } else if (OWNED.containsValue(params.getSku())) {
            code = BillingResponse.ITEM_ALREADY_OWNED;
            purchases = null;
        } else {
            String token = UUID.randomUUID().toString();
            OWNED.put(token, params.getSku());
            code = BillingResponse.OK;
            purchases = Collections.singletonList(new Purchase(params.getSku(), token));
        }
        main.post(() -> listener.onPurchasesUpdated(code, purchases));
        return code;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int code = OWNED.remove(purchaseToken) != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        if (consumeListener != null) {
            main.post(() -> consumeListener.onConsumeResponse(code, purchaseToken));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (CATALOGUE.containsKey(sku)) {
                details.add(CATALOGUE.get(sku));
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }
}
