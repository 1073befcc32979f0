/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit.entity;

import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * An online player who holds exactly the given permissions. What it is sent is printed as
 * "[NAME] text".
 */
public class Player implements CommandSender {

    private final String name;
    private final Set<String> permissions;

    public Player(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("sound " + sound + " " + volume + " " + pitch);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        /** Prints the legacy text, then each part that has a hover text on an indented line. */
        public void sendMessage(BaseComponent component) {
            final StringBuilder out = new StringBuilder(component.toLegacyText());
            for (BaseComponent part : component.getExtra() == null ? List.<BaseComponent>of() : component.getExtra()) {
                if (part.getHoverEvent() != null) {
                    out.append("\n  hover ").append(part.toPlainText()).append(":");
                    for (Content content : part.getHoverEvent().getContents()) {
                        final Object value = ((Text) content).getValue();
                        out.append(' ').append(value instanceof BaseComponent[] parts ? BaseComponent.toPlainText(parts)
                                : value instanceof BaseComponent single ? single.toPlainText() : value);
                    }
                }
            }
            Player.this.sendMessage(out.toString());
        }
    }
}
