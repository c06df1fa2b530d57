/*
 * Broadcasts chat from players in Global.globalchat to everyone on the proxy. It screens messages
 * the same way ChatManager does, checking the proxy-wide mute, muted names, commands and staff
 * chat membership. It then cancels the event and fills the "Formats.global" template with name,
 * server, prefix and text. The result is broadcast and logged with a GLOBAL tag.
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
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;

public class GlobalChatManager implements Listener {

	@EventHandler
	public void onPlayerChat(ChatEvent e) {

		ProxiedPlayer sender = (ProxiedPlayer) e.getSender();

		// This is the inverse of ChatManager's check, so only global chat users are formatted
		// here.
		if (!Global.globalchat.contains(sender)) {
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

		// In these cases the event stays uncancelled, left to the muted and staff chat listeners
		// or, for commands, to normal handling.
		if (muted.contains(sender.getName()) || msgb.startsWith("/") || StaffChat.sclist.contains(sender)) {
			return;
		}

		muted.clear();

		// Cancelling stops the raw text reaching the sender's backend, and the broadcast replaces
		// it.
		e.setCancelled(true);

		String msg = "";

		if (sender.hasPermission("bungeechat.colors")) {

			msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());

		} else {
			msg = msgb.toString().trim();
		}

		String format = "";
		String server = "";

		final Configuration prefixes = Main.prefixes;

		String prefix = "";

		if (sender instanceof ProxiedPlayer) {
			server = sender.getServer().getInfo().getName();

			// An empty per-player prefix entry falls back to the "Default" key.
			if (!prefixes.getString("Prefixes." + sender.getName()).isEmpty()) {
				prefix = prefixes.getString("Prefixes." + sender.getName());
				prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
			} else {
				prefix = prefixes.getString("Default");
				prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
			}

		}

		final Configuration config = Main.config;

		format = config.getString("Formats.global");
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		// %message is filled last, so placeholders typed by the player stay as typed.
		String formatmsg = format.replace("%sender", sender.getName());
		formatmsg = formatmsg.replace("%sserver", server);
		formatmsg = formatmsg.replace("%sprefix", prefix);
		formatmsg = formatmsg.replace("%message", msg);

		// Unlike ChatManager's per-server loop, this reaches players on every server. A message
		// from Alex on survival shows as "[survival] Alex: hello" on lobby too, given that
		// template.
		ProxyServer.getInstance().broadcast(formatmsg);
		ProxyServer.getInstance().getLogger().info("GLOBAL > " + sender.getServer().getInfo().getName() + " > " + formatmsg);

	}

}
