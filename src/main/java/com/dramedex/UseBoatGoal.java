/*
 * Makes a mob use boats to chase its target. When water lies on the straight line to the target,
 * or the target itself rides a boat, the mob paths to the nearest empty boat, boards it, and
 * pushes the boat straight at the target each tick. Once the target is neither in water nor in a
 * boat, the mob steps onto nearby dry ground. The boat field carries the chosen boat from canUse
 * into tick. The dismountCooldown field is set on dismount and counted down only in canUse.
 */
package com.dramedex;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

public final class UseBoatGoal extends Goal {
    private final PathfinderMob mob;
    private AbstractBoat boat;
    private int repathTicks;
    private int dismountCooldown;

    public UseBoatGoal(PathfinderMob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // After a dismount, the next 100 canUse checks fail, one per call, so the mob does not
        // reboard at once.
        if (dismountCooldown > 0) {
            dismountCooldown--;
            return false;
        }

        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }

        // A mob already in a boat keeps the goal regardless of water.
        if (mob.getVehicle() instanceof AbstractBoat) {
            return true;
        }

        if (!hasWaterBetween(mob, target) && !(target.getVehicle() instanceof AbstractBoat)) {
            return false;
        }

        boat = findBoat();
        return boat != null;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        // The goal stays active while the mob rides, or while its chosen boat is alive even if
        // someone else took it. In that case tick searches again instead of stopping.
        return target != null && target.isAlive()
                && (mob.getVehicle() instanceof AbstractBoat || boat != null && boat.isAlive());
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        boat = null;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) {
            return;
        }

        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);

        if (mob.getVehicle() instanceof AbstractBoat riddenBoat) {
            // Getting ashore happens only when a standable block exists next to the boat.
            // Otherwise the mob keeps steering.
            if (!isOnWater(target)) {
                Vec3 dismountPosition = findShoreDismount(riddenBoat, target);
                if (dismountPosition != null) {
                    mob.stopRiding();
                    mob.setPos(dismountPosition.x, dismountPosition.y, dismountPosition.z);
                    boat = null;
                    dismountCooldown = 100;
                    return;
                }
            }

            steer(riddenBoat, target.position());
            return;
        }

        // A lost or occupied boat is replaced by a fresh search, and movement waits until the next
        // tick.
        if (boat == null || !boat.isAlive() || !boat.getPassengers().isEmpty()) {
            boat = findBoat();
            return;
        }

        // 6.25 is 2.5 squared, so the mob boards from within 2.5 blocks.
        if (mob.distanceToSqr(boat) <= 6.25) {
            mob.getNavigation().stop();
            mob.startRiding(boat, true, true);
            return;
        }

        // The path is refreshed every 20 ticks. Because repathTicks starts at 0, the first tick
        // paths immediately.
        if (--repathTicks <= 0) {
            repathTicks = 20;
            mob.getNavigation().moveTo(boat, 1.2);
        }
    }

    private void steer(AbstractBoat riddenBoat, Vec3 destination) {
        Vec3 offset = destination.subtract(riddenBoat.position());
        double distance = offset.horizontalDistance();
        // Within half a block horizontally the boat is not pushed, which avoids dividing by a
        // near-zero distance.
        if (distance < 0.5) {
            return;
        }

        // Unit horizontal direction scaled by at least 0.22, keeping vertical velocity. For an
        // offset of (3, 0, 4): distance 5, direction (0.6, 0, 0.8), and at speed 0.22 that gives
        // (0.132, y, 0.176).
        Vec3 direction = new Vec3(offset.x / distance, 0.0, offset.z / distance);
        double speed = Math.max(0.22, mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        riddenBoat.setDeltaMovement(direction.x * speed, riddenBoat.getDeltaMovement().y, direction.z * speed);

        // Heading toward +z yields 0 degrees and toward +x yields -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
        riddenBoat.setYRot(yaw);
        mob.setYRot(yaw);
        mob.setYHeadRot(yaw);
    }

    /**
     * Returns the nearest living, passenger-free boat within the configured radius around the
     * mob's bounding box, or null if there is none.
     */
    private AbstractBoat findBoat() {
        int radius = DrameDexConfig.BOAT_SEARCH_RADIUS.get();
        List<AbstractBoat> boats = mob.level().getEntitiesOfClass(
                AbstractBoat.class,
                mob.getBoundingBox().inflate(radius),
                candidate -> candidate.isAlive() && candidate.getPassengers().isEmpty()
        );

        return boats.stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr))
                .orElse(null);
    }

    private Vec3 findShoreDismount(AbstractBoat riddenBoat, LivingEntity target) {
        BlockPos origin = riddenBoat.blockPosition();
        BlockPos best = null;
        double bestTargetDistance = Double.MAX_VALUE;

        // Scans a 5x5x3 block area around the boat. A usable cell has solid, fluid-free ground and
        // air in the two blocks above it. On ties, the first cell found wins because the
        // comparison is strict.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos ground = origin.offset(dx, dy, dz);
                    BlockPos feet = ground.above();
                    BlockPos head = feet.above();
                    if (!mob.level().getFluidState(ground).isEmpty()
                            || !mob.level().getBlockState(ground).isSolid()
                            || !mob.level().getBlockState(feet).isAir()
                            || !mob.level().getBlockState(head).isAir()) {
                        continue;
                    }

                    double targetDistance = target.distanceToSqr(ground.getX() + 0.5, ground.getY() + 1.0, ground.getZ() + 0.5);
                    if (targetDistance < bestTargetDistance) {
                        bestTargetDistance = targetDistance;
                        best = ground;
                    }
                }
            }
        }

        // The point is the centre of the ground block's top face.
        return best == null ? null : new Vec3(best.getX() + 0.5, best.getY() + 1.0, best.getZ() + 0.5);
    }

    private static boolean isOnWater(LivingEntity entity) {
        return entity.isInWater() || entity.getVehicle() instanceof AbstractBoat;
    }

    /**
     * Samples the block containing each point at 1-block steps along the line between positions,
     * skipping both ends. A 4.5-block gap samples 1, 2, 3 and 4. Gaps under 2 blocks count as dry.
     */
    private static boolean hasWaterBetween(Entity from, Entity to) {
        Vec3 difference = to.position().subtract(from.position());
        double length = difference.length();
        if (length < 2.0) {
            return false;
        }

        Vec3 direction = difference.normalize();
        for (double distance = 1.0; distance < length; distance += 1.0) {
            if (from.level().getFluidState(BlockPos.containing(from.position().add(direction.scale(distance)))).is(FluidTags.WATER)) {
                return true;
            }
        }
        return false;
    }
}
