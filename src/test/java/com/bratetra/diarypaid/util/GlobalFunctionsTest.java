/*
 * Plain JUnit checks of the GlobalFunctions string helpers and of getCurTime. Because getCurTime
 * reads the real clock, its test fixes the shown time by moving the default time zone.
 */
package com.bratetra.diarypaid.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/** The string helpers behind tag lists, search keys and entry times; plain JUnit. */
public class GlobalFunctionsTest {

	@Test
	public void parseStringSplitsAtEveryCommaKeepingTheLastPart() {
		assertEquals("[Love, Work, Vacations]", GlobalFunctions.ParseString("Love,Work,Vacations").toString());
		assertEquals("[Food]", GlobalFunctions.ParseString("Food").toString());
	}

	@Test
	public void savedListsDropRepeatsIgnoringCaseAndStartCapitalised() {
		// The later "Love" clashes with "love" ignoring case and is dropped, and the first
		// spelling is kept.
		assertEquals("love,work", GlobalFunctions.removeClashedString("love,work,Love"));
		assertEquals("Food", GlobalFunctions.removeClashedString("Food"));
		// The trailing comma goes and each item's first letter is made upper case.
		assertEquals("Love,Work", GlobalFunctions.replaceString("love,work,"));
		assertEquals("", GlobalFunctions.replaceString(""));
	}

	@Test
	public void removingAnItemLeavesTheOthersWithoutStrayCommas() {
		assertEquals("Love,Vacations", GlobalFunctions.removeSubString("Love,Work,Vacations", "Work"));
		assertEquals("", GlobalFunctions.removeSubString("Work", "Work"));
	}

	@Test
	public void curTimeIsTwelveHourWithPaddedHourAndMinute() {
		assertEquals("09:05 AM", timeAt(9, 5));
		assertEquals("12:30 PM", timeAt(12, 30));
		assertEquals("03:07 PM", timeAt(15, 7));
	}

	/** getCurTime when the local clock shows hour:minute, reached through the default time zone. */
	private static String timeAt(int hour, int minute) {
		TimeZone saved = TimeZone.getDefault();
		try {
			while (true) {
				long now = System.currentTimeMillis();
				// Offset in minutes from UTC: the wanted minute of the day minus the current UTC
				// minute of the day. For 09:05 (545) at 10:00 UTC (600), it is -55, giving
				// "GMT-00:55".
				int offset = hour * 60 + minute - (int) (now / 60000 % 1440);
				TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
						offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
				String shown = GlobalFunctions.getCurTime();
				// If the minute turned during the call, the offset no longer gives the wanted
				// time, so the loop tries again.
				if (System.currentTimeMillis() / 60000 == now / 60000)
					return shown;
			}
		} finally {
			// Puts the original zone back so that later tests see the usual local time.
			TimeZone.setDefault(saved);
		}
	}
}
