// Stand-in of the Bukkit API: only the members that are called.
package org.bukkit;

import java.util.regex.Pattern;

/** Chat colours, written into a message as the section sign and a code character. */
public enum ChatColor {
    RED('c'), GREEN('a'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    // The char followed by a colour or format code becomes the section sign; other text stays.
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }
}
