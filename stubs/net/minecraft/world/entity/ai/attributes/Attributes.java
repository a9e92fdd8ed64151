// Stand-in for the game's Attributes: the two a mob's type gives values for.
package net.minecraft.world.entity.ai.attributes;

public enum Attributes {
    MOVEMENT_SPEED,
    ATTACK_DAMAGE
}
