package app.address;

import app.ui.editor.AreaEditor;
import app.ui3.Platform;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Caches an area editor per tree node
 */
public final class AreaEditorCache
{
    /**
     * Weak keys let an entry disappear once its node is no longer referenced elsewhere.
     */
    private Map cache = new WeakHashMap();
    private Platform platform;

    public final AreaEditor getEditor(ConfigNode key)
    {
        AreaEditor editor;

        if (key != null) {
            editor = (AreaEditor) cache.get(key);

            if (editor == null) {
                // Editors take the platform that is set at creation time. A later setPlatform does
                // not change editors already cached.
                editor = new AreaEditor(platform);
                cache.put(key, editor);
            }

            return editor;
        } else {
            // A null node is rejected.
            throw new IllegalArgumentException();
        }
    }

    public final void setPlatform(Platform platform)
    {
        this.platform = platform;
    }

    public final void clear()
    {
        cache.clear();
    }
}
