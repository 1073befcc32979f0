/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit;

/** The stand-in has no worlds: a location is only handed from a player to its playSound. */
public class Location {
}
