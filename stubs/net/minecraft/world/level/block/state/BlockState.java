// Stand-in for the game's BlockState: whether a block is air or solid and what fluid it holds.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.FluidState;

public record BlockState(boolean isAir, boolean isSolid, FluidState getFluidState) {
}
