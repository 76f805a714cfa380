package cn.sylato.bean;

import java.util.List;

/**
 * A camera's PTZ cruise: whether it runs (ucEnable 1) and its route of presets.
 */
public class PtzCruiseInfo {
    private int ucEnable;
    private List<PtzCruisePresetInfo> ptzCruisePresetInfo;

    public int getUcEnable() {
        return ucEnable;
    }

    public List<PtzCruisePresetInfo> getPtzCruisePresetInfo() {
        return ptzCruisePresetInfo;
    }

    /**
     * One stop of the route: the preset, how long to stay there and whether the stop is used.
     */
    public class PtzCruisePresetInfo {
        private int ucPreset;
        private int ucDelaySec;
        private int ucEnable;

        public int getUcPreset() {
            return ucPreset;
        }

        public void setUcPreset(int ucPreset) {
            this.ucPreset = ucPreset;
        }

        public void setUcDelaySec(int ucDelaySec) {
            this.ucDelaySec = ucDelaySec;
        }

        public int getUcEnable() {
            return ucEnable;
        }

        public void setUcEnable(int ucEnable) {
            this.ucEnable = ucEnable;
        }
    }
}
