/*
 * Toggles the running player in hide, the shared vanish list that Reply reads to treat a hidden
 * partner as gone unless the replier has bungeechat.vanish.see.
 */
package welbero.shawn_ian.bungeechat.commands;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Vanish extends Command {
	
	public Vanish() {
		super("bvanish", "bungeechat.vanish", "bhide");
	}
	
	public static List<ProxiedPlayer> hide = new CopyOnWriteArrayList<ProxiedPlayer>();

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(Messages.notPlayer());
			return;
		}

		ProxiedPlayer p = (ProxiedPlayer) sender;
		
		// Membership flips on each run, and consoles were refused above because only players can
		// be listed.
		if (hide.contains(p)) {
			hide.remove(p);
			p.sendMessage(Messages.disableVanish());
			return;
		}
		
		else {
			hide.add(p);
			p.sendMessage(Messages.enableVanish());
		}
		
	}
}
