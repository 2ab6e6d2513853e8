package app.model;

import app.address.DataSize;

/**
 * Section built from an "object" element. The entity type is the parsed size and is also the fixed
 * value of its "size" parameter.
 */
public final class EntitySection extends Section {
    private DataSize entityType;
    private String defaultFlags;

    public EntitySection(String type, ModelLoader ldr) {
        super(type, ldr);
    }

    public final DataSize getEntityType() {
        return entityType;
    }
    public final void setEntityType(DataSize size) {
        entityType = size;
    }
    public final String getDefaultFlags() {
        return defaultFlags;
    }
    public final void setDefaultFlags(String s) {
        defaultFlags = s;
    }
}
