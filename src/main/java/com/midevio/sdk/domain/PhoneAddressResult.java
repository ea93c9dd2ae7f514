/*
 * Holds one area code as text, for example "86", read through getNumber.
 */
package com.midevio.sdk.domain;

/**
 * One phone area code in the register screen's list.
 */
public class PhoneAddressResult {

    private String number;

    public String getNumber() {
        return number;
    }
}
