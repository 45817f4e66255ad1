// Stand-in for NeoForge's FluidType (not served here): a fluid's physical properties.
package net.neoforged.neoforge.fluids;

public class FluidType {
    private final Properties properties;

    public FluidType(Properties properties) { this.properties = properties; }

    public static class Properties {
        /**
         * Unset values stay 0 here, while NeoForge defaults density and viscosity to 1000 and
         * temperature to 300.
         */
        private int density;
        private int viscosity;
        private int temperature;

        public static Properties create() { return new Properties(); }

        public Properties density(int density) { this.density = density; return this; }
        public Properties viscosity(int viscosity) { this.viscosity = viscosity; return this; }
        public Properties temperature(int temperature) { this.temperature = temperature; return this; }
    }
}
