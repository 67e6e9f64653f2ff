// Stand-in for the calendar library's day (month is 0-based).
package com.tyczj.extendedcalendarview;

public class Day {
	private final int year;
	private final int month;
	private final int day;

	public Day(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
