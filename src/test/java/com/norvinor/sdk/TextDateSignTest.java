/*
 * Checks, under Robolectric, that bbcode markup turns into plain text or into HTML, that the age
 * read from an ID-card number counts whole years, that a time window built around the current
 * clock holds or excludes now, and that the native signer gives a 16-hex-digit value that depends
 * on both the text and the timestamp. The date tests read the live clock, so their expected values
 * are worked out from Calendar rather than fixed.
 */
package com.norvinor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Text helpers, the date rules of play time (age and time window), and native signing. */
@RunWith(RobolectricTestRunner.class)
public class TextDateSignTest {

    @Test
    public void richTextTurnsBbcodeIntoPlainText() {
        RichText text = new RichText(RuntimeEnvironment.getApplication(),
                "[b]Gift[/b] for [url=http://a.example/x]all[/url]\n[color=red]players[/color] &amp; friends");
        // Expected output: the tags are dropped, the url's address is lost and only its label
        // stays, the newline becomes a space and &amp; becomes &.
        assertEquals("Gift for all players & friends", text.getText());
    }

    @Test
    public void htmlTagConverterTurnsBbcodeIntoHtml() {
        // Expected output: the newline becomes <br/>, the color value stays unquoted and the url
        // gains target=_blank.
        assertEquals("<b>bold</b><br/><font color=red>red</font> <a href='http://a.example' target=_blank>link</a>",
                HtmlTagConverter.convert("[b]bold[/b]\n[color=red]red[/color] [url=http://a.example]link[/url]"));
    }

    @Test
    public void ageComesFromTheIdCardBirthday() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // The argument is an 18-character number whose characters 7 to 14 hold the birthday. For
        // example, in 2025 it is "110101" + "2005" + "0101" + "1234". A January 1 birthday has
        // already come this year, so the full 20 years count.
        assertEquals(20, DateUtil.calculateAge("110101" + (year - 20) + "0101" + "1234"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow's month and day are put in the year 18 before the current one, so the 18th
        // birthday is still one day away and the age must not yet round up.
        String birthday = String.format("%04d%02d%02d", year - 18, tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        int expected = tomorrow.get(Calendar.YEAR) == year ? 17 : 18; // on Dec 31 the birthday of "tomorrow" is next year's
        assertEquals(expected, DateUtil.calculateAge("110101" + birthday + "1234"));
        // An empty number must give 0 rather than throw.
        assertEquals(0, DateUtil.calculateAge(""));
    }

    @Test
    public void timeWindowHoldsNowOnlyBetweenItsEnds() {
        Calendar start = Calendar.getInstance();
        // Only hour and minute reach the method. Near midnight the window wraps past 00:00 (now
        // 23:30 gives 22:30 to 00:30), and the assertion still expects now to be inside it.
        start.add(Calendar.MINUTE, -60);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, 60);
        assertTrue(DateUtil.isInTimeWindow(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE),
                end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE)));
        // Shifting both ends by 120 minutes gives now+60 to now+180, so now falls before the
        // start.
        start.add(Calendar.MINUTE, 120);
        end.add(Calendar.MINUTE, 120);
        assertFalse(DateUtil.isInTimeWindow(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE),
                end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE)));
    }

    @Test
    public void nativeLibrarySignsEachRequestDifferently() {
        AiwuJNI jni = AiwuJNI.getInstance();
        String sign = jni.wlbHt("Account=a&PassWord=b", 1700000000L);
        // Asserts 16 lowercase hex characters.
        assertTrue(sign.matches("[0-9a-f]{16}"));
        // The same text and timestamp must give the same value.
        assertEquals(sign, jni.wlbHt("Account=a&PassWord=b", 1700000000L));
        // Changing a single character of the text must change the value.
        assertNotEquals(sign, jni.wlbHt("Account=a&PassWord=c", 1700000000L));
        // A timestamp one higher must also change the value.
        assertNotEquals(sign, jni.wlbHt("Account=a&PassWord=b", 1700000001L));
        // Only the length of the result is checked, with null as the first argument.
        assertEquals(16, jni.getKey(null, sign).length());
    }
}
