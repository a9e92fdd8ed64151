// Stand-in for the game's LivingEntity: health, attributes, hands and item use.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health;
    private float yHeadRot;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemTicks;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = type.maxHealth;
    }

    /** Counts the ticks an item is in use. */
    @Override
    public void tick() {
        if (isUsingItem()) {
            useItemTicks++;
        }
    }

    public float getHealth() {
        return health;
    }

    /** Takes the damage; at zero health the entity is dead and leaves the level. */
    public boolean hurt(float amount) {
        if (!isAlive()) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        if (health == 0.0F) {
            discard();
        }
        return true;
    }

    public double getAttributeValue(Attributes attribute) {
        return attribute == Attributes.MOVEMENT_SPEED ? getType().movementSpeed : getType().attackDamage;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    /** A swing is only an animation, and the stand-in draws nothing. */
    public void swing(InteractionHand hand) {
    }

    public void startUsingItem(InteractionHand hand) {
        if (!isUsingItem() && !getItemInHand(hand).isEmpty()) {
            useItem = getItemInHand(hand);
            useItemTicks = 0;
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItemTicks : 0;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemTicks = 0;
    }

    /** Lets go of the item in use, which a crossbow needs to charge. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.getItem().releaseUsing(useItem, this, useItemTicks);
        }
        stopUsingItem();
    }
}
