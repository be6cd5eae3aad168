/*
 * Maps each milestone event name the game sends to a fixed six-character token, filled once when
 * the class loads.
 */
package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Map;

/**
 * The milestone events the game tracks, each with its Adjust token.
 */
public class GameConstants {
    /**
     * The map is public and mutable. Lookups go by exact, case-sensitive name, as with
     * "first_Pass_the_1th_dungeon" beside "Pass_the_5th_dungeon". get returns null for any name
     * not listed.
     */
    public static final Map<String, String> AF_EVENT_NAME_TOKEN = new HashMap<>();

    static {
        AF_EVENT_NAME_TOKEN.put("create_role", "crrole");
        AF_EVENT_NAME_TOKEN.put("tutorial_complete", "tutcmp");
        AF_EVENT_NAME_TOKEN.put("complete_the_level_5", "lvl005");
        AF_EVENT_NAME_TOKEN.put("complete_the_level_10", "lvl010");
        AF_EVENT_NAME_TOKEN.put("complete_the_level_20", "lvl020");
        AF_EVENT_NAME_TOKEN.put("complete_the_level_30", "lvl030");
        AF_EVENT_NAME_TOKEN.put("first_Pass_the_1th_dungeon", "dun001");
        AF_EVENT_NAME_TOKEN.put("Pass_the_5th_dungeon", "dun005");
        AF_EVENT_NAME_TOKEN.put("Pass_the_10th_dungeon", "dun010");
        AF_EVENT_NAME_TOKEN.put("Pass_the_20th_dungeon", "dun020");
        AF_EVENT_NAME_TOKEN.put("Open_the_cauldron_5_times", "box005");
        AF_EVENT_NAME_TOKEN.put("Open_the_cauldron_50_times", "box050");
        AF_EVENT_NAME_TOKEN.put("Open_the_cauldron_100_times", "box100");
        AF_EVENT_NAME_TOKEN.put("Open_the_cauldron_300_times", "box300");
    }
}
