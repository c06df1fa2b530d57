/*
 * When a player holding bungeechat.leavemessage disconnects, a goodbye line built from
 * Formats.leavemessage is announced to everyone on the proxy. The prefix lookup and placeholder
 * handling match the join message. The only differences are the permission and the format key.
 */
package welbero.shawn_ian.bungeechat.listeners;

import welbero.shawn_ian.bungeechat.Main;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;

public class PlayerLeaveListener implements Listener {
	
	@EventHandler
	public void onPlayerDisconnect(final PlayerDisconnectEvent e) {
		ProxiedPlayer sender = e.getPlayer();
		if (!sender.hasPermission("bungeechat.leavemessage")) {
			return;
		}
		
		String format = "", prefix = "";
		Configuration prefixes = Main.prefixes;
		// The player's own non-empty Prefixes.<name> entry is used, else the Default entry, each
		// with '&' colour codes translated.
		if (!(prefixes.getString("Prefixes."+sender.getName()).isEmpty())) {
			prefix = prefixes.getString("Prefixes."+sender.getName());
			prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		}
		else {
			prefix = prefixes.getString("Default");
			prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		}
		Configuration config = Main.config;
		format = config.getString("Formats.leavemessage");
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		// Only %sender and %sprefix are filled in; other placeholders are left literal.
		String formatmsg = format.replace("%sender", sender.getName());
		formatmsg = formatmsg.replace("%sprefix", prefix);
		
		
		// Every player still connected to the proxy receives the line.
		ProxyServer.getInstance().broadcast(formatmsg);
	}
}
