/*
 * Bukkit plugin entry point that wires up the drop listeners, the Drops command and two YAML
 * files. On enable it first builds the translations file in memory, then saves the main config
 * with its defaults, then registers the mob, boss and iron ore listeners and the command executor.
 * Each listener and the command executor receive this plugin instance. On disable it writes both
 * files back to disk. The translations live in two package-visible fields, which
 * TranslationsLoading fills and saveTranslations reads.
 */
package Drop;

import Blocks.OnPlayerDestroyIron_Ore;

import Boss.OnPlayerKillEnder_Dragon;
import Boss.OnPlayerKillWither;

import Mobs.OnPlayerKillBat;
import Mobs.OnPlayerKillBlaze;
import Mobs.OnPlayerKillCave_Spider;
import Mobs.OnPlayerKillChicken;
import Mobs.OnPlayerKillCow;
import Mobs.OnPlayerKillCreeper;
import Mobs.OnPlayerKillDolphin;
import Mobs.OnPlayerKillDonkey;
import Mobs.OnPlayerKillDrowned;
import Mobs.OnPlayerKillElder_Guardian;
import Mobs.OnPlayerKillEnderman;
import Mobs.OnPlayerKillEndermite;
import Mobs.OnPlayerKillEvoker;
import Mobs.OnPlayerKillGhast;
import Mobs.OnPlayerKillGiant;
import Mobs.OnPlayerKillGuardian;
import Mobs.OnPlayerKillHorse;
import Mobs.OnPlayerKillHusk;
import Mobs.OnPlayerKillIllusioner;
import Mobs.OnPlayerKillIron_Golem;
import Mobs.OnPlayerKillLlama;
import Mobs.OnPlayerKillMagma_Cube;
import Mobs.OnPlayerKillMooshroom;
import Mobs.OnPlayerKillMule;
import Mobs.OnPlayerKillOcelot;
import Mobs.OnPlayerKillParrot;
import Mobs.OnPlayerKillPhantom;
import Mobs.OnPlayerKillPig;
import Mobs.OnPlayerKillPolar_Bear;
import Mobs.OnPlayerKillPufferfish;
import Mobs.OnPlayerKillRabbit;
import Mobs.OnPlayerKillSalmon;
import Mobs.OnPlayerKillSheep;
import Mobs.OnPlayerKillShulker;
import Mobs.OnPlayerKillSilverfish;
import Mobs.OnPlayerKillSkeleton;
import Mobs.OnPlayerKillSkeleton_Horse;
import Mobs.OnPlayerKillSlime;
import Mobs.OnPlayerKillSnow_Golem;
import Mobs.OnPlayerKillSpider;
import Mobs.OnPlayerKillSquid;
import Mobs.OnPlayerKillStray;
import Mobs.OnPlayerKillTropical_Fish;
import Mobs.OnPlayerKillTurtle;
import Mobs.OnPlayerKillVex;
import Mobs.OnPlayerKillVillager;
import Mobs.OnPlayerKillVindicator;
import Mobs.OnPlayerKillWitch;
import Mobs.OnPlayerKillWither_Skeleton;
import Mobs.OnPlayerKillWolf;
import Mobs.OnPlayerKillZombie;
import Mobs.OnPlayerKillZombie_Horse;
import Mobs.OnPlayerKillZombie_Pigman;
import Mobs.OnPlayerKillZombie_Villager;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit creates the single instance of this class and calls onEnable and onDisable on it;
 * subclasses of JavaPlugin must not be constructed by hand.
 */
public class Main extends JavaPlugin implements Listener {

    /**
     * Location of Translations.yml inside the plugin's data folder; set by TranslationsLoading and
     * reused by every save.
     */
    File Translations;
    /**
     * Parsed translation messages with their defaults attached; package-private, so classes in
     * package Drop can read it directly.
     */
    FileConfiguration TranslationsFile;

    /**
     * The order matters: translations are built before any listener or command object exists, and
     * the config defaults are saved before registration, so the first event already sees populated
     * files.
     */
    @Override
    public void onEnable() {
        TranslationsLoading();
        // With copyDefaults on, saveConfig writes every default key missing from config.yml into
        // the file and keeps the values already there.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        MonsterKillEventsRegister();
        BlockDestroyEventsRegister();
        CommandsRegister();
    }

    /**
     * Runs on shutdown or plugin reload; both files are written even if nothing changed.
     */
    @Override
    public void onDisable() {
        // Looks up the plugin registered under the name RandomDrops and rereads its config from
        // disk. Edits made in memory and never saved are dropped before the save below. getPlugin
        // returns null when no plugin has that name.
        this.getServer().getPluginManager().getPlugin("RandomDrops").reloadConfig();
        // Persists the translations, including any defaults added at load time.
        saveTranslations();
        this.saveConfig();
    }

    /**
     * Only the iron ore break listener is registered here. A new block listener has to be added in
     * this method, or Bukkit never calls its handlers.
     */
    public void BlockDestroyEventsRegister() {
        this.getServer().getPluginManager().registerEvents(new OnPlayerDestroyIron_Ore(this), this);
    }

    /**
     * Registers the 54 mob listeners plus the Wither and Ender Dragon listeners, one instance
     * each. Calling registerEvents twice for the same class would make its handlers fire twice per
     * event. Listeners at equal priority are called in the order they are registered here.
     */
    public void MonsterKillEventsRegister() {
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillSpider(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillZombie(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillCreeper(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillGuardian(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillElder_Guardian(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillCave_Spider(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillZombie_Villager(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillBlaze(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillSkeleton(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillHusk(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillDrowned(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillSlime(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillStray(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillWitch(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillCow(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillChicken(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillSheep(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillRabbit(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillPig(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillGiant(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillIllusioner(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillZombie_Horse(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillWither(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillEnder_Dragon(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillVillager(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillEnderman(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillWolf(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillParrot(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillOcelot(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillPufferfish(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillTropical_Fish(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillTurtle(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillSquid(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillSalmon(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillSkeleton_Horse(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillMooshroom(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillBat(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillIron_Golem(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillSnow_Golem(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillMule(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillLlama(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillHorse(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillPhantom(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillZombie_Pigman(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillPolar_Bear(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillDolphin(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillDonkey(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillVindicator(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillVex(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillEvoker(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillShulker(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillEndermite(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillWither_Skeleton(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillMagma_Cube(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillGhast(this), this);
        this.getServer().getPluginManager().registerEvents(new OnPlayerKillSilverfish(this), this);
    }

    /**
     * Routes /Drops to a DropsCommand holding this plugin. getCommand returns null unless the
     * command is declared in plugin.yml, so that declaration is a precondition for enabling.
     */
    private void CommandsRegister() {
        getCommand("Drops").setExecutor(new DropsCommand(this));
    }

    /**
     * Loads the existing file, or an empty configuration when it is absent, and then layers the
     * built-in messages under it as defaults. Values already in the file win over the defaults
     * here.
     */
    public void TranslationsLoading() {
        Translations = new File(this.getDataFolder(), "Translations.yml");
        TranslationsFile = YamlConfiguration.loadConfiguration(Translations);
        // Makes the following save write every default key the file lacks, so a partial file is
        // filled in rather than replaced.
        TranslationsFile.options().copyDefaults(true);
        // The & colour codes and the %version%, %amount% and %item% tokens are stored as literal
        // text; nothing in this method converts or substitutes them.
        TranslationsFile.addDefault("Prefix", "&5Drops");
        TranslationsFile.addDefault("UknownCommand", "&4Uknown command");
        TranslationsFile.addDefault("NoPermissions", "&4You do not have permissions for that !");
        TranslationsFile.addDefault("Version", "&2Version of plugin: &c%version%");
        // Dotted keys become nested sections in the YAML. For example, Config.Reloaded is saved as
        // a Reloaded entry under a Config section.
        TranslationsFile.addDefault("Config.Reloaded", "&2Configurations are reloaded !");
        TranslationsFile.addDefault("Help.Version", "&c/Drops Version &7- &6View version of plugin.");
        TranslationsFile.addDefault("Help.Reload", "&c/Drops Reload &7- &6Reload all configurations.");
        TranslationsFile.addDefault("Drops.DropsMobsAre.Prefix", "&7(Mobs) &6Drops are:");
        TranslationsFile.addDefault("Drops.DropsMobsAre.Drop1", "&6Drop 1: &a%amount%x %item%");
        TranslationsFile.addDefault("Drops.DropsMobsAre.Drop2", "&6Drop 2: &a%amount%x %item%");
        TranslationsFile.addDefault("Drops.DropsMobsAre.Drop3", "&6Drop 3: &a%amount%x %item%");
        TranslationsFile.addDefault("Drops.DropsBossAre.Prefix", "&7(Bosses) &6Drops are:");
        TranslationsFile.addDefault("Drops.DropsBossAre.Drop1", "&6Drop 1: &a%amount%x %item%");
        TranslationsFile.addDefault("Drops.DropsBossAre.Drop2", "&6Drop 2: &a%amount%x %item%");
        TranslationsFile.addDefault("Drops.DropsBossAre.Drop3", "&6Drop 3: &a%amount%x %item%");
        TranslationsFile.addDefault("Drops.DropsBlocksAre.Prefix", "&7(Blocks) &6Drops are:");
        TranslationsFile.addDefault("Drops.DropsBlocksAre.Drop1", "&6Drop 1: &a%amount%x %item%");
        TranslationsFile.addDefault("Drops.DropsBlocksAre.Drop2", "&6Drop 2: &a%amount%x %item%");
        TranslationsFile.addDefault("Drops.DropsBlocksAre.Drop3", "&6Drop 3: &a%amount%x %item%");



        // Writes the merged defaults and existing values to disk before the existence check below.
        saveTranslations();
        if (!Translations.exists()) {
            // With replace set to false, saveResource copies the bundled Translations.yml only if
            // no file exists at that path, and never overwrites one.
            saveResource("Translations.yml", false);
        }
    }

    /**
     * Every failure is caught and printed, and the caller gets no signal. If TranslationsLoading
     * has not run, the null fields lead to an exception that lands in this catch instead of
     * stopping the plugin.
     */
    public void saveTranslations() {
        try {
            // YamlConfiguration.save serialises the whole configuration, so comments or formatting
            // added by hand to the file are lost on each save.
            TranslationsFile.save(Translations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
