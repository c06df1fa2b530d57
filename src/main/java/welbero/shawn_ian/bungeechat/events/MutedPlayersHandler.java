/*
 * Blocks players whose names are listed under "Muted" in the mutes configuration. Their plain chat
 * is cancelled with a notice unless they are in staff chat. Their commands are cancelled only when
 * they match an entry of "Mute-Blocked-Commands".
 */
package welbero.shawn_ian.bungeechat.events;

import java.util.List;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.Messages;
import welbero.shawn_ian.bungeechat.commands.StaffChat;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;

public class MutedPlayersHandler implements Listener {

	@EventHandler
	public void onPlayerChat(ChatEvent e) {

		final String msg = e.getMessage();

		// Non-player senders are never checked.
		if (!(e.getSender() instanceof ProxiedPlayer)) {
			return;
		}

		final ProxiedPlayer p = (ProxiedPlayer) e.getSender();
		final String name = p.getName();

		final Configuration mutes = Main.mutes;
		List<String> muted = mutes.getStringList("Muted");

		if (muted.contains(name) && !msg.startsWith("/")) {
			if (!StaffChat.sclist.contains(p)) {
				p.sendMessage(Messages.isMuted(p.getName()));
				e.setCancelled(true);
				muted.clear();
				return;
			} else {
				muted.clear();
				return;
			}
		} else if (muted.contains(name) && msg.startsWith("/")) {

			final Configuration config = Main.config;
			List<String> blocks = config.getStringList("Mute-Blocked-Commands");

			for (String s : blocks) {
				// The trailing space means only commands with arguments match. With "msg" listed,
				// "/msg Bob hi" is blocked, but "/msg" alone and "/msgs" pass.
				if (msg.startsWith("/" + s + " ")) {

					p.sendMessage(Messages.isMuted(p.getName()));
					e.setCancelled(true);
					muted.clear();
					return;
				}
			}
			muted.clear();
			return;
		} else {
			muted.clear();
			return;
		}
	}
}
