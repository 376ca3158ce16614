/*
 * Stand-in for the in-app billing helper's Inventory: which SKUs the user owns. Unpaid, it owns
 * none.
 */
package com.android.vending.billing.util;

public class Inventory {
    private final boolean paid;

    Inventory(boolean paid) {
        this.paid = paid;
    }

    public boolean hasPurchase(String sku) {
        return paid;
    }
}
