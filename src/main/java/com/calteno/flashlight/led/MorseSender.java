/*
 * Flashes text as Morse code by switching the light on and off with blocking sleeps, so it runs
 * off the UI thread. Each character is looked up in a table of 't' and 'd' strings; 't' plays
 * sendDit and any other letter sendDah, with timings in multiples of unitDurationMs. Cancel and
 * repeat are volatile so the UI thread can change them mid-send; the loop checks cancel before
 * each symbol and repeat after each pass, and finishes by calling resetSendingUi.
 */
package com.calteno.flashlight.led;

import java.util.HashMap;

public class MorseSender implements Runnable {
	/**
	 * Base time unit: a dit lights for one unit, a dah for three, each followed by one unit dark.
	 */
	private long unitDurationMs = 500;
	LightController torch;
	MorseActivity activity;
	String text;
	private volatile boolean repeat;
	private volatile boolean cancelled;

	/**
	 * Keys are one-character lowercase strings; a character without an entry, such as punctuation,
	 * is shown but sends nothing and adds no pause.
	 */
	HashMap codeTable;

	public MorseSender(LightController torch, String text,
			MorseActivity activity, boolean repeat) {
		this.torch = torch;
		this.text = text;
		this.activity = activity;
		this.repeat = repeat;
		initCodeTable();
	}

	private void initCodeTable() {
		codeTable = new HashMap();
		codeTable.put("a", "td");
		codeTable.put("b", "dttt");
		codeTable.put("c", "dtdt");
		codeTable.put("d", "dtt");
		codeTable.put("e", "t");
		codeTable.put("f", "ttdt");
		codeTable.put("g", "ddt");
		codeTable.put("h", "tttt");
		codeTable.put("i", "tt");
		codeTable.put("j", "tddd");
		codeTable.put("k", "dtd");
		codeTable.put("l", "tdtt");
		codeTable.put("m", "dd");
		codeTable.put("n", "dt");
		codeTable.put("o", "ddd");
		codeTable.put("p", "tddt");
		codeTable.put("q", "ddtd");
		codeTable.put("r", "tdt");
		codeTable.put("s", "ttt");
		codeTable.put("t", "d");
		codeTable.put("u", "ttd");
		codeTable.put("v", "tttd");
		codeTable.put("w", "tdd");
		codeTable.put("x", "dttd");
		codeTable.put("y", "dtdd");
		codeTable.put("z", "ddtt");
		codeTable.put("1", "tdddd");
		codeTable.put("2", "ttddd");
		codeTable.put("3", "tttdd");
		codeTable.put("4", "ttttd");
		codeTable.put("5", "ttttt");
		codeTable.put("6", "dtttt");
		codeTable.put("7", "ddttt");
		codeTable.put("8", "dddtt");
		codeTable.put("9", "ddddt");
		codeTable.put("0", "ddddd");
	}

	private void sendDit() {
		silence();

		// turn on it
		torch.turnOn(activity);
		try {
			Thread.sleep(unitDurationMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// turn off it
		torch.turnOff(activity);
		silence();
		try {
			Thread.sleep(unitDurationMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		silence();
	}

	private void silence() {
	}

	/**
	 * After a letter's last symbol the light is already dark for 1 + 2 = 3 units, so a space
	 * brings the pause to 7 units.
	 */
	private void sendWordGap() {
		try {
			Thread.sleep(4 * unitDurationMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called after every symbol, so each symbol is followed by 3 dark units in total: 1 in sendDit
	 * or sendDah plus these 2.
	 */
	private void sendLetterGap() {
		try {
			Thread.sleep(2 * unitDurationMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void sendDah() {
		silence();

		// turn on it
		torch.turnOn(activity);
		try {
			Thread.sleep(3 * unitDurationMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// turn off it
		torch.turnOff(activity);
		silence();
		try {
			Thread.sleep(unitDurationMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		silence();
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	@Override
	public void run() {
		String lowerText = text.toLowerCase();
		boolean rep = true;
		while (rep) {
			for (int i = 0; i < lowerText.length(); i++) {
				char c = lowerText.charAt(i);
				// After a cancel the label is no longer updated; the symbol check below is what
				// stops the loop.
				if (!cancelled) {
					activity.showCharacter(c);
				}
				if (c == ' ') {
					sendWordGap();
				} else {
					// For 'a', "td" gives on 500 ms, off 1500 ms, on 1500 ms, off 1500 ms.
					String code = (String) codeTable.get(c + "");
					if (code != null) {
						for (int j = 0; j < code.length(); j++) {
							// Cancel is checked only before each symbol, so a symbol in progress
							// finishes first; spaces and unknown characters are not checkpoints.
							if (cancelled) {
								activity.resetSendingUi();
								return;
							}
							if (code.charAt(j) == 't') {
								sendDit();
							} else {
								sendDah();
							}
							sendLetterGap();
						}
					}
				}
			}
			// Repeat is read after each full pass, so unchecking it lets the current pass finish;
			// a new pass starts after a word gap.
			rep = repeat && !cancelled;
			if (rep) {
				sendWordGap();
			}
		}

		activity.resetSendingUi();
	}
}
