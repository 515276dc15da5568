/*
 * Iterates by index over an ArrayMap's keys or values, or over a SimpleArraySet's elements, with
 * kind choosing which. The element count is captured at construction and lowered only by this
 * iterator's remove, so removals made elsewhere are not seen. Each next advances the index and
 * allows one remove, which steps the index back to the removed position.
 */
package collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator {
    public boolean canRemove;
    public int index;
    public int size;
    public int kind;
    public Object source;
    
    public ElementIterator(SimpleArraySet array)
    {
        this(array.size);
        this.kind = 2;
        this.source = array;
    }
    
    public ElementIterator(ArrayMap map, int kind)
    {
    	this(map.size);
    	this.kind = kind;
    	
    	// Every kind stores the map as source; in next, kind alone decides whether keys or values
    	// are read.
    	switch (kind)
    	{
    	    case 1:
    	    default:
    	            this.source = map;
    	            break;
    	}
    }
    
    public ElementIterator(int size)
    {
        this.size = size;
    }

    @Override
    public boolean hasNext() {
        final boolean isLess = index < size;
        return isLess;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        Object result = null;
        
        // Kind 0 walks the map's keys, kind 1 its values, any other kind the set's elements
        switch (this.kind)
        {
        	case 0:
        		result = ((ArrayMap)source).keyAt(index);
        		break;
        		
        	case 1:
        		result = ((ArrayMap)source).valueAt(index);
        		break;
        
        	case 2:
        	default:
        		result = ((SimpleArraySet)source).array[index];
        }
        
        index++;
        canRemove = true;
        
        return result;
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException("Call next() before removing an element.");
        }
        
        // Stepping back to the last returned position removes that element and leaves the index
        // there, so no slot is skipped.
        index--;
        
        switch (this.kind)
        {
        	case 0:
        		((ArrayMap)source).removeAt(index);
        		break;
        		
        	case 1:
        		((ArrayMap)source).removeAt(index);
        		break;
        
        	case 2:
        	default:
        		((SimpleArraySet)source).removeAt(index);
        }
        
        size--;
        canRemove = false;
    }
}
