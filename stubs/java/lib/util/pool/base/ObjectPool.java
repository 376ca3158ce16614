// Stand-in for the outside object-pool library: keeps released objects for reuse and makes new
// ones with create() when none is free.
package lib.util.pool.base;

import java.util.ArrayList;

public abstract class ObjectPool<T> {
    private final ArrayList<T> free = new ArrayList<T>();

    public abstract T create();

    public T acquire() {
        return free.isEmpty() ? create() : free.remove(free.size() - 1);
    }

    public void release(T object) {
        if (object != null) {
            free.add(object);
        }
    }
}
