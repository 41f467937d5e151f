/*
 * Filters a number field as the user types. It removes a lone dot and a zero followed by another
 * digit, and limits the digits after the dot to num; num 0 forbids the dot entirely. Each rule
 * removes only the last character of the text. Changing the Editable inside afterTextChanged fires
 * the watcher again, so the shorter text is checked once more.
 */
package com.welrimex.daomobile.util;

import android.text.Editable;
import android.text.TextWatcher;

public class EditTextViewListener implements TextWatcher {
	/**
	 * The number of allowed decimal places. Only 0 to 9 are enforced; any other value skips the
	 * decimal limit while the leading-zero rules still apply.
	 */
	private int num;
	private int overflowDotIndex = 0;
	private String inputs;

	public EditTextViewListener(int num) {
		this.num = num;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		inputs = s.toString();
		int length = inputs.length();
		// A text such as "05" loses its last character, leaving "0". "0.5" passes because it
		// starts with "0." rather than a zero followed by a digit.
		if (inputs.equals(".")) {
			s.delete(length - 1, length);
		}else if (inputs.equals("00")) {
			s.delete(length - 1, length);
		}else if (inputs.startsWith("01")) {
			s.delete(length - 1, length);
		}else if (inputs.startsWith("02")) {
			s.delete(length - 1, length);
		}else if (inputs.startsWith("03")) {
			s.delete(length - 1, length);
		}else if (inputs.startsWith("04")) {
			s.delete(length - 1, length);
		}else if (inputs.startsWith("05")) {
			s.delete(length - 1, length);
		}else if (inputs.startsWith("06")) {
			s.delete(length - 1, length);
		}else if (inputs.startsWith("07")) {
			s.delete(length - 1, length);
		}else if (inputs.startsWith("08")) {
			s.delete(length - 1, length);
		}else if (inputs.startsWith("09")) {
			s.delete(length - 1, length);
		} else if (num==0) {

			// With num 0, any dot causes the last character to be removed, so typing "3." leaves
			// "3".
			if (inputs.indexOf(".") >= 0) {
				s.delete(length - 1, length);
			}

		} else if (num >= 1 && num <= 9) {
			// 限制小数点后最多 num 位

			if (num == 1) {
				if (length <= 3) {
					overflowDotIndex = 0;
				} else {
					overflowDotIndex = length - 3;
				}
			}else if (num == 2) {
				if (length <= 4) {
					overflowDotIndex = 0;
				} else {
					overflowDotIndex = length - 4;
				}
			} else if (num == 3) {
				if (length <= 5) {
					overflowDotIndex = 0;
				} else {
					overflowDotIndex = length - 5;
				}
			} else if (num == 4) {
				if (length <= 6) {
					overflowDotIndex = 0;
				} else {
					overflowDotIndex = length - 6;
				}
			} else if (num == 5) {
				if (length <= 7) {
					overflowDotIndex = 0;
				} else {
					overflowDotIndex = length - 7;
				}
			} else if (num == 6) {
				if (length <= 8) {
					overflowDotIndex = 0;
				} else {
					overflowDotIndex = length - 8;
				}
			} else if (num == 7) {
				if (length <= 9) {
					overflowDotIndex = 0;
				} else {
					overflowDotIndex = length - 9;
				}
			} else if (num == 8) {
				if (length <= 10) {
					overflowDotIndex = 0;
				} else {
					overflowDotIndex = length - 10;
				}
			} else if (num == 9) {
				if (length <= 11) {
					overflowDotIndex = 0;
				} else {
					overflowDotIndex = length - 11;
				}
			}

			// overflowDotIndex is length minus (num + 2), floored at 0, which is where the dot sits
			// once num + 1 digits follow it. For example, with num 2 and "1.234", length 5 gives
			// overflowDotIndex 1, the dot is at 1, and "4" is removed, leaving "1.23".
			if (inputs.indexOf(".") == overflowDotIndex) {
				// With num 1, "1.23" has length 4 and index 1, and the dot sits at 1, so "3" is
				// removed and "1.2" is left. For "12.3" the index is also 1 but the dot sits at 2,
				// so the text stays.
				s.delete(length - 1, length);
			}
		}

		if (inputs.contains(".")) {
			if (inputs.equals(".")) {
				s.delete(length - 1, length);
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
