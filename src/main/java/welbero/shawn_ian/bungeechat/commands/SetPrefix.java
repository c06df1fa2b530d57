/*
 * Sets or clears a player's chat prefix in Main.prefixes, keyed by the name exactly as typed, then
 * saves and reloads that configuration so later messages pick it up.
 */
package welbero.shawn_ian.bungeechat.commands;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

public class SetPrefix extends Command {
	
	public SetPrefix() {
		super("setprefix", "bungeechat.setprefix");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length < 1) {
			sender.sendMessage(Messages.incorectUsage("/setprefix <player> [prefix]")); return;
		}
		
		Configuration prefixes = Main.prefixes;
		
		if (args.length == 1) {
			// With only a name given, setting null removes that player's entry.
			prefixes.set("Prefixes." + args[0], null);
			sender.sendMessage(Messages.removePrefix(args[0]));
			Main.savePrefixes();
			Main.reloadPrefixes();
			return;
		}
		
		StringBuilder pr = new StringBuilder();
		
		// The words after the name are joined, and the trailing space is kept: "&c[Admin]" is
		// stored as "&c[Admin] " with its & codes untranslated, and only the confirmation shows
		// colours.
		for (int i = 1; i < args.length; ++i) {
			pr.append(args[i] + " ");
		}
		
		String prefix = pr.toString();
		
		prefixes.set("Prefixes." + args[0], prefix);
		
		String prefmsg = ChatColor.translateAlternateColorCodes('&', prefix.toString());
		
		sender.sendMessage(Messages.setPrefix(args[0], prefmsg));
		
		Main.savePrefixes();
		Main.reloadPrefixes();
		
	}

}
