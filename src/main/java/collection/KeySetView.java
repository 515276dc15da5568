/*
 * Set view over an ArrayMap's keys that reads and removes directly in the map, so changes show
 * both ways; adding through it is unsupported. Lookups go through the map's key search, and
 * iteration uses an ElementIterator of kind 0.
 */
package collection;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class KeySetView implements Set {
    public final ArrayMap map;

    public KeySetView(ArrayMap map) {
        this.map = map;
    }

    @Override
    public boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object object) {
        return map.containsKey(object);
    }

    @Override
    public boolean containsAll(Collection collection) {
        return map.containsAllKeys(collection);
    }
    
    /**
     * Follows the Set equals contract, same size and all of other's elements contained; a null or
     * wrong-typed element that makes containsAll throw counts as not equal.
     */
    @Override
	public final boolean equals(Object other) {
    	boolean flag = true;
    	
		if (other != this) 
		{
			try {
				flag = (other instanceof Set)
				&& (size() == ((Set) other).size()) && containsAll((Set) other);
			} catch (NullPointerException | ClassCastException e) {
				flag = false;
			}

		}
		
		return flag;
	}

    @Override
	public final int hashCode() {
		int i = 0;

		// Sums key hashes with null as 0, which is the Set hashCode rule, so equal sets give equal
		// hashes.
		for (int j = map.size - 1; j >= 0; --j) {
			Object obj = map.keyAt(j);
			i += obj == null ? 0 : obj.hashCode();
		}
		return i;
	}

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return new ElementIterator(map, 0);
    }

    @Override
    public boolean remove(Object object) {
        int index = map.indexOfKey(object);
        if (index >= 0) {
            map.removeAt(index);
            return true;
        }
        
        return false;
    }

    @Override
    public boolean removeAll(Collection collection) {
        return map.removeAllKeys(collection);
    }

    @Override
    public boolean retainAll(Collection collection) {
        int oldSize = map.size;
        
        // Walking from the last index down keeps each remaining i valid as removals shrink the
        // map.
        for (int i = oldSize - 1; i >= 0; i--) {
            if (!collection.contains(map.keyAt(i))) {
                map.removeAt(i);
            }
        }
        
        return oldSize != map.size;
    }

    @Override
    public int size() {
        return map.size;
    }

    @Override
    public Object[] toArray() {
        int s = map.size;
        Object[] result = new Object[s];
        
        for (int i = 0; i < s; i++) {
            result[i] = map.keyAt(i);
        }
        
        return result;
    }

    @Override
	public final Object[] toArray(Object[] array) {
		Object[] obj = array;
		int i = map.size;

		// A too-small array is replaced by a new one of the same component type; for 3 keys and an
		// array of length 5, slots 0 to 2 get keys and slot 3 is set to null.
		if (obj.length < i) {
			obj = (Object[]) Array.newInstance(obj.getClass().getComponentType(), i);
		}
		
		for (int j = 0; j < i; ++j) {
			obj[j] = map.keyAt(j);
		}
		
		if (obj.length > i) 
		{
			obj[i] = null;
		}
		
		return obj;
	}
}
