package Mobs;

import Drop.Colors;
import Drop.Main;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * This class gives a player one of three configured rewards when they kill a shulker. The reward
 * is picked with equal chance. Each reward can send a message, give an item and run a console
 * command, and each of these parts can be turned off on its own.
 */
public class OnPlayerKillShulker implements Listener {

	//Referencia a Main
	public Main plugin;

	/**
	 * The main plugin instance is needed to read the config, to log, and to own the scheduled
	 * command tasks.
	 */
	public OnPlayerKillShulker(Main instance) {
		// The config is not cached. Every lookup goes through plugin.getConfig(), so a config
		// reload takes effect on the next death.
		this.plugin = instance;
	}

	/**
	 * This uses the default priority and does not ignore cancelled events, so it fires for every
	 * EntityDeathEvent.
	 */
	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		// This listener receives every entity death on the server. The Mobs.Shulker switch is
		// checked first, so nothing else is read from the config when it is off. The check for a
		// shulker killed by a player comes further down.
		if (plugin.getConfig().getBoolean("Mobs.Shulker")) {
			//Creamos LivingEntity
			LivingEntity entity = e.getEntity();
			//Obtenemos el asesino
			Player killer = e.getEntity().getKiller();

			// getKiller() returns null when no player caused the death, and the instanceof check
			// below is what keeps null from reaching these uses.

			//Creamos un nuevo objeto generador de números aleatorios.
			Random random = new Random();
			//Cuantas veces se dar el premio
			for (int counter = 1; counter <= 1; counter++) {

				//generamos un entero aleatorio de los tres tipos que hay
				int rewardType = 1 + random.nextInt(3);

				//Obtenemos los items que se pueden obtener.
				String Reward1 = plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material");
				// All three material names are read on every pass, even though only one of them is
				// used. The one that matches the roll is passed to Material.matchMaterial by name.
				String Reward2 = plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material");
				// Reward 3 material. As with rewards 1 and 2, the value "false" for the material
				// or the amount skips the item and keeps only the message and the command.
				String Reward3 = plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material");


				//Nos aseguramos que sea un jugador el que a matado al mob y además también es de tipo shulker
				if (killer instanceof Player && entity.getType().equals(EntityType.SHULKER)) {
					
					//Primero si el nuero es uno

					if (rewardType == 1) {
						//Obtenemos la cantidad a dar
						int amount1 = plugin.getConfig()
								.getInt("OnMonsterDeath.Reward.1.Give.Amount");
						//Si ponemos false por el mensaje no lo muestra y también si no ponemos nada
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
								.equals("false")
								|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
										.equals("")
								|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
										.equals("[]"))
							;
						else {
							//Si no lo cumple lo muestra.
							if (plugin.getConfig()
									.getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")) {
								//Muestra el mensaje cuando obtenemos el premio con los string
								killer.sendMessage(Colors.chat(
										plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", entity.getName())
												.replaceAll("%item%", "")
												.replaceAll("%amount%", "")
												.replaceAll("_", " ")));
							} else if (!plugin.getConfig()
									.getString("OnMonsterDeath.Reward.1.Give.Material")
									.equals("false")) {

								//Muestra el mensaje cuando obtenemos el premio con los string
								killer.sendMessage(Colors.chat(
										plugin.getConfig().getString("OnMonsterDeath.Reward.1.Message")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", entity.getName())
												.replaceAll("%item%",
														plugin.getConfig()
																.getString(
																		"OnMonsterDeath.Reward.1.Give.Material"))
												.replaceAll("%amount%", plugin
														.getConfig()
														.getString(
																"OnMonsterDeath.Reward.1.Give.Amount"))
												.replaceAll("_", " ")));

							}
						}

						//Se repartara el premio si:

						if (plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Material").equals("false")
								|| plugin.getConfig().getString("OnMonsterDeath.Reward.1.Give.Amount").equals("false"));
						else {

								//Repartimos el premio
								killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward1), amount1));
						}

						//Ejecutamos el comando.
						if (plugin.getConfig().getString(
								"OnMonsterDeath.Reward.1.Command").equals("false")
								|| plugin.getConfig().getString(
										"OnMonsterDeath.Reward.1.Command").equals("")
								|| plugin.getConfig().getString(
										"OnMonsterDeath.Reward.1.Command").equals("[]"))
							;
						else {

							//Ejecutamos el comando.
							new BukkitRunnable() {
								// This runs on the main server thread on a later tick, after the
								// death event has finished, so the command sees the game state
								// after the drops and the inventory change. The killer and entity
								// objects captured from the event are still the ones used here.
								public void run() {
									// The command is sent as the console, so it runs with console
									// permissions and not the player's. %item% and %amount% are
									// filled from the raw config strings, with underscores kept, so
									// a material such as DIAMOND_SWORD stays one word, and %mob%
									// takes a name tag as one word of letters and digits.
									Bukkit.getServer().dispatchCommand(
											Bukkit.getServer().getConsoleSender(),
											Colors.chat(plugin.getConfig()
													.getString("OnMonsterDeath.Reward.1.Command")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
													.replaceAll("%item%", plugin
															.getConfig()
															.getString(
																	"OnMonsterDeath.Reward.1.Give.Material"))
													.replaceAll("%amount%", plugin
															.getConfig()
															.getString(
																	"OnMonsterDeath.Reward.1.Give.Amount"))));
								}
							}.runTask(plugin);

						}
						//Hacemos un debug para saber que esta enviando correctamente los premios
						if (plugin.getConfig().getBoolean("Debug"))
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName()
									+ " and get reward type 1");
						else if (plugin.getConfig().getBoolean("Debug"));
					}


					//Ahora si el nuero es dos

					else if (rewardType == 2) {
						//Obtenemos la cantidad a dar
						int amount2 = plugin.getConfig()
								.getInt("OnMonsterDeath.Reward.2.Give.Amount");
						//Si ponemos false por el mensaje no lo muestra y también si no ponemos nada
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
								.equals("false")
								|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
										.equals("")
								|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
										.equals("[]"))
							;
						else {
							//Si no lo cumple lo muestra.
							if (plugin.getConfig()
									.getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")) {
								//Muestra el mensaje cuando obtenemos el premio con los string
								killer.sendMessage(Colors.chat(
										plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", entity.getName())
												.replaceAll("%item%", "")
												.replaceAll("%amount%", "")
												.replaceAll("_", " ")));

							} else if (!plugin.getConfig()
									.getString("OnMonsterDeath.Reward.2.Give.Material")
									.equals("false")) {

								//Muestra el mensaje cuando obtenemos el premio con los string
								killer.sendMessage(Colors.chat(
										plugin.getConfig().getString("OnMonsterDeath.Reward.2.Message")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", entity.getName())
												.replaceAll("%item%",
														plugin.getConfig()
																.getString(
																		"OnMonsterDeath.Reward.2.Give.Material"))
												.replaceAll("%amount%", plugin
														.getConfig()
														.getString(
																"OnMonsterDeath.Reward.2.Give.Amount"))
												.replaceAll("_", " ")));
							}
						}

						//Se repartara el premio si:

						if (plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Material").equals("false")
								|| plugin.getConfig().getString("OnMonsterDeath.Reward.2.Give.Amount").equals("false"));
						else {

								//Repartimos el premio
								killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward2), amount2));
						}

						//Ejecutamos el comando.
						if (plugin.getConfig().getString(
								"OnMonsterDeath.Reward.2.Command").equals("false")
								|| plugin.getConfig().getString(
										"OnMonsterDeath.Reward.2.Command").equals("")
								|| plugin.getConfig().getString(
										"OnMonsterDeath.Reward.2.Command").equals("[]"))
							;
						else {

							//Ejecutamos el comando.
							new BukkitRunnable() {
								// Same deferred execution as reward 1, reading the reward 2 keys.
								// The config is read again when the task runs, not when the mob
								// died, so a reload in between changes the text used.
								public void run() {
									// The console runs the command with the reward 2 placeholders
									// filled in. Underscores in player names and materials are
									// kept.
									Bukkit.getServer().dispatchCommand(
											Bukkit.getServer().getConsoleSender(),
											Colors.chat(plugin.getConfig()
													.getString("OnMonsterDeath.Reward.2.Command")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
													.replaceAll("%item%", plugin
															.getConfig()
															.getString(
																	"OnMonsterDeath.Reward.2.Give.Material"))
													.replaceAll("%amount%", plugin
															.getConfig()
															.getString(
																	"OnMonsterDeath.Reward.2.Give.Amount"))));
								}
							}.runTask(plugin);

						}
						//Hacemos un debug para saber que esta enviando correctamente los premios
						if (plugin.getConfig().getBoolean("Debug"))
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName()
									+ " and get reward type 2");
						else if (plugin.getConfig().getBoolean("Debug"));
					}


					//Ahora si el nuero es tres

					else if (rewardType == 3) {
						//Obtenemos la cantidad a dar
						int amount3 = plugin.getConfig()
								.getInt("OnMonsterDeath.Reward.3.Give.Amount");
						//Si ponemos false por el mensaje no lo muestra y también si no ponemos nada
						if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
								.equals("false")
								|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
										.equals("")
								|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
										.equals("[]"))
							;
						else {
							//Si no lo cumple lo muestra.
							if (plugin.getConfig()
									.getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")) {
								//Muestra el mensaje cuando obtenemos el premio con los string
								killer.sendMessage(Colors.chat(
										plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", entity.getName())
												.replaceAll("%item%", "")
												.replaceAll("%amount%", "")
												.replaceAll("_", " ")));

							} else if (!plugin.getConfig()
									.getString("OnMonsterDeath.Reward.3.Give.Material")
									.equals("false")) {

								//Muestra el mensaje cuando obtenemos el premio con los string
								killer.sendMessage(Colors.chat(
										plugin.getConfig().getString("OnMonsterDeath.Reward.3.Message")
												.replaceAll("%player%", killer.getName())
												.replace("%mob%", entity.getName())
												.replaceAll("%item%",
														plugin.getConfig()
																.getString(
																		"OnMonsterDeath.Reward.3.Give.Material"))
												.replaceAll("%amount%", plugin
														.getConfig()
														.getString(
																"OnMonsterDeath.Reward.3.Give.Amount"))
												.replaceAll("_", " ")));
							}
						}

						//Se repartara el premio si:

						if (plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Material").equals("false")
								|| plugin.getConfig().getString("OnMonsterDeath.Reward.3.Give.Amount").equals("false"));
						else {

								//Repartimos el premio
								killer.getInventory().addItem(new ItemStack(Material.matchMaterial(Reward3), amount3));
						}

						//Ejecutamos el comando.

						if (plugin.getConfig().getString(
								"OnMonsterDeath.Reward.3.Command").equals("false")
								|| plugin.getConfig().getString(
										"OnMonsterDeath.Reward.3.Command").equals("")
								|| plugin.getConfig().getString(
										"OnMonsterDeath.Reward.3.Command").equals("[]"))
							;
						else {

							//Ejecutamos el comando.
							new BukkitRunnable() {
								// Same deferred execution as the other rewards, using the reward 3
								// keys. The config is read when the task runs.
								public void run() {
									// The console runs the command with the reward 3 placeholders
									// filled in. Underscores are kept in the whole command
									// string.
									Bukkit.getServer().dispatchCommand(
											Bukkit.getServer().getConsoleSender(),
											Colors.chat(plugin.getConfig()
													.getString("OnMonsterDeath.Reward.3.Command")
													.replaceAll("%player%", killer.getName())
													.replace("%mob%", OnPlayerKillSkeleton_Horse.commandMobName(entity))
													.replaceAll("%item%", plugin
															.getConfig()
															.getString(
																	"OnMonsterDeath.Reward.3.Give.Material"))
													.replaceAll("%amount%", plugin
															.getConfig()
															.getString(
																	"OnMonsterDeath.Reward.3.Give.Amount"))));
								}
							}.runTask(plugin);

						}
						//Hacemos un debug para saber que esta enviando correctamente los premios
						if (plugin.getConfig().getBoolean("Debug"))
							plugin.getLogger().info(killer.getName() + " kill " + entity.getName()
									+ " and get reward type 3");
						else if (plugin.getConfig().getBoolean("Debug"));
					}

					//si no hay ningún premio no hay nada
					else if (!plugin.getConfig().getBoolean("Mobs.Shulker"))
						;
				}
			}
		}
	}
}
