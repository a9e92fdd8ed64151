// Stand-in for the game's PathNavigation. No path finding: the mob walks straight toward where it
// is sent (wading into water as a mob swims) and stops at a solid block or within half a block.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity followed;
    private Vec3 destination;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        this.followed = entity;
        this.destination = null;
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.followed = null;
        this.destination = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean isDone() {
        return followed == null && destination == null;
    }

    public void stop() {
        followed = null;
        destination = null;
    }

    /** Takes one step of movement speed times the speed modifier toward the destination. */
    public void tick() {
        if (isDone()) {
            return;
        }
        Vec3 to = followed != null ? followed.position() : destination;
        Vec3 offset = new Vec3(to.x - mob.getX(), 0.0, to.z - mob.getZ());
        double distance = offset.horizontalDistance();
        if (distance < 0.5) {
            stop();
            return;
        }
        double step = Math.min(distance, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        Vec3 next = mob.position().add(offset.scale(step / distance));
        if (mob.level().getBlockState(BlockPos.containing(next)).isSolid()) {
            stop();
            return;
        }
        mob.setPos(next.x, next.y, next.z);
    }
}
