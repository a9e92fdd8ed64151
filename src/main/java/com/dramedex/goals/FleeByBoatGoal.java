/*
 * Makes a pathfinding mob escape a nearby monster by taking a free boat and pushing it across
 * water away from the monster. canUse activates only when a monster is within 16 blocks and water
 * lies between them or beside the mob, and it picks the boat. tick then drives a phase machine:
 * find, approach, board, flee. Each phase counts its own ticks in ticksInPhase, reset by
 * enterPhase, and those counts drive the per-phase timeouts. The threat is re-picked every tick,
 * and stop resets all state and sets ended so canContinueToUse drops the goal.
 */
package com.dramedex.goals;

import com.dramedex.DrameDexConfig;
import com.dramedex.DrameDexMod;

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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.Vec3;

/**
 * Goal — Escape inteligente:
 * Huir a bordo de un bote solo si el escape por agua es efectivo.
 *
 * CONDICIONES PARA ACTIVAR:
 *   - Hay una amenaza cercana.
 *   - Hay agua entre la amenaza y el mob, o el mob está cerca de agua.
 *   - El mob no está ya en el agua.
 *
 * COMPORTAMIENTO:
 *   1. Buscar bote libre cercano.
 *   2. Navegar hacia él y abordarlo.
 *   3. Una vez a bordo, navegar por el agua alejándose de la amenaza.
 *   4. Se detiene cuando el bote llegó cerca de la orilla y ya está a
 *      suficiente distancia de la amenaza, o al agotarse el tiempo.
 */
public class FleeByBoatGoal extends Goal {

    /**
     * Timeouts are in game ticks at 20 per second: 80 is 4 s to find a boat, 200 is 10 s to reach
     * it, 30 is 1.5 s to board.
     */
    private static final int FIND_TIMEOUT        = 80;
    private static final int APPROACH_TIMEOUT    = 200;
    private static final int BOARD_TIMEOUT       = 30;
    private static final int FLEE_TIMEOUT        = 600;   // 30 seg máximo navegando
    /**
     * Squared distances, compared with distanceToSqr so no square root is needed: 25 means 5
     * blocks.
     */
    private static final double BOARD_RANGE_SQ   = 25.0;
    private static final double SAFE_DISTANCE_SQ = 576.0; // 24 bloques — «lejos»
    /**
     * Added to every side of the mob's bounding box, so the search region is a box, not a sphere.
     */
    private static final double THREAT_DETECTION_RANGE = 16.0;

    private enum Phase { FIND_BOAT, APPROACH_BOAT, BOARD, FLEE }

    private final PathfinderMob mob;
    private Phase phase = Phase.FIND_BOAT;
    /**
     * Chosen in canUse and carried into the tick phases, so the first FIND_BOAT tick usually
     * reuses it.
     */
    private AbstractBoat targetBoat = null;
    private LivingEntity threat = null;
    private int ticksInPhase = 0;
    /**
     * Set by stop and cleared by start; once true, canContinueToUse returns false.
     */
    private boolean ended = false;

    public FleeByBoatGoal(PathfinderMob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.isInWater()) return false;

        threat = findNearestThreat();
        if (threat == null) return false;

        // Solo usar bote si realmente hay obstáculo de agua entre él y la amenaza
        // O si está muy cerca de una masa de agua (fallback)
        boolean threatAcrossWater = hasWaterBetween(mob, threat);
        boolean nearWater = isNearWater();

        if (!threatAcrossWater && !nearWater) return false;

        // Si ya está en bote, continuar (FLEE phase)
        if (mob.getVehicle() instanceof AbstractBoat boat) {
            targetBoat = boat;
            return true;
        }

        // On land 16 blocks from the threat, the mob is as far as tickFlee takes it before landing.
        if (mob.distanceToSqr(threat) >= 256.0) return false;

        // Buscar bote libre
        targetBoat = findNearestFreeBoat();
        return targetBoat != null;
    }

    @Override
    public boolean canContinueToUse() {
        if (ended) return false;
        threat = findNearestThreat();
        if (threat == null) return false;
        // Only FIND_BOAT's timeout is checked here; the other phases end themselves by calling
        // stop from tick.
        if (phase == Phase.FIND_BOAT && ticksInPhase >= FIND_TIMEOUT) return false;
        return true;
    }

    @Override
    public void start() {
        // If canUse succeeded because the mob already rides a boat, searching and boarding are
        // skipped.
        phase = (mob.getVehicle() instanceof AbstractBoat) ? Phase.FLEE : Phase.FIND_BOAT;
        ticksInPhase = 0;
        ended = false;
        DrameDexMod.LOGGER.debug("[DrameDex] {} starting FleeByBoatGoal", mob.getType());
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        targetBoat = null;
        threat = null;
        phase = Phase.FIND_BOAT;
        ticksInPhase = 0;
        ended = true;
    }

    @Override
    public void tick() {
        ticksInPhase++;
        threat = findNearestThreat();
        // stop sets ended, so the next canContinueToUse check ends the goal.
        if (threat == null) { stop(); return; }

        switch (phase) {
            case FIND_BOAT    -> tickFindBoat();
            case APPROACH_BOAT -> tickApproachBoat();
            case BOARD         -> tickBoard();
            case FLEE          -> tickFlee();
        }
    }

    // ----------------------------------------------------------------
    // Fases
    // ----------------------------------------------------------------
    private void tickFindBoat() {
        // The boat is searched for again only if the one picked in canUse has died or gained a
        // passenger.
        if (targetBoat == null || !targetBoat.isAlive() || !targetBoat.getPassengers().isEmpty()) {
            targetBoat = findNearestFreeBoat();
        }
        if (targetBoat != null) {
            enterPhase(Phase.APPROACH_BOAT);
        } else if (ticksInPhase >= FIND_TIMEOUT) {
            stop();
        }
    }

    private void tickApproachBoat() {
        if (targetBoat == null || !targetBoat.isAlive()) {
            enterPhase(Phase.FIND_BOAT);
            return;
        }
        // Because tick increments before dispatch, paths are requested on the phase's ticks 20,
        // 40, 60 and so on.
        if (ticksInPhase % 20 == 0) {
            // Boats float on water, so the mob walks to a dry block beside the boat when there is
            // one, otherwise toward the boat itself.
            BlockPos shore = findShoreNear(targetBoat);
            if (shore != null)
                mob.getNavigation().moveTo(shore.getX()+0.5, shore.getY(), shore.getZ()+0.5, 1.4);
            else
                mob.getNavigation().moveTo(targetBoat, 1.4);
        }

        double distSq = mob.distanceToSqr(targetBoat);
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
        if (!(mob.getVehicle() instanceof AbstractBoat)) {
            if (targetBoat.getPassengers().isEmpty()) {
                // Mounting is tried only while the boat is empty; otherwise the mob waits until
                // the board timeout.
                mob.startRiding(targetBoat, true, true);
            }
        } else {
            // Any boat counts here, not only targetBoat.
            enterPhase(Phase.FLEE);
            return;
        }
        // After 30 ticks without getting aboard, the boat is dropped, and the search may pick it
        // again if it is still free.
        if (ticksInPhase >= BOARD_TIMEOUT) {
            targetBoat = null;
            enterPhase(Phase.FIND_BOAT);
        }
    }

    private void tickFlee() {
        if (!(mob.getVehicle() instanceof AbstractBoat boat)) {
            stop(); return;
        }
        if (threat == null) { stop(); return; }

        double distSq = mob.distanceToSqr(threat);

        // Parar si ya estamos a salvo
        if (distSq >= SAFE_DISTANCE_SQ && isBoatNearShore(boat)) {
            mob.stopRiding();
            stop();
            return;
        }

        // Parar si el bote llegó a la orilla y ya tenemos suficiente distancia
        if (distSq >= 256.0 && isBoatNearShore(boat)) {
            mob.stopRiding();
            stop();
            return;
        }

        // Navegar bote lejos de la amenaza
        Vec3 diff = boat.position().subtract(threat.position());
        double horizDist = diff.horizontalDistance();
        // Under half a block of horizontal separation the heading is unreliable, so no push is
        // applied.
        if (horizDist > 0.5) {
            // The mob's movement speed attribute becomes the boat's horizontal velocity each tick,
            // and the boat's vertical velocity is kept.
            double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
            Vec3 dir = new Vec3(diff.x / horizDist, 0, diff.z / horizDist);
            boat.setDeltaMovement(dir.x * speed, boat.getDeltaMovement().y, dir.z * speed);
            // Yaw 0 faces +Z in this convention: a heading of (1, 0, 0) gives atan2(-1, 0) = -90°.
            float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
            boat.setYRot(yaw);
            mob.setYRot(yaw);
            mob.setYHeadRot(yaw);
        }

        // Navigation is capped at 600 ticks, which is 30 s.
        if (ticksInPhase >= FLEE_TIMEOUT) stop();
    }

    private void enterPhase(Phase next) {
        phase = next;
        ticksInPhase = 0;
    }

    // ----------------------------------------------------------------
    // Utilidades
    // ----------------------------------------------------------------
    private LivingEntity findNearestThreat() {
        // Monsters targeting this mob are preferred. If there are none, any living monster in
        // range counts, and the nearest by squared distance is returned, or null if none.
        List<Monster> threats = mob.level().getEntitiesOfClass(Monster.class,
                mob.getBoundingBox().inflate(THREAT_DETECTION_RANGE),
                m -> m.isAlive() && m.getTarget() == mob);
        if (threats.isEmpty()) {
            threats = mob.level().getEntitiesOfClass(Monster.class,
                    mob.getBoundingBox().inflate(THREAT_DETECTION_RANGE),
                    Entity::isAlive);
        }
        threats.sort(Comparator.comparingDouble(m -> mob.distanceToSqr(m)));
        return threats.isEmpty() ? null : threats.get(0);
    }

    private AbstractBoat findNearestFreeBoat() {
        // The radius comes from config each call; inflating the box by it gives a cube around the
        // mob.
        int radius = DrameDexConfig.BOAT_SEARCH_RADIUS.get();
        List<AbstractBoat> boats = mob.level().getEntitiesOfClass(
                AbstractBoat.class,
                mob.getBoundingBox().inflate(radius),
                b -> b.isAlive() && b.getPassengers().isEmpty()
        );
        boats.sort(Comparator.comparingDouble(b -> mob.distanceToSqr(b)));
        return boats.isEmpty() ? null : boats.get(0);
    }

    /**
     * Only the 7×7 blocks at the mob's foot level are scanned, 49 in all.
     */
    private boolean isNearWater() {
        BlockPos pos = mob.blockPosition();
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos check = pos.offset(dx, 0, dz);
                if (mob.level().getBlockState(check).getFluidState().is(FluidTags.WATER))
                    return true;
            }
        return false;
    }

    /** Recorre la línea desde el mob hacia su amenaza y detecta agua en el camino. */
    private static boolean hasWaterBetween(Entity from, Entity to) {
        Vec3 start = from.position();
        Vec3 end   = to.position();
        Vec3 diff  = end.subtract(start);
        double length = diff.length();
        // Positions under 2 blocks apart are never treated as separated by water.
        if (length < 2.0) return false;

        Vec3 dir = diff.normalize();
        // Samples are taken every 1.5 blocks along the 3D line, short of the end: for a length of
        // 5 they fall at 1.5, 3.0 and 4.5. A line passing above the water can miss it.
        for (double d = 1.5; d < length; d += 1.5) {
            Vec3 point = start.add(dir.scale(d));
            BlockPos bpos = BlockPos.containing(point);
            if (from.level().getBlockState(bpos).getFluidState()
                    .is(FluidTags.WATER)) return true;
        }
        return false;
    }

    /**
     * Scans a 7×7×3 box around the boat for a solid, fluid-free block with air above. It returns
     * the one closest to the mob rather than to the boat, or null.
     */
    private BlockPos findShoreNear(AbstractBoat boat) {
        BlockPos boatPos = boat.blockPosition();
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;

        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++)
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos check = boatPos.offset(dx, dy, dz);
                    if (!mob.level().getBlockState(check).getFluidState().isEmpty()) continue;
                    if (!mob.level().getBlockState(check).isSolid()) continue;
                    BlockPos above = check.above();
                    if (!mob.level().getBlockState(above).isAir()) continue;
                    double dSq = mob.distanceToSqr(check.getX()+0.5, check.getY(), check.getZ()+0.5);
                    if (dSq < bestDistSq) { bestDistSq = dSq; best = check; }
                }
        return best;
    }

    /**
     * A smaller 5×5×3 box than findShoreNear; it returns true on the first standable block found.
     */
    private boolean isBoatNearShore(AbstractBoat boat) {
        BlockPos boatPos = boat.blockPosition();
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos check = boatPos.offset(dx, dy, dz);
                    if (!mob.level().getBlockState(check).getFluidState().isEmpty()) continue;
                    if (!mob.level().getBlockState(check).isSolid()) continue;
                    if (mob.level().getBlockState(check.above()).isAir()) return true;
                }
        return false;
    }
}
