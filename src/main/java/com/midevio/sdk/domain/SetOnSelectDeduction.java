/*
 * Receives the whole chosen DeductionInfo, so readers use its getters.
 */
package com.midevio.sdk.domain;

/**
 * Receives the coupon picked in the deduction list.
 */
public interface SetOnSelectDeduction {

    public void getDeduction(DeductionInfo deductionInfo);
}
