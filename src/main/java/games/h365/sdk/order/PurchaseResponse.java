/*
 * Immutable value object visible only within its package. Callers read the three final fields
 * directly, since there are no getters.
 */
package games.h365.sdk.order;

/**
 * The order query's answer: body code, whether the order is bought, and the server's message.
 */
final class PurchaseResponse {
    final int code;
    final boolean purchased;
    final String message;

    PurchaseResponse(int code, boolean purchased, String message) {
        this.code = code;
        this.purchased = purchased;
        this.message = message;
    }
}
