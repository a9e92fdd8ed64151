/*
 * A mob AI goal that gets a pathfinding mob across water to reach its attack target by boat.
 * canUse fires when the target is on water, or when water lies along the straight line to it. tick
 * then runs a phase machine: find a free boat, walk to shore beside it, board, steer the boat
 * toward the target (or toward a shore beside it), and dismount. If config allows, a mob that ends
 * up in water without a boat gets a temporary boat spawned under it, which is discarded on
 * dismount or by a later canUse. The fields carry state across canUse, start, tick and stop.
 */
package com.dramedex.goals;

import com.dramedex.DrameDexConfig;
import com.dramedex.DrameDexMod;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class UseBoatGoal extends Goal {
    /**
     * Timeouts are in ticks and are checked against ticksInPhase, so each one restarts whenever
     * enterPhase switches phase.
     */
    private static final int FIND_TIMEOUT = 80;
    /**
     * Also caps how long a boat-spawning mob walks toward its target in FIND_BOAT.
     */
    private static final int APPROACH_TIMEOUT = 200;
    private static final int BOARD_TIMEOUT = 30;
    private static final int NAVIGATE_TIMEOUT = 1200;
    /**
     * Horizontal blocks between the boat and the steering point within which the mob may step off.
     */
    private static final double DISMOUNT_RANGE = 3.5;
    /**
     * A squared distance, i.e. 5 blocks; e.g. 4 blocks across and 3 up gives 16 + 9 = 25, which
     * still boards.
     */
    private static final double BOARD_RANGE_SQ = 25.0;
    /**
     * Counted down by one per canUse call, not per tick.
     */
    private static final int DISMOUNT_COOLDOWN = 100;

    private final PathfinderMob mob;

    private enum Phase {
        FIND_BOAT,
        APPROACH_BOAT,
        BOARD,
        NAVIGATE,
        DISMOUNT
    }

    private Phase phase = Phase.FIND_BOAT;
    private AbstractBoat targetBoat = null;
    /**
     * tick increments this before any phase logic, so the first tick of a phase sees 1 and the
     * every-20-ticks repaths first fire on the 20th tick.
     */
    private int ticksInPhase = 0;
    private int cooldownTicks = 0;
    /**
     * True only while targetBoat came from spawnBoatUnderMob; decides whether the boat is
     * discarded rather than left in the world.
     */
    private boolean spawnedBoat = false;
    /**
     * Where the mob sat when it got into the boat; tickNavigate compares distances against it to
     * tell when the boat has left its launch point.
     */
    private Vec3 boardingPos = null;
    private boolean crossedWater = false;
    /**
     * Set by stop and cleared by start; because tick calls stop itself, this lets canContinueToUse
     * end the goal on the next check.
     */
    private boolean ended = false;

    public UseBoatGoal(PathfinderMob mob) {
        this.mob = mob;
        // With the MOVE flag, the goal selector won't run this at the same time as other movement
        // goals.
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Clean up a temporary boat left over from a previous run
        if (spawnedBoat && targetBoat != null) {
            if (targetBoat.isAlive()) {
                if (targetBoat.hasPassenger(mob)) {
                    mob.stopRiding();
                }
                targetBoat.discard();
            }
            spawnedBoat = false;
            targetBoat = null;
            cooldownTicks = DISMOUNT_COOLDOWN;
            return false;
        }

        // The cooldown only drains while canUse is polled, so DISMOUNT_COOLDOWN is 100 calls.
        if (cooldownTicks > 0) {
            cooldownTicks--;
            return false;
        }
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (mob.isInWater()) return false;
        if (mob.getVehicle() != null) return false;

        boolean targetOnWater = isOnWater(target);
        // Short-circuits, so the line scan only runs when the target is on dry land.
        boolean waterBetween = !targetOnWater && hasWaterBetween(mob, target);

        if (!targetOnWater && !waterBetween) return false;

        // A mob that may spawn its own boat starts even if no free boat exists; with targetBoat
        // null, tickFindBoat walks it toward the target until it is in water and tick spawns one.
        if (DrameDexConfig.canSpawnOwnBoat(mob)) {
            targetBoat = findNearestFreeBoat();
            return true;
        }

        targetBoat = findNearestFreeBoat();
        return targetBoat != null;
    }

    @Override
    public boolean canContinueToUse() {
        // A stop() from tick ends the goal. DISMOUNT must finish even if the target has died, so
        // the mob leaves the boat and a spawned boat is removed.
        if (ended) return false;
        if (phase == Phase.DISMOUNT) return true;
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        // targetBoat is kept on purpose: a boat found in canUse lets FIND_BOAT move straight on to
        // APPROACH_BOAT on the first tick.
        phase = Phase.FIND_BOAT;
        ticksInPhase = 0;
        ended = false;
        DrameDexMod.LOGGER.debug("[DrameDex] {} starting UseBoatGoal", mob.getType());
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        ended = true;
        // Keep a spawned boat the mob is still riding; canUse discards it later
        if (spawnedBoat && targetBoat != null && targetBoat.isAlive() && targetBoat.hasPassenger(mob)) {
            boardingPos = null;
            crossedWater = false;
            phase = Phase.FIND_BOAT;
            ticksInPhase = 0;
            return;
        }
        // A spawned boat the mob is not riding has no further use and is removed now.
        if (spawnedBoat && targetBoat != null && targetBoat.isAlive()) {
            targetBoat.discard();
        }
        // canUse refuses while the mob rides, so the mob gets off a found boat here once its
        // target is gone.
        LivingEntity target = mob.getTarget();
        if ((target == null || !target.isAlive()) && targetBoat != null && targetBoat.hasPassenger(mob)) {
            mob.stopRiding();
        }
        targetBoat = null;
        boardingPos = null;
        crossedWater = false;
        spawnedBoat = false;
        phase = Phase.FIND_BOAT;
        ticksInPhase = 0;
    }

    @Override
    public void tick() {
        ticksInPhase++;

        LivingEntity target = mob.getTarget();
        // Losing the target ends the run through stop, which sets ended.
        if (target == null || !target.isAlive()) {
            stop();
            return;
        }

        // Checked before the phase switch, so it can take over from any phase once the mob falls
        // into water without a boat.
        if (DrameDexConfig.canSpawnOwnBoat(mob)
                && !spawnedBoat
                && targetBoat == null
                && mob.isInWater()
                && !(mob.getVehicle() instanceof AbstractBoat)) {
            targetBoat = spawnBoatUnderMob();
            if (targetBoat != null) {
                spawnedBoat = true;
                mob.startRiding(targetBoat, true, true);
                // Confirms the mount took; if it did not, spawnedBoat stays set and the current
                // phase carries on with the spawned boat as targetBoat.
                if (mob.getVehicle() instanceof AbstractBoat) {
                    boardingPos = mob.position();
                    enterPhase(Phase.NAVIGATE);
                    return;
                }
            }
        }

        switch (phase) {
            case FIND_BOAT -> tickFindBoat(target);
            case APPROACH_BOAT -> tickApproachBoat(target);
            case BOARD -> tickBoard();
            case NAVIGATE -> tickNavigate(target);
            case DISMOUNT -> tickDismount();
        }
    }

    private void tickFindBoat(LivingEntity target) {
        // Spawn-capable mob with no boat: it keeps repathing to the target so that it reaches
        // water, and gives up after APPROACH_TIMEOUT ticks.
        if (DrameDexConfig.canSpawnOwnBoat(mob) && targetBoat == null) {
            if (ticksInPhase % 20 == 0) {
                mob.getNavigation().moveTo(target, 1.2);
            }
            if (ticksInPhase >= APPROACH_TIMEOUT) {
                stop();
            }
            return;
        }

        // Re-search when the remembered boat is gone or someone has boarded it.
        if (targetBoat == null || !targetBoat.isAlive() || !targetBoat.getPassengers().isEmpty()) {
            targetBoat = findNearestFreeBoat();
        }

        if (targetBoat != null) {
            enterPhase(Phase.APPROACH_BOAT);
        } else if (ticksInPhase >= FIND_TIMEOUT) {
            stop();
        }
    }

    private void tickApproachBoat(LivingEntity target) {
        if (targetBoat == null || !targetBoat.isAlive()) {
            enterPhase(Phase.FIND_BOAT);
            return;
        }

        if (ticksInPhase % 20 == 0) {
            // The mob heads for dry land beside the boat rather than the boat itself, so it
            // doesn't path into the water; it falls back to the boat when no such block exists.
            BlockPos shore = findShoreNear(targetBoat);
            if (shore != null) {
                mob.getNavigation().moveTo(
                        shore.getX() + 0.5, shore.getY(), shore.getZ() + 0.5,
                        1.2
                );
            } else {
                mob.getNavigation().moveTo(targetBoat, 1.2);
            }
        }

        double distSq = mob.distanceToSqr(targetBoat);
        // Navigation is stopped so the pathing doesn't pull the mob away while the mount is
        // attempted.
        if (distSq <= BOARD_RANGE_SQ) {
            mob.getNavigation().stop();
            enterPhase(Phase.BOARD);
        } else if (ticksInPhase >= APPROACH_TIMEOUT) {
            stop();
        }
    }

    private void tickBoard() {
        if (targetBoat == null || !targetBoat.isAlive()) {
            enterPhase(Phase.FIND_BOAT);
            return;
        }

        if (mob.getVehicle() instanceof AbstractBoat) {
            boardingPos = mob.position();
            enterPhase(Phase.NAVIGATE);
            return;
        }

        // Mounts only an empty boat; if another entity took it, this keeps waiting until
        // BOARD_TIMEOUT, then drops the boat and searches again.
        if (targetBoat.getPassengers().isEmpty()) {
            mob.startRiding(targetBoat, true, true);
        }

        if (ticksInPhase >= BOARD_TIMEOUT) {
            targetBoat = null;
            enterPhase(Phase.FIND_BOAT);
        }
    }

    private void tickNavigate(LivingEntity target) {
        // Whatever unseated the mob, DISMOUNT still runs its cleanup and sets the cooldown.
        if (!(mob.getVehicle() instanceof AbstractBoat boat)) {
            enterPhase(Phase.DISMOUNT);
            return;
        }

        boolean targetOnLand = !isOnWater(target);
        Vec3 steerTarget;
        // For a target on land, the boat aims at a shore block touching water near the target so
        // it beaches where the mob can walk off; without one it heads straight for the target.
        if (targetOnLand) {
            BlockPos shore = findShoreNearTarget(target);
            steerTarget = shore != null
                    ? new Vec3(shore.getX() + 0.5, shore.getY(), shore.getZ() + 0.5)
                    : target.position();
        } else {
            steerTarget = target.position();
        }

        Vec3 diff = steerTarget.subtract(boat.position());
        double horizDist = diff.horizontalDistance();

        // Don't dismount at the boarding shore: wait until the boat has left it or moved closer to the target
        boolean boatAtShore = isBoatNearShore(boat);
        // Example: boarding at x=0 with the steering point at x=20 and shore all along: at x=3 the
        // distances squared are 289 to the target and 9 to the boarding point, so not crossed; at
        // x=11 they are 81 and 121, so crossed.
        if (!crossedWater) {
            if (!boatAtShore) {
                crossedWater = true;
            } else if (boardingPos != null) {
                double distToTargetSq = boat.position().distanceToSqr(steerTarget);
                double distToBoardingSq = boat.position().distanceToSqr(boardingPos);
                if (distToTargetSq < distToBoardingSq) {
                    crossedWater = true;
                }
            }
        }

        if (crossedWater) {
            boolean closeEnough = horizDist <= DISMOUNT_RANGE;
            boolean canDismount = DrameDexConfig.ALLOW_DISMOUNT_TO_WALK.get();
            if (closeEnough && canDismount) {
                enterPhase(Phase.DISMOUNT);
                return;
            }

            // Beaching early: once the boat touches any shore and a line from the top of that
            // shore block to the target samples no water, the mob gets off even beyond
            // DISMOUNT_RANGE.
            if (targetOnLand && boatAtShore) {
                BlockPos nearestShore = findShoreNear(boat);
                if (nearestShore != null) {
                    boolean clearPath = !hasWaterBetweenPositions(
                            mob.level(),
                            new Vec3(nearestShore.getX() + 0.5, nearestShore.getY() + 1, nearestShore.getZ() + 0.5),
                            target.position()
                    );
                    if (clearPath) {
                        enterPhase(Phase.DISMOUNT);
                        return;
                    }
                }
            }
        }

        // Skipped within half a block, which also keeps the division by horizDist away from
        // near-zero values.
        if (horizDist > 0.5) {
            double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
            Vec3 dir = new Vec3(diff.x / horizDist, 0.0, diff.z / horizDist);

            // The mob's movement-speed attribute is used directly as horizontal velocity in blocks
            // per tick; the boat's own vertical velocity is kept.
            boat.setDeltaMovement(dir.x * speed, boat.getDeltaMovement().y, dir.z * speed);

            // Yaw in Minecraft's convention, where 0 faces +z; e.g. dir (1, 0, 0) gives atan2(-1,
            // 0) = -90 degrees, facing +x.
            float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
            boat.setYRot(yaw);
            mob.setYRot(yaw);
            mob.setYHeadRot(yaw);
        }

        // One minute at 20 ticks per second, so an unreachable target can't keep the mob afloat
        // forever.
        if (ticksInPhase >= NAVIGATE_TIMEOUT) {
            stop();
        }
    }

    private void tickDismount() {
        Entity vehicle = mob.getVehicle();
        if (vehicle instanceof AbstractBoat boat) {
            // The dismount spot is computed while the mob is still a passenger, then applied after
            // stopRiding.
            Vec3 safeDismountPos = boat.getDismountLocationForPassenger(mob);
            mob.stopRiding();
            if (safeDismountPos != null) {
                mob.setPos(safeDismountPos.x, safeDismountPos.y, safeDismountPos.z);
            }
            if (spawnedBoat && boat.isAlive()) {
                boat.discard();
            }
        } else if (vehicle != null) {
            mob.stopRiding();
        }
        cooldownTicks = DISMOUNT_COOLDOWN;
        // Cleared before stop so that stop takes its full reset path instead of keeping the boat,
        // and canUse won't rerun the leftover-boat cleanup.
        spawnedBoat = false;
        stop();
    }

    private void enterPhase(Phase next) {
        phase = next;
        ticksInPhase = 0;
    }

    /**
     * Returns the closest living, empty boat within BOAT_SEARCH_RADIUS of the mob's bounding box,
     * or null if there is none.
     */
    private AbstractBoat findNearestFreeBoat() {
        int radius = DrameDexConfig.BOAT_SEARCH_RADIUS.get();
        List<AbstractBoat> boats = mob.level().getEntitiesOfClass(
                AbstractBoat.class,
                mob.getBoundingBox().inflate(radius),
                b -> b.isAlive() && b.getPassengers().isEmpty()
        );
        boats.sort(Comparator.comparingDouble(b -> mob.distanceToSqr(b)));
        return boats.isEmpty() ? null : boats.get(0);
    }

    private AbstractBoat spawnBoatUnderMob() {
        BlockPos mobPos = mob.blockPosition();
        // A boat is spawned only when the mob's block or the one below it holds water; otherwise
        // the result is null and tick tries again next tick.
        if (!mob.level().getBlockState(mobPos).getFluidState().is(FluidTags.WATER)
                && !mob.level().getBlockState(mobPos.below()).getFluidState().is(FluidTags.WATER)) {
            return null;
        }

        EntityType<?> boatType = DrameDexConfig.getBoatEntityTypeForMob(mob);
        AbstractBoat boat = (AbstractBoat) boatType.create(mob.level(), EntitySpawnReason.MOB_SUMMONED);
        // A null from create is passed back, so the caller leaves spawnedBoat false.
        if (boat == null) return null;

        boat.setPos(mob.getX(), mob.getY(), mob.getZ());
        mob.level().addFreshEntity(boat);
        DrameDexMod.LOGGER.debug("[DrameDex] {} spawned a temporary {} boat at its position",
                mob.getType(), BuiltInRegistries.ENTITY_TYPE.getKey(boatType));
        return boat;
    }

    private static boolean isOnWater(LivingEntity entity) {
        // A target riding a boat counts as on water even though it isn't in water itself.
        if (entity.getVehicle() instanceof AbstractBoat) return true;
        return entity.isInWater() || entity.isInFluidType();
    }

    /**
     * Samples the straight line every 1.5 blocks, checking each sample's block and the one beneath
     * it, so water at foot level counts. Points under 2 blocks apart never count. Example: length
     * 5 gives samples at 1.5, 3.0 and 4.5, never the endpoint.
     */
    private static boolean hasWaterBetween(Entity from, Entity to) {
        Vec3 start = from.position();
        Vec3 end = to.position();
        Vec3 diff = end.subtract(start);
        double length = diff.length();
        if (length < 2.0) return false;

        Vec3 dir = diff.normalize();
        for (double d = 1.5; d < length; d += 1.5) {
            Vec3 point = start.add(dir.scale(d));

            BlockPos bpos = BlockPos.containing(point);
            if (from.level().getBlockState(bpos).getFluidState().is(FluidTags.WATER)) return true;
            BlockPos below = bpos.below();
            if (from.level().getBlockState(below).getFluidState().is(FluidTags.WATER)) return true;
        }
        return false;
    }

    /**
     * Scans a 7 by 7 by 3 box around the boat for a solid block with no fluid and air above, and
     * returns the one nearest the mob, not the boat, or null.
     */
    private BlockPos findShoreNear(AbstractBoat boat) {
        BlockPos boatPos = boat.blockPosition();
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;

        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos check = boatPos.offset(dx, dy, dz);
                    if (mob.level().getBlockState(check).getFluidState().isEmpty()
                            && mob.level().getBlockState(check).isSolid()) {
                        BlockPos above = check.above();
                        if (mob.level().getBlockState(above).isAir()) {
                            double dSq = mob.distanceToSqr(check.getX() + 0.5, check.getY(), check.getZ() + 0.5);
                            if (dSq < bestDistSq) {
                                bestDistSq = dSq;
                                best = check;
                            }
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Same standing-block test as findShoreNear in a smaller 5 by 5 by 3 box, returning at the
     * first match.
     */
    private boolean isBoatNearShore(AbstractBoat boat) {
        BlockPos boatPos = boat.blockPosition();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos check = boatPos.offset(dx, dy, dz);
                    if (mob.level().getBlockState(check).getFluidState().isEmpty()
                            && mob.level().getBlockState(check).isSolid()) {
                        BlockPos above = check.above();
                        if (mob.level().getBlockState(above).isAir()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans (2r+1)² by 5 positions around the target for a standable block that also borders water
     * horizontally, so the boat can reach it; the one nearest the mob wins.
     */
    private BlockPos findShoreNearTarget(LivingEntity target) {
        int radius = DrameDexConfig.SHORE_SEARCH_RADIUS.get();
        BlockPos targetPos = target.blockPosition();
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -2; dy <= 2; dy++) {
                    BlockPos check = targetPos.offset(dx, dy, dz);
                    if (mob.level().getBlockState(check).getFluidState().isEmpty()
                            && mob.level().getBlockState(check).isSolid()) {
                        BlockPos above = check.above();
                        if (mob.level().getBlockState(above).isAir()) {
                            if (hasAdjacentWater(check)) {
                                double dSq = mob.distanceToSqr(check.getX() + 0.5, check.getY(), check.getZ() + 0.5);
                                if (dSq < bestDistSq) {
                                    bestDistSq = dSq;
                                    best = check;
                                }
                            }
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Only the four horizontal neighbours count; water above or below is ignored.
     */
    private boolean hasAdjacentWater(BlockPos pos) {
        return mob.level().getBlockState(pos.north()).getFluidState().is(FluidTags.WATER)
                || mob.level().getBlockState(pos.south()).getFluidState().is(FluidTags.WATER)
                || mob.level().getBlockState(pos.east()).getFluidState().is(FluidTags.WATER)
                || mob.level().getBlockState(pos.west()).getFluidState().is(FluidTags.WATER);
    }

    /**
     * Same sampling as hasWaterBetween but with 1-block steps between two points; e.g. length 3.5
     * samples at 1, 2 and 3.
     */
    private static boolean hasWaterBetweenPositions(Level level, Vec3 start, Vec3 end) {
        Vec3 diff = end.subtract(start);
        double length = diff.length();
        if (length < 2.0) return false;
        Vec3 dir = diff.normalize();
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
