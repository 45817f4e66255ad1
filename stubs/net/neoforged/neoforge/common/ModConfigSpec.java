// Stand-in for NeoForge's ModConfigSpec (not served here): a spec of typed values kept in a TOML file by
// night-config. Loading fills missing or invalid entries with their defaults and writes the file back.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public void load(Path file) {
        CommentedFileConfig loaded = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        loaded.load();
        for (ConfigValue<?> value : values) {
            // An out-of-range number is reset to its default here, while the game clamps it to the
            // nearest bound of the range.
            if (!value.validator.test(loaded.get(value.path))) loaded.set(value.path, value.defaultValue);
            loaded.setComment(value.path, value.comment);
        }
        loaded.save();
        config = loaded;
    }

    public void save() {
        config.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, defaultValue, o -> (o instanceof Integer || o instanceof Long)
                && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, o -> o instanceof Boolean);
        }

        private <V extends ConfigValue<T>, T> V add(V value, String name, T defaultValue, Predicate<Object> validator) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            value.defaultValue = defaultValue;
            value.validator = validator;
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(new ArrayList<>(values));
        }
    }

    public abstract static class ConfigValue<T> {
        List<String> path;
        T defaultValue;
        Predicate<Object> validator;
        String comment;
        ModConfigSpec spec;

        protected Object raw() {
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return spec.config.get(path);
        }

        public abstract T get();

        public void set(T value) {
            raw();
            spec.config.set(path, value);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override public Double get() { return ((Number) raw()).doubleValue(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        @Override public Integer get() { return ((Number) raw()).intValue(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        @Override public Boolean get() { return (Boolean) raw(); }
    }
}
