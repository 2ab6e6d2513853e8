/*
 * One section of the model: its parameters, the object sections it contains, the type names of the
 * sections it references and the section it can insert. The SAX handler fills it during loading,
 * and each list is created on its first add.
 */
package app.model;

import expression.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Section {
    private ModelLoader loader;
    private String id;
    private String type;
    /**
     * Taken from the section's insertable attribute and forced true when another section declares
     * this one as insertable.
     */
    private boolean insertable;
    private Expression condition;
    private java.util.List parameters;
    private java.util.List entities;
    /**
     * Section type names, resolved through the loader only when a section model is built.
     */
    private java.util.List refs;
    /**
     * The section named by this section's insertable element, linked when the model end tag is
     * read.
     */
    private Section childSection;
    /**
     * For object sections, the position among objects of the declaring section, starting at 0.
     */
    private int index;

    public Section(String tp, ModelLoader ldr) {
        type = tp;
        loader = ldr;
    }

    public final ModelLoader getLoader() {
        return loader;
    }

    public final boolean isInsertable() {
        return insertable;
    }

    public final void setInsertable(boolean s) {
        insertable = s;
    }

    public final Expression getCondition() {
        return condition;
    }

    public final void setCondition(Expression c) {
        condition = c;
    }

    public final String getType() {
        return type;
    }

    public final void setId(String str) {
        id = str;
    }

    public final String getId() {
        return id;
    }

    /**
     * The message key of the section: its id when present, otherwise its type.
     */
    public final String getNameKey() {
        return id != null ? id : type;
    }

    public final void addEntity(EntitySection o) {
        if (entities == null) {
            entities = new ArrayList();
        }
        entities.add(o);
    }

    public final java.util.List getEntities() {
        if (entities == null) {
            // The empty list is immutable, so callers must not add to it; a non-empty result is
            // the live internal list.
            return Collections.emptyList();
        }
        else {
            return entities;
        }
    }

    /**
     * Ids are not checked here, so a repeated id adds a second parameter.
     */
    public final Parameter addParameter(String str) {
        Parameter param;
        if (parameters == null) {
            parameters = new ArrayList();
        }
        param = new Parameter(str);
        parameters.add(param);
        return param;
    }

    public final java.util.List getParameters() {
        if (parameters == null) {
            return Collections.emptyList();
        }
        else {
            return parameters;
        }
    }

    public final void addRef(String type) {
        if (refs == null) {
            refs = new ArrayList();
        }
        refs.add(type);
    }

    public final java.util.List getRefs() {
        if (refs == null) {
            return Collections.emptyList();
        }
        else {
            return refs;
        }
    }

    public final Section getChildSection() {
        return childSection;
    }

    public final void setChildSection(Section p) {
        childSection = p;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int i) {
        index = i;
    }
}
