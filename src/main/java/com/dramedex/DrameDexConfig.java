/*
 * Declares the mod's COMMON settings on one ModConfigSpec builder and builds SPEC from them. The
 * numbers and flags are public values that callers read directly. The two lists of entity ids stay
 * private and are reached through isMobAllowed, canSpawnOwnBoat and getBoatEntityTypeForMob, each
 * of which matches a mob by the string form of its registry id. Every helper calls get() each
 * time, so a change made through SPEC counts from the next call on.
 */
package com.dramedex;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's COMMON settings, read by the event handler and the goals.
 */
public final class DrameDexConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Empty by default. The supplier gives a blank new entry, and the check accepts only strings.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_MOBS = BUILDER
            .comment("Entity ids, such as minecraft:cow, that never get the boat goals")
            .defineListAllowEmpty("excludedMobs", List.of(), () -> "", entry -> entry instanceof String);

    public static final ModConfigSpec.IntValue BOAT_SEARCH_RADIUS = BUILDER
            .comment("Blocks around a mob that are searched for a free boat")
            .defineInRange("boatSearchRadius", 16, 1, 64);

    public static final ModConfigSpec.IntValue SHORE_SEARCH_RADIUS = BUILDER
            .comment("Blocks around the target that are searched for a shore to land on")
            .defineInRange("shoreSearchRadius", 8, 1, 32);

    public static final ModConfigSpec.BooleanValue ALLOW_SHARED_BOAT_ATTACK = BUILDER
            .comment("Whether a mob attacks a target that shares its boat")
            .define("allowSharedBoatAttack", true);

    public static final ModConfigSpec.IntValue SHARED_BOAT_ATTACK_COOLDOWN = BUILDER
            .comment("Ticks between two attacks on a target in the same boat")
            .defineInRange("sharedBoatAttackCooldown", 20, 0, 200);

    public static final ModConfigSpec.BooleanValue ALLOW_DISMOUNT_TO_WALK = BUILDER
            .comment("Whether a mob gets off its boat near its target to walk the rest")
            .define("allowDismountToWalk", true);

    private static final ModConfigSpec.ConfigValue<List<? extends String>> OWN_BOAT_MOBS = BUILDER
            .comment("Mobs that spawn their own boat, as mob id=boat id (minecraft:pillager=minecraft:spruce_boat)")
            .defineListAllowEmpty("ownBoatMobs", List.of(), () -> "", entry -> entry instanceof String);

    /**
     * Must stay last, because build() takes only the values defined on BUILDER before it, and
     * static fields initialise in textual order.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private DrameDexConfig() {
    }

    public static boolean isMobAllowed(PathfinderMob mob) {
        // Compares the full id, such as minecraft:cow, with the list entries.
        return !EXCLUDED_MOBS.get().contains(idOf(mob.getType()));
    }

    public static boolean canSpawnOwnBoat(PathfinderMob mob) {
        return ownBoatId(mob) != null;
    }

    /** The boat type listed for the mob, or the oak boat where the id names no type. */
    public static EntityType<?> getBoatEntityTypeForMob(PathfinderMob mob) {
        String boatId = ownBoatId(mob);
        return boatId == null ? EntityType.OAK_BOAT : EntityType.byString(boatId).orElse(EntityType.OAK_BOAT);
    }

    /**
     * The prefix ends with '=', so minecraft:zombie matches minecraft:zombie=minecraft:spruce_boat
     * and yields minecraft:spruce_boat, but it does not match an entry for
     * minecraft:zombie_villager. The first matching entry wins, and null means the mob is not
     * listed.
     */
    private static String ownBoatId(PathfinderMob mob) {
        String prefix = idOf(mob.getType()) + "=";
        for (String entry : OWN_BOAT_MOBS.get()) {
            if (entry.startsWith(prefix)) {
                return entry.substring(prefix.length()).trim();
            }
        }
        return null;
    }

    private static String idOf(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
    }
}
