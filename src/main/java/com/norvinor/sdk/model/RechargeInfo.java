/*
 * Pairs a Money amount held as a double with an RMB amount held as an int.
 */
package com.norvinor.sdk.model;

public class RechargeInfo {
	private double Money;
	private int RMB;

	public double getMoney() {
		return Money;
	}

	public int getRMB() {
		return RMB;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public void setRMB(int rMB) {
		RMB = rMB;
	}
}
