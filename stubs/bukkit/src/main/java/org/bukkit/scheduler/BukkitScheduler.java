/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the main thread, at the tick they are due; the server calls tick() 20 times a second. */
public class BukkitScheduler {

    private record Task(long due, Runnable runnable) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1L);
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1L, delay), task));
    }

    public void tick() {
        currentTick++;
        final List<Task> due = new ArrayList<>();
        tasks.removeIf(task -> task.due() <= currentTick && due.add(task));
        due.forEach(task -> task.runnable().run());
    }
}
