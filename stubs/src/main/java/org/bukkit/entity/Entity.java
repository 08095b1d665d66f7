// Stand-in for Bukkit's Entity: what a damage event hands over.
package org.bukkit.entity;

public interface Entity {
}
