package tallenix.tradepubs.template.classes;

import java.util.HashMap;
import java.util.Map;

public class BidirectionalMap<K,V> extends HashMap<K, V> {

  Map<V, K> mValueToKey = new HashMap<>();

  public K getKey(V value){
    return mValueToKey.get(value);
  }

  @Override
  public V put(K key, V value) {
    // Also records value to key; a repeated value maps back to its latest key.
    mValueToKey.put(value, key);
    return super.put(key, value);
  }
}
