// Stand-in for the game's Entity: position, box, movement, riding and removal. No real physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean removed;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /**
     * Does nothing here, whereas the game's Entity.tick runs baseTick.
     */
    public void tick() {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getEyeY() {
        return y + type.getHeight() * 0.85;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** The block that holds the entity's feet. */
    public BlockPos blockPosition() {
        return BlockPos.containing(position());
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public double distanceToSqr(double x, double y, double z) {
        return position().distanceToSqr(new Vec3(x, y, z));
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /** True while the block at its feet holds any fluid, and never while it rides a boat. */
    public boolean isInFluidType() {
        return !(vehicle instanceof AbstractBoat) && !level.getFluidState(blockPosition()).isEmpty();
    }

    public boolean isInWater() {
        return isInFluidType() && level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Removes the entity: it leaves its vehicle and sheds its passengers. */
    public void discard() {
        removed = true;
        stopRiding();
        for (Entity passenger : getPassengers()) {
            passenger.stopRiding();
        }
    }

    /**
     * force and triggerEvents are ignored here, so canAddPassenger is checked even when forced. In
     * the game, force skips the riding checks.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean triggerEvents) {
        if (vehicle == this || vehicle == this.vehicle || !vehicle.canAddPassenger(this)) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    /**
     * Always false here, so only subclasses that override it take riders. The game's Entity
     * accepts a rider while it has no passengers.
     */
    protected boolean canAddPassenger(Entity passenger) {
        return false;
    }

    /** Unlinks the entity from its vehicle; a living passenger is set down where the vehicle says. */
    public void stopRiding() {
        Entity oldVehicle = vehicle;
        if (oldVehicle == null) {
            return;
        }
        vehicle = null;
        oldVehicle.passengers.remove(this);
        if (this instanceof LivingEntity living) {
            Vec3 spot = oldVehicle.getDismountLocationForPassenger(living);
            setPos(spot.x, spot.y, spot.z);
        }
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return position();
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }
}
