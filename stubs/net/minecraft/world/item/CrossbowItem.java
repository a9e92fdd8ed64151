// Stand-in for the game's CrossbowItem: released after its charge duration, it is charged.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class CrossbowItem extends Item {
    public static boolean isCharged(ItemStack stack) {
        return stack.charged;
    }

    public static void setCharged(ItemStack stack, boolean charged) {
        stack.charged = charged;
    }

    public static int getChargeDuration(ItemStack stack, LivingEntity entity) {
        // Always 25 ticks here; the game's crossbow shortens this with Quick Charge.
        return 25;
    }

    @Override
    public void releaseUsing(ItemStack stack, LivingEntity entity, int ticksUsed) {
        if (ticksUsed >= getChargeDuration(stack, entity)) {
            setCharged(stack, true);
        }
    }
}
