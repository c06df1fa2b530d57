/*
 * Removes a name from the Muted list in Main.mutes, then saves and reloads the mutes
 * configuration; names match exactly as typed, case included.
 */
package welbero.shawn_ian.bungeechat.commands;

import java.util.List;

import welbero.shawn_ian.bungeechat.Main;
import welbero.shawn_ian.bungeechat.Messages;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;

public class Unmute extends Command {
	
	public Unmute() {
		super("unmute", "bungeechat.unmute");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender sender, String[] args) {
		Configuration mutes = Main.mutes;
		List<String> muted = mutes.getStringList("Muted");
		
		// Any argument count other than one is a usage error, while a single name not in the list
		// falls through to the notMuted reply.
		if (args.length == 1) {
			if (muted.contains(args[0])) {
				sender.sendMessage(Messages.unmute(args[0]));
				muted.remove(args[0]);
				mutes.set("Muted", muted);
				Main.saveMutes();
				Main.reloadMutes();
				muted.clear();
				return;
			}
		} else {
			sender.sendMessage(Messages.incorectUsage("/unmute <player>")); return;
		}
		if (!muted.contains(args[0]))
			sender.sendMessage(Messages.notMuted());
	}

}
