/*
 * Enforces chat-off and per-player mutes on each chat event, apart from the listeners that relay
 * chat. For a muted player, plain chat is cancelled with a notice unless the player is in staff
 * chat. Commands from a muted player are cancelled only when they match an entry in
 * Mute-Blocked-Commands. A player who is not muted and not caught by chat-off passes through
 * untouched.
 */
package welbero.shawn_ian.bungeechat.listeners;

import java.util.List;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.Messages;
import welbero.shawn_ian.bungeechat.commands.Muteall;
import welbero.shawn_ian.bungeechat.commands.StaffChat;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;

public class MuteChatListener implements Listener {

	@EventHandler
	public void onPlayerChat(final ChatEvent e) {
		String msg = e.getMessage();
		
		// Senders that are not players are ignored before the cast below.
		if (!(e.getSender() instanceof ProxiedPlayer)) {
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) e.getSender();
		String name = p.getName();
		
		if (Muteall.disabled && !msg.startsWith("/") && !StaffChat.sclist.contains(p)) {
			// If chat disabled and not a command
			p.sendMessage(Messages.chatDisabled());
			e.setCancelled(true);
			return;
		}
		//PARSE TIME//
		Configuration mutes = Main.mutes;
		List<String> muted = mutes.getStringList("Muted");
		// A muted player in staff chat is let through, so staff messages still go out while muted.
		if (muted.contains(name) && !msg.startsWith("/")) {
			// If muted and not a command 
				if (!StaffChat.sclist.contains(p)) {
					// Cancel the event and send a message :
					p.sendMessage(Messages.isMuted(p.getName()));
					e.setCancelled(true);
					muted.clear();
					return;
				}
				else {
					muted.clear();
					return;
				}
			}
		else if (muted.contains(name) && msg.startsWith("/")){
			// If muted and is a command
			Configuration config = Main.config;
			List<String> blocks = config.getStringList("Mute-Blocked-Commands");
			for(String s: blocks) {
				// A match needs "/", the entry and then a space. With an entry "msg", "/msg bob
				// hi" is blocked, but "/msg" alone and "/msgs bob" are not.
				if (msg.startsWith("/" + s + " ")) {
					// If is a blocked command
					p.sendMessage(Messages.isMuted(p.getName()));
					e.setCancelled(true);
					muted.clear();
					return;
				}
			}
		}
	
		muted.clear();
		return;
	}
}
