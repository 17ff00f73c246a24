/*
 * Runs the plugin's command and its tab completion, both gated on the RandomDrops.Commands
 * permission. With no arguments it prints a help and drop listing: translation strings from
 * plugin.TranslationsFile filled with the first three reward materials and amounts under
 * OnMonsterDeath, OnBossDeath and OnBlockDestroy in the plugin config. "Reload" reloads the config
 * and translations, and "Version" prints the version from the plugin description. Every message
 * line is the translated Prefix, a yellow arrow and the text, passed through Colors.chat.
 */
package Drop;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class DropsCommand implements CommandExecutor, TabCompleter
{
	/**
	 * Plugin instance from the constructor; it supplies the translation file, the config, the
	 * description and the server for every reply.
	 */
	public Main plugin;
	public DropsCommand(Main instance)
	{
		plugin = instance;
	}
	
	/**
	 * Dispatches on the argument count. Zero arguments shows the listing, one argument selects
	 * Reload or Version, and two or more does nothing. Each path that sends a reply returns true.
	 */
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args)
	{
		if (args.length == 0)
		{
			// All three subcommands check the same single permission, so a sender either has all
			// of them or none.
			if (!s.hasPermission("RandomDrops.Commands"))
			{
				 s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("NoPermissions")));
				 return true;
			}
			
			if (s.hasPermission("RandomDrops.Commands"))
			{
				// Ten empty messages push earlier chat lines up before the block is printed, so
				// the block stands apart on screen.
				for (int i=0; i<10; i++)
				{
					s.sendMessage("");
				}
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + ChatColor.GREEN + "-------------------------------"));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Help.Version")));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Help.Reload")));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + ChatColor.GREEN + "-------------------------------"));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsMobsAre.Prefix")));
				// replaceAll treats its second argument as a regex replacement. A "$" or backslash
				// in a configured material or amount is therefore interpreted rather than copied.
				// If the config key resolves to null, the call throws a NullPointerException.
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsMobsAre.Drop1")
					.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material"))
					.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount"))));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsMobsAre.Drop2")
					.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material"))
					.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount"))));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsMobsAre.Drop3")
					.replaceAll("%item%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material"))
					.replaceAll("%amount%", plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount"))));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + ChatColor.GREEN + "-------------------------------"));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsBossAre.Prefix")));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsBossAre.Drop1")
					.replaceAll("%item%", plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Material"))
					.replaceAll("%amount%", plugin.getConfig().getString("OnBossDeath.Reward.1.Give.Amount"))));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsBossAre.Drop2")
					.replaceAll("%item%", plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Material"))
					.replaceAll("%amount%", plugin.getConfig().getString("OnBossDeath.Reward.2.Give.Amount"))));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsBossAre.Drop3")
					.replaceAll("%item%", plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Material"))
					.replaceAll("%amount%", plugin.getConfig().getString("OnBossDeath.Reward.3.Give.Amount"))));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + ChatColor.GREEN + "-------------------------------"));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsBlocksAre.Prefix")));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsBlocksAre.Drop1")
					.replaceAll("%item%", plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Material"))
					.replaceAll("%amount%", plugin.getConfig().getString("OnBlockDestroy.Reward.1.Give.Amount"))));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsBlocksAre.Drop2")
					.replaceAll("%item%", plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Material"))
					.replaceAll("%amount%", plugin.getConfig().getString("OnBlockDestroy.Reward.2.Give.Amount"))));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Drops.DropsBlocksAre.Drop3")
					.replaceAll("%item%", plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Material"))
					.replaceAll("%amount%", plugin.getConfig().getString("OnBlockDestroy.Reward.3.Give.Amount"))));
				s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + ChatColor.GREEN + "-------------------------------"));
				return true;
			}
		}
		
		// With one argument, each recognised word returns from inside its own block. Only an
		// unrecognised word falls through to the switch below.
		if (args.length == 1)
		{
			if (args[0].equalsIgnoreCase("Reload"))
			{
				if (!s.hasPermission("RandomDrops.Commands"))
				{
					 s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("NoPermissions")));
					 return true;
				}
				
				if (s.hasPermission("RandomDrops.Commands"))
				{
					if (args[0].equalsIgnoreCase("Reload"))
					{
						for (int i=0; i<10; i++)
						{
							s.sendMessage("");
						}
						s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + ChatColor.GREEN + "-------------------------------"));
						// The confirmation uses translations loaded before the reload. If
						// Config.Reloaded is edited on disk, the new text appears only on the next
						// reload.
						s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Config.Reloaded")));
						s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + ChatColor.GREEN + "-------------------------------"));
						// The config is reloaded on the plugin looked up by the name "RandomDrops"
						// through the plugin manager, not on the plugin field directly. If no
						// plugin has that name, getPlugin returns null and this line throws.
						plugin.getServer().getPluginManager().getPlugin("RandomDrops").reloadConfig();
						plugin.TranslationsLoading();
						plugin.saveTranslations();
						// Saving straight after the reload writes the freshly read values back to
						// disk. Any defaults the config object supplies may then be written into
						// the file as well.
						plugin.saveConfig();
						return true;
					}
				}
			}
			if (args[0].equalsIgnoreCase("Version"))
			{
				if (!s.hasPermission("RandomDrops.Commands"))
				{
					 s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("NoPermissions")));
					 return true;
				}
				
				if (s.hasPermission("RandomDrops.Commands"))
				{
					if (args[0].equalsIgnoreCase("Version"))
					{
						for (int i=0; i<10; i++)
						{
							s.sendMessage("");
						}
						s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + ChatColor.GREEN + "-------------------------------"));
						// The %version% placeholder is filled from the plugin description, so the
						// printed version follows the plugin's own metadata rather than any config
						// value.
						s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("Version")
								.replaceAll("%version%", plugin.getDescription().getVersion())));
						s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + ChatColor.GREEN + "-------------------------------"));
						return true;
					}
				}
			}
		}
		else
		{
			// Reached only with two or more arguments, since the zero-argument block always
			// returns. Extra arguments are ignored silently.
			return true;
		}
		
	    // Only a single argument that is neither "Reload" nor "Version" (compared
	    // case-insensitively) reaches this switch. Every other path above has already returned.
	    switch (args.length)
	    {
	    	case 0:
	    	case 1:
	    	{
	    		if (args[0].equalsIgnoreCase("Reload") && args[0].equalsIgnoreCase("Version"))
	    		{
	    			break;
	    		}
	    		// For example, "/command foo" lands here and receives the UknownCommand
	    		// translation. "/command reload" never does, because it matched above.
	    		if (!args[0].equalsIgnoreCase("Reload") && !args[0].equalsIgnoreCase("Version"))
	    		{
	    			s.sendMessage(Colors.chat(plugin.TranslationsFile.getString("Prefix") + ChatColor.YELLOW + " >>> " + plugin.TranslationsFile.getString("UknownCommand")));
	    			return true;
	    		}
	    	}
	    }
	    return false;
	}
	
	/**
	 * Supplies completions only to players who hold RandomDrops.Commands. Console senders and
	 * players without the permission get an empty list.
	 */
	public List<String> onTabComplete(CommandSender s, Command command, String label, String[] args)
	{
 	    if (!(s instanceof Player))
 	    {
 	      return new ArrayList<>();
 	    }
 	    final Player player = (Player)s;
 	    if (!player.hasPermission("RandomDrops.Commands"))
 	    {
 	      return new ArrayList<>();
 	    }
 	    
 	    final List<String> options = new ArrayList<String>();
 	    // The two names are offered only while the first argument is being typed, and they are not
 	    // narrowed by what has already been typed. At two or more arguments the list stays empty.
 	    switch (args.length)
		{
	    	case 0:
	    	case 1:
	    	{
	    		if (player.hasPermission("RandomDrops.Commands"))
	    		{
	    			options.add("Reload");
	    			options.add("Version");
	    		}
	    	}
		}
	    return options;
	}
}
