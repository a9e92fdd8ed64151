package com.dramedex.goals;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * When a hostile mob is a passenger of a boat, this goal makes it:
 * - steer the boat toward its target
 * - attack with proper animation (mob.swing + doHurtTarget)
 * - dismount when the target is on dry land reachable from the shore
 */
public class BoatPassengerAttackGoal extends Goal {

    private static final int PATH_REFRESH_INTERVAL = 15;
    private static final int ATTACK_COOLDOWN_TICKS = 20;

    private final PathfinderMob mob;
    private final double speedModifier;
    private int ticksSinceLastPath;
    private int attackCooldown;

    public BoatPassengerAttackGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        // While this goal runs, it blocks other goals that need movement or look control.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The goal ends as soon as the mob leaves its boat, including right after the dismount in
        // tick().
        if (!(mob.getVehicle() instanceof AbstractBoat)) return false;
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        // Only operate when water is involved
        return isTargetOnWater(target) || hasWaterBetween(mob, target);
    }

    @Override
    public boolean canContinueToUse() {
        if (!(mob.getVehicle() instanceof AbstractBoat)) return false;
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        return isTargetOnWater(target) || hasWaterBetween(mob, target);
    }

    @Override
    public void start() {
        this.ticksSinceLastPath = 0;
        this.attackCooldown = 0;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;

        // When target is riding a boat, navigate toward the boat
        Entity navTarget = target.getVehicle() != null ? target.getVehicle() : target;


        // Always look at target
        mob.getLookControl().setLookAt(target, 30F, 30F);

        // Count down the attack cooldown
        if (attackCooldown > 0) {
            attackCooldown--;
        }

        double distToTargetSq = mob.distanceToSqr(navTarget);
        double attackRangeSq = getAttackRangeSq(target);

        // If mob is in a boat and target is NOT on water → dismount
        boolean mobInBoat = mob.getVehicle() instanceof AbstractBoat;
        // Dismounting is only considered when the target is neither in water nor riding a boat or
        // a vehicle in water.
        if (mobInBoat && !isTargetOnWater(target)) {
            AbstractBoat boat = (AbstractBoat) mob.getVehicle();
            if (shouldDismountBoat(boat, target)) {
                mob.stopRiding();
                return; // Now on land
            }
        }

        if (distToTargetSq > attackRangeSq) {
            // Not yet in range — move toward target
            if (mobInBoat) {
                // Navigation doesn't move the boat, so steer it directly.
                steerBoatToward(target);
            } else {
                // Keep path refreshed for non-boat mobs
                ticksSinceLastPath++;
                if (ticksSinceLastPath >= PATH_REFRESH_INTERVAL || mob.getNavigation().isDone()) {
                    ticksSinceLastPath = 0;
                    mob.getNavigation().moveTo(navTarget, speedModifier);
                }
            }
        } else {
            // In range — stop moving, stop following
            if (!mobInBoat) {
                mob.getNavigation().stop();
            }
            this.ticksSinceLastPath = 0;

            // Ranged mobs in a boat don't melee; BoatRangedAttackGoal handles them.
            if (mobInBoat && mob instanceof RangedAttackMob) {
                return;
            }

            // Perform attack on cooldown
            if (attackCooldown <= 0) {
                // 20 ticks allows at most one melee hit per second.
                attackCooldown = ATTACK_COOLDOWN_TICKS;
                mob.swing(InteractionHand.MAIN_HAND);
                mob.doHurtTarget((ServerLevel) mob.level(), target);
            }
        }
    }

    /**
     * Steer the boat toward the target by setting its velocity directly.
     */
    private void steerBoatToward(LivingEntity target) {
        AbstractBoat myBoat = (AbstractBoat) mob.getVehicle();
        Vec3 diff = target.position().subtract(myBoat.position());
        double horizDist = diff.horizontalDistance();
        // The 0.5-block dead zone avoids dividing by a near-zero distance and keeps the boat from
        // jittering on top of the target. Example: the target is 3 blocks east and 4 blocks south,
        // so horizDist is 5 and the direction is (0.6, 0, 0.8).
        if (horizDist > 0.5) {
            double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
            Vec3 dir = new Vec3(diff.x / horizDist, 0, diff.z / horizDist);
            // Vertical velocity is kept, so only the horizontal heading is forced.
            myBoat.setDeltaMovement(
                    dir.x * speed,
                    myBoat.getDeltaMovement().y,
                    dir.z * speed);
            // Update rotation so the boat faces its movement direction
            float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
            myBoat.setYRot(yaw);
            mob.setYRot(yaw);
            mob.setYHeadRot(yaw);
        }
    }

    private double getAttackRangeSq(LivingEntity target) {
        // Example: two entities 0.6 wide give 0.6*2 + 0.6 = 1.8, which is raised to the 2.5 floor,
        // for a squared range of 6.25.
        double reach = mob.getBbWidth() * 2.0f + target.getBbWidth();
        reach = Math.max(reach, 2.5D);
        return reach * reach;
    }

    /** True if the target is in water, or rides a vehicle that is in water or is a boat. */
    private static boolean isTargetOnWater(LivingEntity target) {
        if (target.isInWater()) return true;
        // If target is riding something, check the vehicle instead
        Entity vehicle = target.getVehicle();
        if (vehicle != null && (vehicle.isInWater() || vehicle instanceof AbstractBoat)) return true;
        return false;
    }

    /** Check whether there's water along the line between two entities at least 2 blocks apart. */
    private static boolean hasWaterBetween(Entity from, Entity to) {
        Vec3 start = from.position();
        Vec3 end = to.position();
        Vec3 diff = end.subtract(start);
        double length = diff.length();
        // Entities closer than 2 blocks are never treated as separated by water.
        if (length < 2.0) return false;

        Vec3 dir = diff.normalize();
        // Check points along the line
        for (double d = 1.5; d < length; d += 1.5) {
            Vec3 point = start.add(dir.scale(d));
            BlockPos bpos = BlockPos.containing(point);
            if (from.level().getBlockState(bpos).getFluidState().is(FluidTags.WATER)) {
                return true;
            }
            // Also check 1 block below the point
            BlockPos below = bpos.below();
            if (from.level().getBlockState(below).getFluidState().is(FluidTags.WATER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine whether the boat needs dismounting when the target is off-water.
     * Search for a shore position near the boat, and verify it is water-free between the shore and the target.
     */
    private boolean shouldDismountBoat(AbstractBoat boat, LivingEntity target) {
        // Find shore positions near the boat
        BlockPos boatPos = boat.blockPosition();
        BlockPos shore = null;
        double bestDist = Double.MAX_VALUE;
        // Scans a 5x5x3 box around the boat for a solid block with no fluid and air above it. The
        // spot closest to the mob wins, and on a tie the first one found is kept.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos check = boatPos.offset(dx, dy, dz);
                    if (mob.level().getBlockState(check).getFluidState().isEmpty()
                            && mob.level().getBlockState(check).isSolid()) {
                        BlockPos above = check.above();
                        if (mob.level().getBlockState(above).isAir()) {
                            double d = mob.distanceToSqr(check.getX() + 0.5, check.getY(), check.getZ() + 0.5);
                            if (d < bestDist) {
                                bestDist = d;
                                shore = check;
                            }
                        }
                    }
                }
            }
        }
        // If there is nowhere to stand nearby, the mob stays in the boat.
        if (shore == null) return false;

        // Dismount only if there's no water between the shore and the target
        Vec3 shoreVec = new Vec3(shore.getX() + 0.5, shore.getY() + 1, shore.getZ() + 0.5);
        return !hasWaterBetweenPositions(mob.level(), shoreVec, target.position());
    }

    /** Check whether there's water along the line between two positions. */
    private static boolean hasWaterBetweenPositions(Level level, Vec3 start, Vec3 end) {
        Vec3 diff = end.subtract(start);
        double length = diff.length();
        if (length < 2.0) return false;
        Vec3 dir = diff.normalize();
        // Steps 1 block at a time, which is finer than the 1.5-block step in hasWaterBetween.
        for (double d = 1.0; d < length; d += 1.0) {
            Vec3 point = start.add(dir.scale(d));
            BlockPos bpos = BlockPos.containing(point);
            if (level.getBlockState(bpos).getFluidState().is(FluidTags.WATER)) return true;
            BlockPos below = bpos.below();
            if (level.getBlockState(below).getFluidState().is(FluidTags.WATER)) return true;
        }
        return false;
    }
}
