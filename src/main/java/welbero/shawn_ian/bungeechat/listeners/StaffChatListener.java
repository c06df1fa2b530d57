/*
 * Relays chat from staff chat members to staff only. A member's plain message is cancelled so it
 * never reaches their backend server or the other relay listeners' output. It is then formatted
 * with Formats.staffchat and sent to each online player holding either staff chat permission.
 * Commands typed by members pass through unchanged.
 */
package welbero.shawn_ian.bungeechat.listeners;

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

public class StaffChatListener implements Listener {
	


	@EventHandler
	public void onPlayerChat(ChatEvent e) {
		String msg = e.getMessage();
		// Membership is checked on the raw event sender, before the cast to a player.
		if (StaffChat.sclist.contains(e.getSender()) && !msg.startsWith("/")){
			//IS ON SC LIST. NOT A COMMAND.
			
			e.setCancelled(true);
			
			ProxiedPlayer sender = (ProxiedPlayer) e.getSender();
			
			// The message is trimmed only when colours are translated. Without bungeechat.colors
			// it is used exactly as typed.
			if (sender.hasPermission("bungeechat.colors")) {
				msg = ChatColor.translateAlternateColorCodes('&', msg.toString().trim());
			}
			String format = "", server = "";
			if (sender instanceof ProxiedPlayer) {
				server = sender.getServer().getInfo().getName();
			}
			Configuration config = Main.config;
			format = config.getString("Formats.staffchat");
			format = ChatColor.translateAlternateColorCodes('&', format.toString());
			// %message is replaced last, so placeholders typed in the message stay as typed.
			String formatmsg = format.replace("%sender", sender.getName());
			formatmsg = formatmsg.replace("%sserver", server);
			formatmsg = formatmsg.replace("%message", msg);
			
			
			
			//ready to broadcast
			for (ProxiedPlayer pp : ProxyServer.getInstance().getPlayers())
				if (pp.hasPermission("bungeechat.staffchat.view") || pp.hasPermission("bungeechat.staffchat")) {
					// A recipient needs bungeechat.staffchat.view or bungeechat.staffchat. The
					// sender only sees their own message if they hold one of these.
					pp.sendMessage(new TextComponent(formatmsg));
				}
			// The log records the server, name and message rather than the formatted line.
			ProxyServer.getInstance().getLogger().info("STAFF > " + server + " > " + sender.getName() + ": " + msg);
		}
	}
}
