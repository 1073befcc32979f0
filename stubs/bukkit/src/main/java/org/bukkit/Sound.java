/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_PLACE,
    ENTITY_PLAYER_LEVELUP
}
