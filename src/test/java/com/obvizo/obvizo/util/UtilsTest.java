package com.obvizo.obvizo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class UtilsTest {

    /** Each conversion reads what its caller or its partner writes, whatever the device language. */
    @Test
    public void conversionsRoundTrip() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            // OnLeaves: screen "d-M-yyyy", server M-D-Y in, Y-M-D out.
            assertEquals("03-05-2024", Utils.getDateDMYtoMDY("5-3-2024"));
            assertEquals("2024-03-05", Utils.getDateDMYtoYMD("5-3-2024"));
            assertEquals("5-3-2024", Utils.getMDYtoDMY("03-05-2024"));
            assertEquals("2024-12-31", Utils.getDateDMYtoYMD(Utils.getMDYtoDMY("12-31-2024")));
            // WfxVisitor: picker "M/d/yyyy" shown by setDate, read back by getDateWithYMD.
            assertEquals("2024-03-05", Utils.getDateWithYMD(Utils.setDate("3/5/2024")));
            // WfxVisitor: "H:m" to 12-hour, upper-cased, back to 24-hour.
            assertEquals("09:45 PM", Utils.convert24To12("21:45").toUpperCase());
            assertEquals("09:05", Utils.convert12To24(Utils.convert24To12("9:5").toUpperCase()));
            // ChatActivity / LocationPickActivity: "hh:mm AM" to "HH:mm".
            assertEquals("00:30", Utils.convert12To24("12:30 AM"));
            assertEquals("12:30", Utils.convert12To24("12:30 PM"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    /** The to-date may be the from-date or later, never earlier. */
    @Test
    public void checkTwoDatesOrder() {
        assertTrue(Utils.checkTwoDates("03-05-2024", "03-05-2024"));
        assertTrue(Utils.checkTwoDates("12-31-2024", "01-01-2025"));
        assertFalse(Utils.checkTwoDates("03-06-2024", "03-05-2024"));
        assertTrue(Utils.checkTwoDates(Utils.getDateDMYtoMDY("9-3-2024"), Utils.getDateDMYtoMDY("10-3-2024")));
    }
}
