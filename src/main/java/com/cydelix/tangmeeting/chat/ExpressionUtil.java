package com.cydelix.tangmeeting.chat;

/**
 * Text of chat messages.
 */
public class ExpressionUtil {

    /**
     * Makes typed text fit for sending: line breaks become "\n" and the other control characters,
     * which the chat cannot show, are dropped; letters, smileys and symbols stay.
     */
    public static String replaceSpecialLetter(String text) {
        if (text == null) {
            return "";
        }
        String normalized = text.replace("\r\n", "\n").replace('\r', '\n');
        StringBuilder sb = new StringBuilder(normalized.length());
        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            if (c == '\n' || c == '\t' || !Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
