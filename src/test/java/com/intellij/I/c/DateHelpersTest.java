package com.intellij.I.c;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateHelpersTest {

    @Test
    void dateOfDayIsMidnightInTheZoneItReads() {
        // the hidden zone name is empty in this copy, so the JDK falls back to GMT; the month is 0-based
        Date d = e.I(7L, 2024, Calendar.MARCH, 15);
        assertEquals(LocalDateTime.of(2024, 3, 15, 0, 0).toInstant(ZoneOffset.UTC), d.toInstant());
    }

    @Test
    void dateOfDayUsesTheCalendarZoneAndClearsItsTime() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        cal.set(Calendar.HOUR_OF_DAY, 17);
        cal.set(Calendar.MILLISECOND, 123);
        Date d = e.I(1999, Calendar.DECEMBER, 31, cal);
        assertEquals(LocalDateTime.of(1999, 12, 31, 0, 0).atZone(ZoneId.of("Asia/Tokyo")).toInstant(), d.toInstant());
    }

    @Test
    void tableIsKeptAndReturned() {
        // the class's initialiser leaves no table
        assertNull(I_2.I());
        int[] table = {3, 1, 4};
        I_2.I(table);
        assertSame(table, I_2.I());
    }
}
