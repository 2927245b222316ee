/*
 * Handles the serverteleport proxy command, which lets a player with the serverteleport.use
 * permission go to another online player's server in two steps. A first call with only a player
 * name prints a confirmation line with clickable Yes and No parts. Clicking either part reruns the
 * command with that name plus yes or no. A yes moves the sender to the target's current server and
 * then sends a tp chat command naming the target.
 */
package fr.elrolor.serverteleporter.commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ServerTeleportCommands extends Command {

    public ServerTeleportCommands() {
        super("serverteleport");
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        // Console and other non-player senders get no reply, and so do senders without the
        // permission, calls with no arguments and names that match no online player.
        if (commandSender instanceof ProxiedPlayer) {
            if (commandSender.hasPermission("serverteleport.use")) {
                if (args.length > 0) {
                    if (ProxyServer.getInstance().getPlayer(args[0]) != null) {
                        ProxiedPlayer sender = (ProxiedPlayer) commandSender;
                        ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);

                        TextComponent message = new TextComponent("§7Confirm ? ");
                        TextComponent separator = new TextComponent("§7or");
                        TextComponent yesComponent = new TextComponent("§6Yes ");
                        // The click commands embed the resolved player name rather than the typed
                        // argument, so the second step looks the player up by that exact name.
                        yesComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/serverteleport " + target.getName() + " yes"));
                        TextComponent noComponent = new TextComponent(" §cNo");
                        noComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/serverteleport " + target.getName() + " no"));
                        message.addExtra(yesComponent);
                        message.addExtra(separator);
                        message.addExtra(noComponent);

                        if (args.length == 1) {
                            sender.sendMessage(new TextComponent("§7------------------ "));
                            sender.sendMessage(new TextComponent("§7You have send a teleport message to: §6" + target.getDisplayName()));
                            sender.sendMessage(message);
                            sender.sendMessage(new TextComponent("§7------------------ "));
                        } else if (args.length == 2) {
                            if (args[1].equalsIgnoreCase("yes")) {
                                sender.sendMessage(new TextComponent("§7Teleportation to §6" + target.getDisplayName() + ". §8Server: " + target.getServer().getInfo().getName()));
                                // The tp chat is sent from the connect callback so it follows the
                                // server switch attempt, and it is sent whatever the outcome.
                                sender.connect(target.getServer().getInfo(), (connected, error) ->
                                sender.chat("/tp " + target.getName()));
                            } else if (args[1].equalsIgnoreCase("no"))
                                sender.sendMessage(new TextComponent("§7You have cancel your teleport to §6" + target.getDisplayName()));
                        }
                    }
                }
            }
        }
    }
}
