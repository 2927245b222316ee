// Stand-in for the BungeeCord proxy: runs plug-in jars for the players named (see README).
import java.io.File;
import java.util.*;
import java.util.logging.Logger;
import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.*;
import net.md_5.bungee.api.plugin.*;
import static org.mockito.Mockito.*;

public class BungeeCord {

    static Map<String, ServerInfo> servers = new HashMap<>();
    static Map<String, ProxiedPlayer> players = new HashMap<>();
    static List<Runnable> later = new ArrayList<>();

    public static void main(String[] args) {
        ProxyServer proxy = mock(ProxyServer.class, RETURNS_DEEP_STUBS);
        when(proxy.getLogger()).thenReturn(Logger.getLogger("BungeeCord"));
        when(proxy.getPlayer(anyString())).thenAnswer(i -> players.get(i.<String>getArgument(0).toLowerCase()));
        PluginManager plugins = new PluginManager(proxy);
        when(proxy.getPluginManager()).thenReturn(plugins);
        ProxyServer.setInstance(proxy);
        plugins.detectPlugins(new File(args[0]));
        plugins.loadPlugins();
        plugins.enablePlugins();
        for (int a = 1; a < args.length; a++) join(args[a].split("[@:]"));

        CommandSender console = mock(CommandSender.class, i -> switch (i.getMethod().getName()) {
            case "hasPermission" -> true;
            case "sendMessage" -> print("[console] ", i.getArgument(0));
            default -> RETURNS_DEFAULTS.answer(i);
        });
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String[] word = in.nextLine().trim().split(" ", 2);
            CommandSender sender = word[0].equals("console") ? console : players.get(word[0].toLowerCase());
            if (word.length == 2 && sender != null) plugins.dispatchCommand(sender, word[1]);
            later.forEach(Runnable::run);
            later.clear();
        }
        plugins.getPlugins().forEach(Plugin::onDisable);
    }

    static void join(String[] part) {
        ServerInfo[] at = {servers.computeIfAbsent(part[1], name -> when(mock(ServerInfo.class).getName()).thenReturn(name).getMock())};
        Server server = mock(Server.class);
        when(server.getInfo()).thenAnswer(i -> at[0]);
        players.put(part[0].toLowerCase(), mock(ProxiedPlayer.class, i -> switch (i.getMethod().getName()) {
            case "getName" -> part[0];
            // The display name is the name with a leading tilde, whereas BungeeCord starts it as
            // the plain name.
            case "getDisplayName" -> "~" + part[0];
            case "hasPermission" -> part.length > 2 && part[2].equals(i.getArgument(0));
            case "getServer" -> server;
            case "sendMessage" -> print("[" + part[0] + "] ", i.getArgument(0));
            // Connecting always succeeds here, with true and no error, and only after the current
            // command line has been handled; in BungeeCord a connect can fail and report an error.
            case "connect" -> {
                later.add(() -> {
                    print(part[0] + " connected to ", (at[0] = i.getArgument(0)).getName());
                    i.<Callback<Boolean>>getArgument(1).done(true, null);
                });
                yield null;
            }
            case "chat" -> print(part[0] + " said on " + at[0].getName() + ": ", i.getArgument(0));
            default -> RETURNS_DEFAULTS.answer(i);
        }));
    }

    static Object print(String head, Object text) {
        System.out.println(head + (text instanceof BaseComponent message ? message.toPlainText() : text));
        if (text instanceof BaseComponent message && message.getExtra() != null)
            for (BaseComponent part : message.getExtra()) if (part.getClickEvent() != null) print("  ", part.getClickEvent());
        return null;
    }
}
