package com.talveren.util;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.io.ByteArrayOutputStream;

/**
 * Small helpers the screens share: the drop-down arrow turns, tap and back-press timing, avatar
 * text, name widths and the password rules.
 */
public class AnimationHelper {
    private static long lastClickTime;
    private static long lastBackTime;

    /** Turns the arrow from pointing down to pointing up (0 to 180 degrees), and keeps it there. */
    public static RotateAnimation rotateDown() {
        return rotate(0f, 180f);
    }

    /** Turns the arrow back (180 to 0 degrees). */
    public static RotateAnimation rotateUp() {
        return rotate(180f, 0f);
    }

    private static RotateAnimation rotate(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * True when more than ms have passed since the previous tap (any tap, taken or not); a tap
     * that comes sooner gives false.
     */
    public static boolean isFastClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        boolean allowed = lastClickTime == 0 || now - lastClickTime > ms;
        lastClickTime = now;
        return allowed;
    }

    public static boolean isClickAllowed(int ms) {
        return isFastClick(ms);
    }

    public static boolean canClick(int ms) {
        return isFastClick(ms);
    }

    /**
     * True when this back press does not follow the previous one within ms (the screen then asks
     * for a second press); false for the second press in time.
     */
    public static boolean isQuickBack(long ms) {
        long now = SystemClock.elapsedRealtime();
        boolean first = lastBackTime == 0 || now - lastBackTime > ms;
        lastBackTime = now;
        return first;
    }

    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /** The picture as Base64 PNG text, the form the avatar cache and uploads keep. */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return toBase64(bitmap);
    }

    /** Display width of a name: 1 for each ASCII character, 2 for any other (such as Chinese). */
    public static int getStringWidth(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    /** The longest start of the text whose width is at most maxWidth. */
    public static String truncate(String text, int maxWidth) {
        int end = text.length();
        while (getStringWidth(text.substring(0, end)) > maxWidth) {
            end--;
        }
        return text.substring(0, end);
    }

    public static boolean hasNoEmoji(String psw) {
        return PwdRuleUtils.isWithoutEmoji(psw);
    }

    public static boolean matchesLetterRule(String psw) {
        return PwdRuleUtils.isLetterRuleMatched(psw);
    }
}
