/*
 * A HashMap with a reverse value-to-key index, kept in step by put, remove and putAll, so getKey
 * finds a key from its value in one lookup.
 */
package tallenix.tradepubs.template.classes;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BidirectionalMap<K,V> extends HashMap<K, V> {

  Map<V, K> mValueToKey = new HashMap<>();

  public K getKey(V value){
    return mValueToKey.get(value);
  }

  @Override
  public V put(K key, V value) {
    V old = super.put(key, value);
    // Drops the old value's reverse entry only if it still points to this key; when two keys share
    // a value, the reverse map keeps the last one put.
    if (Objects.equals(mValueToKey.get(old), key)) mValueToKey.remove(old);
    mValueToKey.put(value, key);
    return old;
  }

  @Override
  public V remove(Object key) {
    V old = super.remove(key);
    if (Objects.equals(mValueToKey.get(old), key)) mValueToKey.remove(old);
    return old;
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> m) {
    for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
      put(e.getKey(), e.getValue());
    }
  }
}
