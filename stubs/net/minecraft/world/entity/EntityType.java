// Stand-in for the game's EntityType: the id, size and base values of each kind of entity the
// mod, the example and the tests use.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, 20, 0.23, 3);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, 0.6F, 1.99F, 20, 0.25, 2);
    public static final EntityType<Pillager> PILLAGER = register("pillager", Pillager::new, 0.6F, 1.95F, 24, 0.35, 5);
    public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9F, 1.4F, 10, 0.2, 0);
    public static final EntityType<Player> PLAYER = register("player", Player::new, 0.6F, 1.8F, 20, 0.1, 1);
    public static final EntityType<AbstractBoat> OAK_BOAT = register("oak_boat", AbstractBoat::new, 1.375F, 0.5625F, 0, 0, 0);
    public static final EntityType<AbstractBoat> SPRUCE_BOAT = register("spruce_boat", AbstractBoat::new, 1.375F, 0.5625F, 0, 0, 0);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5F, 0.5F, 0, 0, 0);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;
    /**
     * Base health, speed and damage sit on the type here; the game keeps them in attribute
     * suppliers registered for each type, not on EntityType.
     */
    final float maxHealth;
    final double movementSpeed;
    final double attackDamage;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height, float maxHealth,
            double movementSpeed, double attackDamage) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.movementSpeed = movementSpeed;
        this.attackDamage = attackDamage;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory,
            float width, float height, float maxHealth, double movementSpeed, double attackDamage) {
        return BuiltInRegistries.ENTITY_TYPE.register("minecraft:" + name,
                new EntityType<>(factory, width, height, maxHealth, movementSpeed, attackDamage));
    }

    public static Optional<EntityType<?>> byString(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(id);
    }

    public T create(Level level, EntitySpawnReason reason) {
        // Never gives null here, whereas the game's create returns null for a type whose feature
        // flags are off in the level.
        return factory.apply(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this);
    }
}
