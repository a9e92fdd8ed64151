// Stand-in for the game's Blocks: the three blocks the stand-in world is built of.
package net.minecraft.world.level.block;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    public static final Block AIR = new Block(new BlockState(true, false, FluidState.EMPTY));
    public static final Block STONE = new Block(new BlockState(false, true, FluidState.EMPTY));
    public static final Block WATER = new Block(new BlockState(false, false, new FluidState(FluidTags.WATER)));

    private Blocks() {
    }
}
