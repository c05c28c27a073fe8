package com.dorsatia.curso.Util;

import java.util.Calendar;
import java.util.Date;

public class TokenExpirationTime {
    public static final int EXPIRATION_DAYS = 7;

    /** The expiry stored with a physical-diploma token: now plus EXPIRATION_DAYS. */
    public static Date getExpirationTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, EXPIRATION_DAYS);
        return calendar.getTime();
    }
}
