package com.talveren.util;

/**
 * The rules a new password must pass (besides its length of 6 to 20 characters).
 */
public class PwdRuleUtils {

    /** True when the text holds no emoji (pictographs, dingbats, flags, joiners). */
    public static boolean isWithoutEmoji(String psw) {
        for (int i = 0; i < psw.length(); ) {
            int cp = psw.codePointAt(i);
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || cp == 0xFE0F) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /** True when the text holds at least one Latin letter and at least one digit. */
    public static boolean isLetterRuleMatched(String psw) {
        return psw.matches(".*[A-Za-z].*") && psw.matches(".*[0-9].*");
    }
}
