/*
 * onSuccess(false) is a finished check that found no purchase, unlike onFailure, which means the
 * check itself failed.
 */
package games.h365.sdk;

/**
 * Result of PurchaseProvider.checkPurchase: whether the order is bought, or why the check failed.
 */
public interface PurchaseVerificationCallback {
    void onSuccess(boolean purchased);

    void onFailure(String message);
}
