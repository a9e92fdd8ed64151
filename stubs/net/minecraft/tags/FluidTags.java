// Stand-in for the game's FluidTags: the tag that names water.
package net.minecraft.tags;

public final class FluidTags {
    public static final String WATER = "minecraft:water";

    private FluidTags() {
    }
}
