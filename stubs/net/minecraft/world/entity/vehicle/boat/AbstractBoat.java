// Stand-in for the game's AbstractBoat: holds two passengers and moves only on water.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AbstractBoat extends Entity {
    public AbstractBoat(EntityType<? extends AbstractBoat> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return getPassengers().size() < 2;
    }

    /** Moves by its delta where the block it would move into holds water, then slows down. */
    @Override
    public void tick() {
        Vec3 next = position().add(getDeltaMovement());
        if (level().getFluidState(BlockPos.containing(next)).is(FluidTags.WATER)) {
            setPos(next.x, next.y, next.z);
        }
        setDeltaMovement(getDeltaMovement().scale(0.9));
        for (Entity passenger : getPassengers()) {
            passenger.setPos(getX(), getY(), getZ());
        }
    }

    /** The top of the nearest dry solid block with air above it within two blocks, else here. */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        Vec3 best = position();
        BlockPos origin = blockPosition();
        double bestDistance = Double.MAX_VALUE;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos ground = origin.offset(dx, dy, dz);
                    Vec3 top = new Vec3(ground.getX() + 0.5, ground.getY() + 1.0, ground.getZ() + 0.5);
                    double distance = top.distanceToSqr(position());
                    if (level().getBlockState(ground).isSolid() && level().getFluidState(ground).isEmpty()
                            && level().getBlockState(ground.above()).isAir() && distance < bestDistance) {
                        best = top;
                        bestDistance = distance;
                    }
                }
            }
        }
        return best;
    }
}
