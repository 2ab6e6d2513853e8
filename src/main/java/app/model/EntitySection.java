package app.model;

import app.address.DataSize;

/**
 * Section built from an "object" element. The size is parsed from its size attribute and is also
 * the fixed value of its "size" parameter.
 */
public final class EntitySection extends Section {
    private DataSize size;
    private String defaultFlags;

    public EntitySection(String type, ModelLoader ldr) {
        super(type, ldr);
    }

    public final DataSize getSize() {
        return size;
    }
    public final void setSize(DataSize size) {
        this.size = size;
    }
    public final String getDefaultFlags() {
        return defaultFlags;
    }
    public final void setDefaultFlags(String s) {
        defaultFlags = s;
    }
}
