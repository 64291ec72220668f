/*
 * Holds one monthly card option. Id starts at -1 and Money at 0, so a card whose id was never set
 * reads as -1.
 */
package com.norvinor.sdk.model;

public class MonthlyCardEntity {

	private int Id = -1;
	private int Money = 0;
	private int Time;
	private int Give;

	public int getGive() {
		return Give;
	}

	public int getId() {
		return Id;
	}

	public int getMoney() {
		return Money;
	}

	public int getTime() {
		return Time;
	}

	public void setGive(int give) {
		Give = give;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setMoney(int money) {
		Money = money;
	}

	public void setTime(int time) {
		Time = time;
	}

}
