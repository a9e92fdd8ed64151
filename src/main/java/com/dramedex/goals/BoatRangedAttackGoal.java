/*
 * Runs ranged attacks for a mob while it rides a boat, staying active for as long as it has a
 * living target. Each tick it updates a sight counter and checks range and line of sight, then
 * dispatches on a bow, a crossbow or neither, held in either hand. All three paths share
 * attackCooldown: it is set after a shot and pre-decremented before each new draw or load.
 * BoatPassengerAttackGoal returns early for ranged mobs in boats, so shooting is left to this
 * goal.
 */
package com.dramedex.goals;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

/**
 * Custom ranged attack goal for mobs riding boats.
 */
public class BoatRangedAttackGoal extends Goal {

    /**
     * Used only by the generic fallback, which ignores attackIntervalMin.
     */
    private static final int DEFAULT_ATTACK_INTERVAL = 40;
    private static final float DEFAULT_ATTACK_RADIUS_SQ = 15.0f * 15.0f; // blocks^2

    private final PathfinderMob mob;
    private final RangedAttackMob rangedMob;
    /**
     * Ticks of cooldown set after a bow or crossbow shot.
     */
    private final int attackIntervalMin;
    /**
     * Stored squared so it can be compared with distanceToSqr directly; a radius of 15 gives 225.
     */
    private final float attackRadiusSq;

    /**
     * Rises by one for each tick with line of sight and falls by one for each tick without; below
     * -60 the mob counts as having lost its target.
     */
    private int seeTime;
    private int attackCooldown;

    public BoatRangedAttackGoal(PathfinderMob mob, int attackIntervalMin, float attackRadius) {
        // The cast on the next lines depends on this check.
        if (!(mob instanceof RangedAttackMob)) {
            throw new IllegalArgumentException("BoatRangedAttackGoal requires a RangedAttackMob");
        }
        this.mob = mob;
        this.rangedMob = (RangedAttackMob) mob;
        this.attackIntervalMin = attackIntervalMin;
        this.attackRadiusSq = attackRadius * attackRadius;
    }

    /**
     * Range and sight are not required here; tick handles them, so the goal keeps its draw state
     * while the target is briefly out of reach.
     */
    @Override
    public boolean canUse() {
        // Only when riding a boat
        if (!(mob.getVehicle() instanceof AbstractBoat)) return false;
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        this.seeTime = 0;
        this.attackCooldown = 0;
    }

    @Override
    public void stop() {
        this.seeTime = 0;
        this.attackCooldown = -1;
        // Releases any bow or crossbow still being drawn when the goal ends.
        mob.stopUsingItem();
    }

    /**
     * Draw times and cooldowns are counted per tick, so the goal must run on every tick rather
     * than at the selector's reduced rate.
     */
    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;

        double distSq = mob.distanceToSqr(target);
        boolean canSee = mob.getSensing().hasLineOfSight(target);

        if (canSee) {
            seeTime++;
        } else {
            seeTime--;
        }

        // Always look at target
        mob.getLookControl().setLookAt(target, 30F, 30F);

        // An existing draw is kept while out of range and is dropped only after sight has been
        // lost long enough for seeTime to fall below -60.
        if (distSq > attackRadiusSq || !canSee) {
            // Out of range or no line of sight — stop drawing after losing sight for a while
            if (mob.isUsingItem() && !canSee && this.seeTime < -60) {
                mob.stopUsingItem();
            }
            return;
        }

        // Attack logic based on weapon type
        ItemStack mainHand = mob.getMainHandItem();
        ItemStack offHand = mob.getOffhandItem();

        // The bow is checked first, so a mob holding both a bow and a crossbow uses the bow.
        if (isHoldingBow(mainHand, offHand)) {
            tickBowAttack(target);
        } else if (isHoldingCrossbow(mainHand, offHand)) {
            tickCrossbowAttack(target);
        } else {
            // Fallback: generic RangedAttackMob performRangedAttack
            tickGenericRangedAttack(target);
        }
    }

    private void tickBowAttack(LivingEntity target) {
        if (mob.isUsingItem()) {
            // Currently drawing bow
            int drawTicks = mob.getTicksUsingItem();
            // At 20 draw ticks BowItem.getPowerForTime reaches full power: 20/20 = 1, and (1 +
            // 2·1)/3 = 1.0.
            if (drawTicks >= 20) {
                mob.stopUsingItem();
                rangedMob.performRangedAttack(target, BowItem.getPowerForTime(drawTicks));
                this.attackCooldown = this.attackIntervalMin;
            }
        } else {
            // Start drawing
            if (--this.attackCooldown <= 0 && this.seeTime >= -60) {
                mob.startUsingItem(ProjectileUtil.getWeaponHoldingHand(mob,
                        item -> item instanceof BowItem));
            }
        }
    }

    private void tickCrossbowAttack(LivingEntity target) {
        // Reads the stack in use, or the main-hand item when nothing is being used.
        boolean charged = CrossbowItem.isCharged(mob.getUseItem().isEmpty() ? mob.getMainHandItem() : mob.getUseItem());
        if (mob.isUsingItem()) {
            if (charged) {
                // Still using the crossbow — nothing to do this tick
                return;
            } else if (mob.getTicksUsingItem() >= CrossbowItem.getChargeDuration(mob.getUseItem(), mob)) {
                // A crossbow charges when it is released after its charge time.
                mob.releaseUsingItem();
            }
        } else {
            // A loaded crossbow fires at once, regardless of the cooldown.
            if (charged) {
                // Crossbow is loaded and ready — fire
                rangedMob.performRangedAttack(target, 1.0f);
                this.attackCooldown = this.attackIntervalMin;
            } else if (--this.attackCooldown <= 0 && this.seeTime >= -60) {
                mob.startUsingItem(ProjectileUtil.getWeaponHoldingHand(mob,
                        item -> item instanceof CrossbowItem));
            }
        }
    }

    private void tickGenericRangedAttack(LivingEntity target) {
        // start sets the cooldown to 0, so the first call decrements it to -1 and fires
        // immediately; later shots come every 40 ticks.
        if (--this.attackCooldown <= 0) {
            this.attackCooldown = DEFAULT_ATTACK_INTERVAL;
            rangedMob.performRangedAttack(target, 1.0f);
        }
    }

    private static boolean isHoldingBow(ItemStack mainHand, ItemStack offHand) {
        return mainHand.getItem() instanceof BowItem || offHand.getItem() instanceof BowItem;
    }

    private static boolean isHoldingCrossbow(ItemStack mainHand, ItemStack offHand) {
        return mainHand.getItem() instanceof CrossbowItem || offHand.getItem() instanceof CrossbowItem;
    }
}
