// Stand-in for NeoForge's ModConfigSpec: a mod's settings kept by name, so that the game can set
// them from a config file's "name = value" lines.
package net.neoforged.neoforge.common;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    /** Sets an entry from a config file's line, read as the type of its value; lists are comma separated. */
    @SuppressWarnings("unchecked")
    public void set(String name, String text) {
        ConfigValue<Object> value = (ConfigValue<Object>) values.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No config entry " + name);
        }
        Object current = value.get();
        Object parsed = current instanceof Integer ? Integer.valueOf(text.trim())
                : current instanceof Boolean ? Boolean.valueOf(text.trim())
                : current instanceof List ? Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList()
                : text.trim();
        // A mistyped or out-of-range value throws here, where NeoForge's loader corrects such
        // values as it reads the file.
        if (!value.validator.test(parsed)) {
            throw new IllegalArgumentException("Config entry " + name + " does not allow " + text);
        }
        value.set(parsed);
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment = "";

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(comment, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // The element supplier is ignored here, where NeoForge's config screen uses it to
            // create a new list element.
            return add(path, new ConfigValue<>(comment, defaultValue,
                    list -> list instanceof List<?> elements && elements.stream().allMatch(elementValidator)));
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            values.put(path, value);
            comment = "";
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String comment;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(String comment, T defaultValue, Predicate<Object> validator) {
            this.comment = comment;
            this.value = defaultValue;
            this.validator = validator;
        }

        public String getComment() {
            return comment;
        }

        /**
         * Gives the default before any file is read, where NeoForge's get throws until the config
         * has loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String comment, int defaultValue, int min, int max) {
            super(comment, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String comment, boolean defaultValue) {
            super(comment, defaultValue, v -> v instanceof Boolean);
        }
    }
}
