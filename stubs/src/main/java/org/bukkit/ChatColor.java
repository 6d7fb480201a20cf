// Stand-in for Bukkit's org.bukkit.ChatColor: the colours the plugin uses, as the game's § codes.
package org.bukkit;

public enum ChatColor {
	DARK_BLUE('1'), DARK_RED('4'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
	LIGHT_PURPLE('d');

	private final String code;

	ChatColor(char c) {
		code = "\u00A7" + c;
	}

	@Override
	public String toString() {
		return code;
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("\u00A7[0-9a-fk-or]", "");
	}
}
