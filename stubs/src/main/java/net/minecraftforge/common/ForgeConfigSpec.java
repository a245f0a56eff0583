// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Takes the loaded file, puts the default in place of any missing or invalid value, and saves it. */
    public void setConfig(CommentedFileConfig file) {
        config = file;
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            Object current = file.get(value.path);
            if (current == null || !value.valid(current)) {
                file.set(value.path, value.defaultValue);
                corrected = true;
            }
            value.clearCache();
        }
        if (corrected) file.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>(path, defaultValue,
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator));
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;
        private T cached;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        boolean valid(Object value) { return validator.test(value); }

        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            if (cached == null) cached = spec.config.get(path);
            return cached;
        }

        /**
         * The cached value is left alone, so get keeps returning the older value until clearCache
         * runs; Forge's set also updates the cache.
         */
        public void set(T value) { spec.config.set(path, value); }

        public void save() { spec.config.save(); }

        public void clearCache() { cached = null; }
    }
}
