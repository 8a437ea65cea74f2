/*
 * Builds read-only maps and sets from fixed arguments or arrays. Zero or one entries come back as
 * the shared empty or singleton collections. Larger inputs go into a collection from newMap or
 * newSet, which is then wrapped with Collections.unmodifiableMap or unmodifiableSet. Duplicate
 * keys or elements collapse, so the result can be smaller than the input, and in a map the last
 * value given for a key wins.
 */
package app.util;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

public final class CollectionBuilder {


        @NonNull
        public static <K, V> Map<K, V> mapOf3(@NonNull K k1, @NonNull V v1, @NonNull K k2, @NonNull V v2, @NonNull K k3, @NonNull V v3) {
            // All three pairs go into one collection from newMap, so if k1 equals k3 the map holds
            // two entries and maps k1 to v3.
            Map map = newMap(3, false);
            map.put(k1, v1);
            map.put(k2, v2);
            map.put(k3, v3);
            return Collections.unmodifiableMap(map);
        }

        @NonNull
        public static <K, V> Map<K, V> mapOfArrays(@NonNull K[] keys, @NonNull V[] values) {
            int length = keys.length;
            int length2 = values.length;
            // Keys and values pair by index, so unequal lengths are refused; with 3 keys and 2
            // values the message ends "3 != 2".
            if (length != length2) {
            throw new IllegalArgumentException(new StringBuilder(66).append("Key and values array lengths not equal: ").append(length).append(" != ").append(length2).toString());
            }
            if (length == 0) {
                return Collections.emptyMap();
            }
            if (length != 1) {
            Map map = newMap(length, false);
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], values[i]);
            }
            return Collections.unmodifiableMap(map);
            }
            return Collections.singletonMap(keys[0], values[0]);
        }

        @Deprecated
        @NonNull
        public static <T> Set<T> setOf3(@NonNull T t1, @NonNull T t2, @NonNull T t3) {
            Set set = newSet(3, false);
            set.add(t1);
            set.add(t2);
            set.add(t3);
            return Collections.unmodifiableSet(set);
        }

        @Deprecated
        @NonNull
        public static <T> Set<T> setOf(@NonNull T... elements) {
            // Dispatches on size: 0 gives the empty set, 1 a singleton, and 3 goes through setOf3,
            // while 2, 4 or more fill a set from newSet; setOf("a", "a") yields a one-element set.
            int length = elements.length;
            if (length == 0) {
                return Collections.emptySet();
            }
            if (length != 1) {
                if (length != 2) {
                    if (length != 3) {
                        if (length != 4) {
                            Set set = newSet(length, false);
                            Collections.addAll(set, elements);
                            return Collections.unmodifiableSet(set);
                        }
                        T t1 = elements[0];
                        T t2 = elements[1];
                        T t3 = elements[2];
                        T t4 = elements[3];
                        Set set = newSet(4, false);
                        set.add(t1);
                        set.add(t2);
                        set.add(t3);
                        set.add(t4);
                        return Collections.unmodifiableSet(set);
                    }
                    return setOf3(elements[0], elements[1], elements[2]);
                }
                T t1 = elements[0];
                T t2 = elements[1];
                Set set = newSet(2, false);
                set.add(t1);
                set.add(t2);
                return Collections.unmodifiableSet(set);
            }
            return Collections.singleton(elements[0]);
        }

        // Small sets use the compact array-backed set, larger ones a HashSet.
        private static <T> Set<T> newSet(int capacity, boolean useDefaultLoadFactor) {
            // Every caller here passes false, which gives load factor 1.0 and a cutoff of 256, so
            // newSet(300, false) returns a HashSet built with capacity 300 and load factor 1.0.
            float loadFactor = true != useDefaultLoadFactor ? 1.0F : 0.75F;
            return capacity <= (true != useDefaultLoadFactor ? 256 : 128) ? new ArraySet(capacity) : new HashSet(capacity, loadFactor);
        }

        // Small maps use the compact array-backed map, larger ones a HashMap.
        private static <K, V> Map<K, V> newMap(int capacity, boolean useDefaultLoadFactor) {
            // The cutoff is 256 entries and the load factor 1.0 whatever the flag, so newMap(3,
            // false) gives an ArrayMap of capacity 3.
            return capacity <= 256 ? new ArrayMap(capacity) : new HashMap(capacity, 1.0F);
        }
    }
