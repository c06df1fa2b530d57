/*
 * Diverts chat from staff chat members into a private channel. A member's non-command message is
 * cancelled and filled into "Formats.staffchat" with name, server and text. It is sent only to
 * players holding bungeechat.staffchat.view or bungeechat.staffchat. The console gets a plain line
 * built without the template.
 */
package welbero.shawn_ian.bungeechat.events;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.commands.StaffChat;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;

public class StaffChatHandler implements Listener {

	@EventHandler
	public void onPlayerChat(ChatEvent e) {
		String msg = e.getMessage();

		// Commands from members pass untouched so they still run.
		if (StaffChat.sclist.contains(e.getSender()) && !msg.startsWith("/")) {
			e.setCancelled(true);

			ProxiedPlayer sender = (ProxiedPlayer) e.getSender();

			// Only with the colour permission is the text trimmed and colour-translated. Otherwise
			// it keeps surrounding spaces and literal ampersand codes.
			if (sender.hasPermission("bungeechat.colors"))
				msg = ChatColor.translateAlternateColorCodes('&', msg.toString().trim());
			String format = "";
			String server = "";

			if (sender instanceof ProxiedPlayer) {
				server = sender.getServer().getInfo().getName();
			}

			final Configuration config = Main.config;

			format = config.getString("Formats.staffchat");
			format = ChatColor.translateAlternateColorCodes('&', format.toString());
			// %message goes in last, so placeholders typed by the sender stay as typed.
			String formatmsg = format.replace("%sender", sender.getName());
			formatmsg = formatmsg.replace("%sserver", server);
			// No %sprefix is filled, so a prefix placeholder in this template stays literal.
			formatmsg = formatmsg.replace("%message", msg);

			for (ProxiedPlayer pp : ProxyServer.getInstance().getPlayers()) {
				// The sender sees their own message only when they also hold one of these
				// permissions.
				if (pp.hasPermission("bungeechat.staffchat.view") || pp.hasPermission("bungeechat.staffchat")) {
					pp.sendMessage(new TextComponent(formatmsg));
				}
			}

			// Sending message to console
			ProxyServer.getInstance().getLogger().info("STAFF > " + server + " > " + sender.getName() + ": " + msg);
		}

	}

}
