package com.mireto.teacher.util;

import java.math.BigDecimal;

public class AmountUtil {

    /** Fen to yuan with two decimals, e.g. 1990 gives "19.90". */
    public static String changeF2Y(Long amount) throws Exception {
        return BigDecimal.valueOf(amount, 2).toPlainString();
    }
}
