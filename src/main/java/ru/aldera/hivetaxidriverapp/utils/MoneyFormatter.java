package ru.aldera.hivetaxidriverapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Locale;

public class MoneyFormatter {

    /** Two decimals with a point: 123.5 gives "123.50". */
    public static StringBuffer format(BigDecimal value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value, new StringBuffer(), new FieldPosition(0));
    }

    /** Rounds half up to kopecks. */
    public static BigDecimal round(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    /** exact keeps the float's binary value; otherwise its shortest decimal text is taken. */
    public static BigDecimal fromFloat(float value, boolean exact) {
        return exact ? new BigDecimal(value) : new BigDecimal(Float.toString(value));
    }
}
