package welbero.shawn_ian.bungeechat.listeners;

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

/**
 * Relays ordinary chat only to players on the sender's own server; GlobalChatListener takes the
 * messages this one skips.
 */
public class ChatListener implements Listener {
	
	@EventHandler
	public void onPlayerChat(final ChatEvent e) {

		ProxiedPlayer sender = (ProxiedPlayer) e.getSender();

		// Players in Global.globalchat are handled by GlobalChatListener, so returning here keeps
		// a message from being relayed twice.
		if (Global.globalchat.contains(sender)) {
			return;
		}
		// When global is the default, every message belongs to GlobalChatListener and local relay
		// never runs.
		if (Main.config.get("Options.Global-is-default-chat").equals(true)) {
			return;
		}
		
		
		String msgb = e.getMessage();
		// Staff chat members may still talk while chat is disabled; commands always pass.
		if (Muteall.disabled && !msgb.startsWith("/") && !StaffChat.sclist.contains(sender)) {
			// If chat disabled and not a command
			sender.sendMessage(Messages.chatDisabled());
			e.setCancelled(true);
			return;
		}
		//PARSE TIME//
		Configuration mutes = Main.mutes;
		List<String> muted = mutes.getStringList("Muted");
		// Muted senders and staff chat members are left to MuteChatListener and StaffChatListener,
		// which cancel or relay for them.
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
		// Cancelling keeps the backend server from also showing the raw message, since the proxy
		// relays the formatted copy itself.
		e.setCancelled(true);

	
		String msg = "";
		if (sender.hasPermission("bungeechat.colors")) {
			//parse color
			msg = ChatColor.translateAlternateColorCodes('&', msgb.toString().trim());
		}
		else {
			msg = msgb.toString().trim();
		}


		//Building the format
		String format = "", server = "", prefix = "";
		server = sender.getServer().getInfo().getName();
		Configuration prefixes = Main.prefixes;
		// Uses the player's own prefix when one is set, otherwise the Default prefix.
		if (!(prefixes.getString("Prefixes."+sender.getName()).isEmpty())) {
				prefix = prefixes.getString("Prefixes."+sender.getName());
				prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		}
		else {
				prefix = prefixes.getString("Default");
				prefix = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		}
		Configuration config = Main.config;
		// Colour codes in the format are translated before the placeholders are filled, so a
		// player without bungeechat.colors cannot inject colours through the message text.
		format = config.getString("Formats.local-chat");
		format = ChatColor.translateAlternateColorCodes('&', format.toString());
		String formatmsg = format.replace("%sender", sender.getName());
		formatmsg = formatmsg.replace("%sserver", server);
		formatmsg = formatmsg.replace("%sprefix", prefix);
		// %message is replaced last, so a message containing "%sprefix" keeps it as typed.
		formatmsg = formatmsg.replace("%message", msg);
		
		
		//BROADCAST
		for (ProxiedPlayer p : ProxyServer.getInstance().getPlayers()) {
			// Compares the backend servers by name: each player has a server connection of its own.
			if (p.getServer().getInfo().getName().equals(server)) {
				p.sendMessage(new TextComponent(formatmsg));
			}
		}
		
		ProxyServer.getInstance().getLogger().info(sender.getServer().getInfo().getName() + " > " + formatmsg);
	}
}
