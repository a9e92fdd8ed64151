// Stand-in for the game's Items: the two weapons the stand-in mobs hold.
package net.minecraft.world.item;

public final class Items {
    public static final Item BOW = new BowItem();
    public static final Item CROSSBOW = new CrossbowItem();

    private Items() {
    }
}
