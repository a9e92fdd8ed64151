// Stand-in for the game's BuiltInRegistries: the entity types by id.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    private BuiltInRegistries() {
    }

    public static final class Registry<T> {
        private final Map<String, T> byKey = new LinkedHashMap<>();

        public <V extends T> V register(String key, V value) {
            byKey.put(key, value);
            return value;
        }

        public Optional<T> getOptional(String key) {
            return Optional.ofNullable(byKey.get(key));
        }

        /**
         * Gives a plain String here, where the game's registry gives an id object.
         */
        public String getKey(T value) {
            return byKey.entrySet().stream().filter(entry -> entry.getValue() == value)
                    .map(Map.Entry::getKey).findFirst().orElse(null);
        }
    }
}
