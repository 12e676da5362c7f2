package com.zennobex.keyboardtrace.trace.aether;

/**
 * One status event, serialised by Gson before it is encrypted; the field names are the JSON keys.
 */
public class AetherEvent {
    private final String duid;
    private final String type;
    private final String state_map;

    /**
     * @param duid     the device id (ANDROID_ID)
     * @param type     what made the event, the work input "aether_type"
     * @param stateMap JSON object of the preferences that the strategy's state_map_keys name
     */
    public AetherEvent(String duid, String type, String stateMap) {
        this.duid = duid;
        this.type = type;
        this.state_map = stateMap;
    }
}
