// Stand-in for the almevia job SDK's job settings (proprietary SDK): time-out in seconds and
// whether Bluetooth is switched on and off for the job.
package com.almevia.lib.context.job.config;

public class JobIntelligentConfig {
    public final int timeOut;
    public final boolean autoSwitchOnOff;

    private JobIntelligentConfig(Builder b) {
        timeOut = b.timeOut;
        autoSwitchOnOff = b.autoSwitchOnOff;
    }

    public static Builder custom() {
        return new Builder();
    }

    public static class Builder {
        private int timeOut;
        private boolean autoSwitchOnOff;

        public Builder setTimeOut(int seconds) {
            timeOut = seconds;
            return this;
        }

        public Builder setAutoSwitchOnOff(boolean on) {
            autoSwitchOnOff = on;
            return this;
        }

        public JobIntelligentConfig build() {
            return new JobIntelligentConfig(this);
        }
    }
}
