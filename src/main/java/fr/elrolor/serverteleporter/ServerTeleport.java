/*
 * Bungee proxy plugin entry point: on enable it registers the serverteleport command handler and
 * logs a start message; on disable it only logs.
 */
package fr.elrolor.serverteleporter;

import fr.elrolor.serverteleporter.commands.ServerTeleportCommands;

import java.util.logging.Level;

import net.md_5.bungee.api.plugin.Plugin;

public class ServerTeleport extends Plugin {

    public void onEnable() {
        this.getProxy().getPluginManager().registerCommand(this, new ServerTeleportCommands());
        getLogger().log(Level.INFO, "ServerTeleporter started.");
    }

    public void onDisable() {
        getLogger().log(Level.INFO, "ServerTeleporter stopped.");
    }
}
