/*
 * Immutable data for one purchase: a currency and a single item line with id, name, unit price and
 * quantity, readable only through getters.
 */
package games.h365.sdk.payment;

/**
 * A purchase the game asks the platform to charge: its currency and item. Its JSON form is the
 * payment request body.
 */
public class PaymentData {
    private String currency;
    private Item item;

    public PaymentData(String currency, Item item) {
        this.currency = currency;
        this.item = item;
    }

    public String getCurrency() {
        return currency;
    }

    public Item getItem() {
        return item;
    }

    public static class Item {
        private String itemId;
        private String itemName;
        /**
         * No total is kept here. One would be unitPrice × quantity, for example 0.99 × 3, which as
         * a double is not exactly 2.97.
         */
        private double unitPrice;
        private int quantity;

        public Item(String itemId, String itemName, double unitPrice, int quantity) {
            this.itemId = itemId;
            this.itemName = itemName;
            this.unitPrice = unitPrice;
            this.quantity = quantity;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
