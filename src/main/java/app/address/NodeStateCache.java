package app.address;

import app.ui.editor.AreaEditor;
import app.ui3.Platform;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Caches an editor state per tree node
 */
public final class NodeStateCache
{
    /**
     * Weak keys let an entry disappear once its node is no longer referenced elsewhere.
     */
    private Map cache = new WeakHashMap();
    private Platform source;

    public final AreaEditor getState(ConfigNode key)
    {
        AreaEditor state;

        if (key != null) {
            state = (AreaEditor) cache.get(key);

            if (state == null) {
                // Editors take the source that is set at creation time. A later setSource does not
                // change editors already cached.
                state = new AreaEditor(source);
                cache.put(key, state);
            }

            return state;
        } else {
            // A null node is rejected.
            throw new IllegalArgumentException();
        }
    }

    public final void setSource(Platform source)
    {
        this.source = source;
    }

    public final void clear()
    {
        cache.clear();
    }
}
