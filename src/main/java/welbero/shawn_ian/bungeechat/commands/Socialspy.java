/*
 * Toggles the running player's entry in splist, the shared list of players who receive copies of
 * private messages sent by others, as Reply delivers them; consoles are refused.
 */
package welbero.shawn_ian.bungeechat.commands;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Socialspy extends Command {
	
	public Socialspy() {
		super("socialspy", "bungeechat.spy", "sspy");
	}

	/**
	 * CopyOnWriteArrayList lets Reply iterate the list while this command adds or removes players.
	 */
	public static List<ProxiedPlayer> splist = new CopyOnWriteArrayList<ProxiedPlayer>();
	
	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(Messages.notPlayer());
			return;
		}
		
		ProxiedPlayer p = (ProxiedPlayer) sender;
		
		if (splist.contains(p)) {
			splist.remove(p);
			sender.sendMessage(Messages.disableSpy());
		} else {
			splist.add(p);
			sender.sendMessage(Messages.enableSpy());
		}
		
		
	}

}
