/*
 * Turns configured message templates into ready-to-send strings for the command classes. Each
 * static method reads one key under "Messages." from Main.config at the moment it is called,
 * converts '&' color codes with ChatColor, and for some keys puts a caller-supplied value into a
 * placeholder. No state is kept between calls, so whatever Configuration object Main.config holds
 * at call time decides the text. Colors are translated before placeholders are replaced, so
 * inserted values keep any '&' characters as typed.
 */
package welbero.shawn_ian.bungeechat;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.config.Configuration;

public class Messages {

	/**
	 * Fills "%command" with the usage string the caller passes: the template "&cUsage: %command"
	 * with "/mute <player>" gives a red "Usage: /mute <player>". String.replace substitutes every
	 * occurrence, not just the first.
	 */
	public static String incorectUsage(String command) {
		Configuration config = Main.config;
		String msg = config.getString("Messages.incorrect-usage");   
		String message = ChatColor.translateAlternateColorCodes('&', msg);
		String formatmsg = message.replace("%command", command);
		return formatmsg;
	}

	/**
	 * Unlike the no-argument isMuted below, this overload reads "Messages.muted" and fills
	 * "%sender" with the given name.
	 */
	public static String isMuted(String sender) {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.muted");
		  
		// Colors are translated before the name is inserted, so the name is never scanned for '&'
		// codes.
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		String formatmsg = format.replace("%sender", sender);
		
		return formatmsg;
	}

	/**
	 * Reads "Messages.unmute" and fills "%target"; mute below follows the same steps with
	 * "Messages.mute".
	 */
	public static String unmute(String target) {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.unmute");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		String formatmsg = format.replace("%target", target);
		return formatmsg;
	}

	public static String mute(String target) {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.mute");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		String formatmsg = format.replace("%target", target);
		return formatmsg;
	}

	/**
	 * Takes no argument, so any placeholder written into the "Messages.unmute-not-muted" template
	 * is sent as typed.
	 */
	public static String notMuted() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.unmute-not-muted");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	/**
	 * No-argument overload reading "Messages.mute-is-muted"; Mute sends it when the named player
	 * is already in its list.
	 */
	public static String isMuted() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.mute-is-muted");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	/**
	 * Sent by commands that need a ProxiedPlayer, such as Helpop and MessageToggle, when a
	 * non-player runs them.
	 */
	public static String notPlayer() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.not-player");  
		 
		format = (ChatColor.translateAlternateColorCodes('&', format.toString()));
		 
		return format;
	}

	/**
	 * enableGlobal and disableGlobal form the pair that Global sends after adding a player to, or
	 * removing one from, its globalchat list.
	 */
	public static String enableGlobal() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.enable-global");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String disableGlobal() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.disable-global");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String emptyReply() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.no-reply");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String nolongerReply() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.reply-offline");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String messageYourself() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.message-yourself");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	/**
	 * Message also sends this for a vanished target when the sender lacks "bungeechat.vanish.see",
	 * so hidden players look offline.
	 */
	public static String notFound() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.player-not-found");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String removePrefix(String target) {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.remove-prefix");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		String formatmsg = format.replace("%target", target);
		return formatmsg;
	}

	/**
	 * Two placeholders are filled in turn, "%target" first and then "%prefix". The prefix argument
	 * is inserted after color translation, so '&' codes inside it stay as plain characters: with
	 * the template "&a%target now has %prefix" and the prefix "&6VIP", the result is green text
	 * ending in the literal "&6VIP".
	 */
	public static String setPrefix(String target, String prefix) {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.set-prefix");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		String formatmsg = format.replace("%target", target);
		formatmsg = formatmsg.replace("%prefix",prefix);
		return formatmsg;
	}

	public static String enableSpy() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.enable-socialspy");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String disableSpy() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.disable-socialspy");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String enableStaffChat() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.enable-staffchat");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String disableStaffChat() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.disable-staffchat");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	/**
	 * disableMessage and enableMessage are what MessageToggle sends after removing the player
	 * from, or adding it to, its mt list.
	 */
	public static String disableMessage() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.disable-messager");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String enableMessage() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.enable-messager");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	/**
	 * Message sends this, with the target's name in "%target", when the target is in
	 * MessageToggle.mt and the sender lacks the bypass permission.
	 */
	public static String hasMessageDisabled(String target) {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.has-messager-disabled");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		String formatmsg = format.replace("%target", target);
		return formatmsg;
	}

	public static String enableVanish() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.enable-vanish");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	public static String disableVanish() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.disable-vanish");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	/**
	 * Global sends this and stops when "Options.Global-is-default-chat" is true.
	 */
	public static String globalIsDefault() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.global-is-default");  
		 
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		 
		return format;
	}

	/**
	 * Fills "%tserver" with the given server name. Unlike the getters above, no '&' translation is
	 * applied, so the template's codes are returned as typed.
	 */
	public static String notServer(String server) {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.not-server");  
		String formatmsg = format.replace("%tserver", server);
		return formatmsg;
	}

	/**
	 * muteAll, unmuteAll and chatDisabled return their templates exactly as stored, without '&'
	 * translation. Muteall sends the first two as its flag flips on and off.
	 */
	public static String muteAll() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.enable-muteall");  
		 
		return format;
	}

	public static String unmuteAll() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.disable-muteall");  
		 
		return format;
	}

	public static String chatDisabled() {
		Configuration config = Main.config;
		 
		String format = "";  
		format = config.getString("Messages.chat-is-disabled");  
		 
		return format;
	} 

}
