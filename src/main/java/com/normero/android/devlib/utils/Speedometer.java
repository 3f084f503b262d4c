/*
 * Tallies counts in a one-second window: a count more than 1000 ms after the window began resets
 * the total, which computePerSecondSpeed then returns.
 */
package com.normero.android.devlib.utils;

/**
 * <p>速度表，可以计算每秒的速度</p>
 */
public class Speedometer {
	/**
	 * 实时变动的计数值
	 */
	private int count;

	/**
	 * 计数时使用的时间刻度
	 */
	private long lastCountTime;

	public void count() {
		count(1);
	}

	public void count(int number) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastCountTime > 1000)//重新计数
		{
			count = 0;
			lastCountTime = currentTime;
		}
		count += number;
	}

	public int computePerSecondSpeed() {
		return count;
	}
}
