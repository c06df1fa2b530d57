/*
 * Broadcasts a leave announcement to every player on the proxy when a player disconnects, but only
 * if that player holds bungeechat.leavemessage. The "Formats.leavemessage" template is filled with
 * the player's name and prefix. The prefix falls back to the "Default" key when the player's own
 * entry is empty.
 */
package welbero.shawn_ian.bungeechat.events;

import welbero.shawn_ian.bungeechat.Main;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;

public class PlayerLeave implements Listener {

	@EventHandler
	public void onPlayerDisconnect(PlayerDisconnectEvent e) {

		ProxiedPlayer sender = e.getPlayer();

		// The permission is checked on the leaving player, so those without it leave silently.
		if (!sender.hasPermission("bungeechat.leavemessage")) {
			return;
		}

		final Configuration prefixes = Main.prefixes;

		String prefix = "";
		String format = "";

		if (!prefixes.getString("Prefixes." + sender.getName()).isEmpty()) {
			prefix = prefixes.getString("Prefixes." + sender.getName());
			prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		} else {
			prefix = prefixes.getString("Default");
			prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		}

		final Configuration config = Main.config;
		format = config.getString("Formats.leavemessage");
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		String formatmsg = format.replace("%sender", sender.getName());
		// Only %sender and %sprefix are filled here, so a %sserver or %message in this template
		// stays as written.
		formatmsg = formatmsg.replace("%sprefix", prefix);

		ProxyServer.getInstance().broadcast(formatmsg);
	}

}
