/*
 * A map from String keys to lists of RouteJourneyDto, built on HashMap. Each override only
 * delegates to HashMap, so it behaves as a plain HashMap, including returning null from get or
 * remove for an absent key.
 */
package com.lanrodor.bustracking.dto

class BusLocationHistory : HashMap<String, List<RouteJourneyDto>>() {
    override val size: Int
        get() = super.size
    override val entries: MutableSet<MutableMap.MutableEntry<String, List<RouteJourneyDto>>>
        get() = super.entries
    override val keys: MutableSet<String>
        get() = super.keys
    override val values: MutableCollection<List<RouteJourneyDto>>
        get() = super.values

    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }

    override fun containsValue(value: List<RouteJourneyDto>): Boolean {
        return super.containsValue(value)
    }

    override operator fun get(key: String): List<RouteJourneyDto>? {
        return super.get(key)
    }

    /**
     * This returns defaultValue only when the key is absent. A stored list is returned as is, even
     * when it is empty.
     */
    override fun getOrDefault(key: String, defaultValue: List<RouteJourneyDto>): List<RouteJourneyDto> {
        return super.getOrDefault(key, defaultValue)
    }

    override fun remove(key: String): List<RouteJourneyDto>? {
        return super.remove(key)
    }

    override fun remove(key: String, value: List<RouteJourneyDto>): Boolean {
        return super.remove(key, value)
    }
}
