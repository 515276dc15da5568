package collection;

import views.MapSetView;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * {@link Map} that keeps its keys and values in arrays.
 * 
 */
public final class ArrayMap extends BaseArrayMap implements Map {
    public MapSetView entrySet;
    public KeySetView keySet;
    public ValuesCollection values;

    /**
     * Create a map of the indicated capacity.
     * 
     * @param capacity
     *            the initial capacity of this map.
     */
    public ArrayMap(int capacity) {
        super(capacity);
    }

    /**
     * Create a map using another one as seed.
     * 
     * @param map
     *            the map from which the elements are taken.
     */
    public ArrayMap(BaseArrayMap map) {
        // When this map is empty, the source's hash and entry arrays are copied directly.
        // Otherwise each pair is put one by one.
        super(0);
        int s = map.size;
        ensureCapacity(this.size + s);
        if (this.size == 0) {
            if (s > 0) {
                arrays.ArrayUtils.copyInts(0, 0, s, map.hashes, hashes);

                // The entry array uses two slots per entry, so s entries copy s << 1 slots; for
                // example, 3 entries copy 6.
                arrays.ArrayUtils.copyObjects(map.array, array, 0, 0, s << 1);
                
                this.size = s;
            }
        } else {
            for (int j = 0; j < s; j++) {
                put(map.keyAt(j), map.valueAt(j));
            }
        }
    }

    @Override
    public Set entrySet() {
        // Each view is created on first use and then reused, so repeated calls return the same
        // object.
        MapSetView entries = this.entrySet;
        
        return (entries != null) ? entries : (this.entrySet = new MapSetView(this, 2));
    }

    /**
     * Does the receiver contain all the keys specified?
     * 
     * @param keys
     *            the collection of key objects.
     * 
     * @return true if the receiver contains all key elements of <i>keys</i>,
     *         false otherwise.
     */
    public boolean containsAllKeys(Collection keys) {
        boolean result = true;
        final Iterator it = keys.iterator();
        
        while (it.hasNext()) {
            // Stops at the first missing key. An empty collection gives true.
            if (!super.containsKey(it.next())) {
                result = false;
                break;
            }
        }
        
        return result;
    }

    /**
     * Removes all key specified in the collection from the receiver.
     * 
     * @param keys
     *            the collection of key objects.
     * 
     * @return <code>true</code> if the receiving map has changed as a result of
     *         this call.
     */
    public boolean removeAllKeys(Collection keys) {
        int s = size;
        final Iterator it = keys.iterator();
        
        while (it.hasNext()) {
            super.remove(it.next());
        }
        // A change is detected by comparing sizes, so keys absent from the map leave the result
        // false.
        return s != this.size;
    }
    
    @Override
    public final Set keySet() {
        KeySetView ks = this.keySet;
        	
        return (ks != null) ? ks : (this.keySet = new KeySetView(this));
    }

    @Override
    public final void putAll(Map map) {
        int s = this.size;
        // Capacity is grown once up front so the puts do not resize for each entry. Keys already
        // present only overwrite their value.
        ensureCapacity(s + map.size());
        
        for (final Iterator it = map.entrySet().iterator(); it.hasNext();) {
            final Map.Entry m = ((Map.Entry) it.next());
            put(m.getKey(), m.getValue());
        }
    }
    
    @Override
    public final Collection values() {
    	ValuesCollection vs = this.values;
        return (vs != null) ? vs : (this.values = new ValuesCollection(this));
    }
}
