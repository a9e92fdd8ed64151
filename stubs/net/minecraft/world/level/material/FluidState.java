// Stand-in for the game's FluidState: the fluid a block holds, if any.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    private final String tag;

    public FluidState(String tag) {
        this.tag = tag;
    }

    public boolean isEmpty() {
        return tag == null;
    }

    public boolean is(String fluidTag) {
        return fluidTag.equals(tag);
    }
}
