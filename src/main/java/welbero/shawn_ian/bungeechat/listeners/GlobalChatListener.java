/*
 * Relays a player's chat line to every player on the proxy when the sender has toggled global chat
 * or the config makes global chat the default. The handler checks the message in a fixed order:
 * chat switched off by the mute-all command, then the sender's mute entry, then staff chat
 * membership, then a leading "/". Only a plain message from an unmuted sender outside staff chat
 * is cancelled and rebroadcast. It reads state shared with the other listeners: the global chat
 * set, the mute-all flag, the staff chat list and the config, mutes and prefixes held by Main.
 */
package welbero.shawn_ian.bungeechat.listeners;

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

public class GlobalChatListener implements Listener {
	
	@EventHandler
	public void onPlayerChat(ChatEvent e) {
		ProxiedPlayer sender = (ProxiedPlayer) e.getSender();
		// This is the exact inverse of the early return in ChatListener, so any message goes
		// through at most one of the two relay paths, global or per-server.
		if (!(Global.globalchat.contains(sender) || Main.config.get("Options.Global-is-default-chat").equals(true))) {
			return;
		}
		
		

		String msgb = e.getMessage();
		// Staff chat members are let past the chat-off block so their messages still reach staff
		// chat.
		if (Muteall.disabled && !msgb.startsWith("/") && !StaffChat.sclist.contains(sender)) {
			// If chat disabled and not a command
			sender.sendMessage(Messages.chatDisabled());
			// Cancelling keeps the blocked line from reaching the backend server.
			e.setCancelled(true);
			return;
		}
		//PARSE TIME//
		Configuration mutes = Main.mutes;
		List<String> muted = mutes.getStringList("Muted");
		// Muted senders and staff chat members return without cancelling; the notice and blocking
		// for mutes is done in MuteChatListener, and the staff relay in StaffChatListener.
		if (muted.contains(sender.getName()) && !msgb.startsWith("/")) {
			// If muted and not a command 
			return;
		}
	
		else if (StaffChat.sclist.contains(sender) && !msgb.startsWith("/")) {
			// If in staff chat and not a command
			return;
		}
		else if (msgb.startsWith("/")) {
			// Commands are not relayed
			return;
		}
		//PARSED. PROCEED TO RELAY.//
		
		muted.clear();
		// The raw line is cancelled so the backend server does not show it as well as the
		// formatted copy broadcast below.
		e.setCancelled(true);

	
		String msg = "";
		// Only senders with bungeechat.colors get '&' codes turned into colours. The text is
		// trimmed either way, so "  &ahi " becomes a green "hi" with the permission and "&ahi"
		// without it.
		if (sender.hasPermission("bungeechat.colors")) {
			//parse color
			msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());
		}
		else {
			msg = msgb.toString().trim();
		}


		//Building the format
		String format = "", server = "", prefix = "";
		Configuration prefixes = Main.prefixes;
		
		
		
		if (sender instanceof ProxiedPlayer) {
			server = sender.getServer().getInfo().getName();
			// A non-empty Prefixes.<name> entry wins; an empty one falls back to the Default
			// prefix.
			if (!(prefixes.getString("Prefixes."+sender.getName()).isEmpty())) {
					prefix = prefixes.getString("Prefixes."+sender.getName());
					prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
				}
			else {
					prefix = prefixes.getString("Default");
					prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
				}
		}

		Configuration config = Main.config;
		// Formats.global may use %sender, %sserver, %sprefix and %message. Its own '&' codes are
		// translated before the values are put in, so a player name or message is never
		// colour-parsed here.
		format = config.getString("Formats.global");
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		// %message is replaced last, so any placeholder text typed in the message stays as typed.
		String formatmsg = format.replace("%sender", sender.getName());
		formatmsg = formatmsg.replace("%sserver", server);
		formatmsg = formatmsg.replace("%sprefix", prefix);
		formatmsg = formatmsg.replace("%message", msg);
		
		
		//ready to broadcast
		ProxyServer.getInstance().broadcast(formatmsg);
		// The log adds the sender's server name in front of the already formatted line.
		ProxyServer.getInstance().getLogger().info("GLOBAL > " + sender.getServer().getInfo().getName() + " > " + formatmsg);
		
	}
}
