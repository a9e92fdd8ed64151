// Stand-in for the game's BowItem.
package net.minecraft.world.item;

public class BowItem extends Item {
    /** The draw's power: t = ticks / 20 gives (t * t + 2t) / 3, at most 1. */
    public static float getPowerForTime(int ticks) {
        float t = ticks / 20.0F;
        return Math.min(1.0F, (t * t + t * 2.0F) / 3.0F);
    }
}
