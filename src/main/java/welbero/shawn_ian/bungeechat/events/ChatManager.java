/*
 * Formats ordinary chat and delivers it only to players on the sender's own backend server. Each
 * ChatEvent is screened first. Global chat users, commands, muted players and staff chat members
 * are left untouched here, and a proxy-wide mute stops everything else. What remains is cancelled,
 * filled into the "Formats.local-chat" template with the sender's name, server, prefix and text,
 * then sent to matching players and logged.
 */
package welbero.shawn_ian.bungeechat.events;

import java.util.List;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.Messages;
import welbero.shawn_ian.bungeechat.commands.Global;
import welbero.shawn_ian.bungeechat.commands.Muteall;
import welbero.shawn_ian.bungeechat.commands.StaffChat;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;

public class ChatManager implements Listener {

	@EventHandler
	public void onPlayerChat(ChatEvent e) {

		ProxiedPlayer sender = (ProxiedPlayer) e.getSender();

		// Global chat users are formatted by GlobalChatManager, which skips everyone not in this
		// set, so each message is formatted by at most one of the two.
		if (Global.globalchat.contains(sender)) {
			return;
		}

		final String msgb = e.getMessage();
		// While chat is disabled, only commands and staff chat members pass.
		if (Muteall.disabled && !msgb.startsWith("/") && !StaffChat.sclist.contains(sender)) {
			sender.sendMessage(Messages.chatDisabled());
			e.setCancelled(true);
			return;
		}
		final Configuration mutes = Main.mutes;
		List<String> muted = mutes.getStringList("Muted");

		// Muted players and staff chat members are left to MutedPlayersHandler and
		// StaffChatHandler, and commands go on uncancelled.
		if (muted.contains(sender.getName()) || msgb.startsWith("/") || StaffChat.sclist.contains(sender)) {
			return;
		}

		muted.clear();

		// Cancelling keeps the raw text from reaching the backend server, so only the formatted
		// copy below is delivered.
		e.setCancelled(true);

		String msg = "";

		// With bungeechat.colors, "&chi" turns into coloured text; without it the ampersand code
		// shows literally.
		if (sender.hasPermission("bungeechat.colors")) {
			msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());
		} else {
			msg = msgb.toString().trim();
		}

		String format = "";
		String server = sender.getServer().getInfo().getName();

		final Configuration prefixes = Main.prefixes;

		String prefix = "";

		// An empty per-player prefix entry falls back to the "Default" key.
		if (!prefixes.getString("Prefixes." + sender.getName()).isEmpty()) {
			prefix = prefixes.getString("Prefixes." + sender.getName());
			prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		} else {
			prefix = prefixes.getString("Default");
			prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		}

		final Configuration config = Main.config;
		format = config.getString("Formats.local-chat");
		format = ChatColor.translateAlternateColorCodes('&', format.toString());

		// %message is filled last, so a message that itself contains "%sprefix" keeps it as typed.
		String formatmsg = format.replace("%sender", sender.getName());
		formatmsg = formatmsg.replace("%sserver", server);
		formatmsg = formatmsg.replace("%sprefix", prefix);
		// For example, the template "[%sserver] %sender: %message" with Steve on lobby typing "hi"
		// gives "[lobby] Steve: hi".
		formatmsg = formatmsg.replace("%message", msg);

		for (ProxiedPlayer p : ProxyServer.getInstance().getPlayers()) {
			// Compares the backend servers by name: each player has a server connection of its own.
			if (p.getServer().getInfo().getName().equals(server)) {
				p.sendMessage(new TextComponent(formatmsg));
			}
		}
		ProxyServer.getInstance().getLogger().info(sender.getServer().getInfo().getName() + " > " + formatmsg);
	}
}
