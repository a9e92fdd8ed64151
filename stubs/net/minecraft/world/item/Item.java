// Stand-in for the game's Item.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class Item {
    /** Called when an entity lets go of this item after using it for the given ticks. */
    public void releaseUsing(ItemStack stack, LivingEntity entity, int ticksUsed) {
    }
}
