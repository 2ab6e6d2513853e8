/*
 * Fills a ModelLoader as SAX events arrive, using the loader's current section, parameter and
 * option fields as its parse stack. Start tags create types, sections, parameters, options and
 * object sections. End tags clear the matching current field, so an object goes into the open
 * parameter when there is one and otherwise into the open section. Insertable declarations are
 * only collected during parsing and are resolved when the model element closes, after all sections
 * exist.
 */
package app.model;

import expression.Literal;

import app.address.DataSize;
import app.config.AppConfig;

import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

final class ModelSaxHandler extends DefaultHandler {
    private ModelLoader loader;

    public final void startElement(String ns, String localName, String name, Attributes attrs) throws SAXException {
        if (name.equals("parameter-types")) {
            // The package stays set on the loader after its element closes and prefixes every
            // later parameter-type class.
            loader.packageName = attrs.getValue("package");
        }
        if (name.equals("parameter-type")) {
            //Type
            String className;
            String fullName;
            className = attrs.getValue("class");
            if (loader.packageName == null) {
                fullName = className;
            }
            else {
                // Package "a.b" with class "C" registers the type under the class name "a.b.C".
                fullName = loader.packageName + "." + className;
            }
            loader.typeRegistry.registerType(attrs.getValue("name"), fullName);
        }
        else if (name.equals("section")) {
            //Section
            loader.entityCounter = 0;
            loader.paramCounter = 0;
            // With the counters reset just above, object indexes and generated parameter ids count
            // from zero in each section.
            loader.currentSection = new Section(attrs.getValue("type"), loader);
            loader.currentSection.setId(attrs.getValue("id"));
            loader.currentSection.setInsertable(Boolean.parseBoolean(attrs.getValue("insertable")));
            loader.sections.put(loader.currentSection.getType(), loader.currentSection);
        }
        else if (name.equals("section-ref")) {
            //Section ref.
            String c;
            c = attrs.getValue("if");
            // Only an if value that starts with @global: is checked: if="@global:x" skips the
            // reference when AppConfig.isSet("x") is false, and any other if value, or none, keeps
            // it.
            if (c != null && c.startsWith("@global:") && !AppConfig.isSet(c.substring("@global:".length()))) {
                //Not set.
            }
            else {
                loader.currentSection.addRef(attrs.getValue("type"));
            }
        }
        else if (name.equals("insertable")) {
            //Insert: section.
            Insertable ins;
            ins = new Insertable();
            ins.type = attrs.getValue("type");
            ins.condition = loader.conditionParser.parse(attrs.getValue("if"));
            // Keyed by the enclosing section, so a second insertable in that section replaces the
            // first; resolution waits for the model end tag because the target may not be parsed
            // yet.
            loader.insertables.put(loader.currentSection, ins);
        }
        else if (name.equals("parameter")) {
            //Parameter
            String type;
            String id;
            type = attrs.getValue("type");
            // The type must already be registered by an earlier parameter-type element, so the
            // type list has to come before the sections that use it.
            if (!loader.typeRegistry.isRegistered(type)) {
                throw new SAXException("Invalid parameter type " + type);
            }
            id = attrs.getValue("id");
            // A parameter without an id gets one from the per-section counter, so the first two
            // unnamed parameters in a section become "$0$" and "$1$".
            loader.currentParam = loader.currentSection.addParameter(((id != null) ? id : "$" + loader.paramCounter++ + "$"));
            loader.currentParam.setIdGenerated(id == null);
            loader.currentParam.setTypeName(type);
            loader.currentParam.setLabel(attrs.getValue("text"));
            loader.currentParam.setInfo(attrs.getValue("info"));
            loader.currentParam.setReadOnlyExpr(loader.conditionParser.parse(attrs.getValue("readonly")));
            loader.currentParam.setMin(parseDouble(attrs, "min"));
            loader.currentParam.setMax(parseDouble(attrs, "max"));
            loader.currentParam.setOptional(Boolean.parseBoolean(attrs.getValue("optional")));
            loader.currentParam.setFixedScale(Boolean.parseBoolean(attrs.getValue("fixedScale")));
            loader.currentParam.setValueExpr(loader.conditionParser.parse(attrs.getValue("value")));
            loader.currentParam.setConditionExpr(loader.conditionParser.parse(attrs.getValue("if")));
            loader.currentParam.setTrigger(attrs.getValue("trigger"));
            loader.currentParam.setFilter(attrs.getValue("filter"));
            loader.currentParam.setDefaultImage(attrs.getValue("defaultImage"));
            loader.currentParam.setIconset(attrs.getValue("iconset"));
            loader.currentParam.setOptionsExpr(loader.conditionParser.parse(attrs.getValue("options")));
            loader.currentParam.setFormat(attrs.getValue("format"));
        }
        else if (name.equals("option")) {
            //Option
            loader.currentOption = new Option(attrs.getValue("value"));
            loader.currentOption.setText(attrs.getValue("text"));
            loader.currentOption.setCondition(loader.conditionParser.parse(attrs.getValue("if")));
            loader.currentParam.addOption(loader.currentOption);
        }
        else if (name.equals("object")) {
            //Object
            EntitySection obj;
            // Every object gets the same fixed parameters: size (fixed to the parsed size),
            // six flags, a separator and the links list.
            obj = new EntitySection("entityType.obj", loader);
            obj.setId(attrs.getValue("id"));
            obj.setSize(DataSize.fromId(attrs.getValue("size")));
            obj.setDefaultFlags(attrs.getValue("defaultFlags"));
            // Counts objects in document order within the current section, including objects
            // nested in parameters.
            obj.setIndex(loader.entityCounter++);
            //Size
            {
                Parameter p;
                p = createObjectParameter(obj, "size", "bitSize");
                p.setLabel("generic.size");
                // The value is the parsed size itself, so this parameter's value is the object's
                // own size.
                p.setValueExpr(new Literal(obj.getSize()));
            }
            //Flags
            createObjectParameter(obj, "commObj.flag.s", "boolean");
            createObjectParameter(obj, "commObj.flag.c", "boolean");
            createObjectParameter(obj, "commObj.flag.r", "boolean");
            createObjectParameter(obj, "commObj.flag.w", "boolean");
            createObjectParameter(obj, "commObj.flag.t", "boolean");
            createObjectParameter(obj, "commObj.flag.u", "boolean");
            //Links: separator
            createObjectParameter(obj, "commObj.addressesHeader", "separator");
            //Links
            {
                Parameter p;
                p = createObjectParameter(obj, "addresses", "links");
                p.setLabel("*commObj.addresses.address,generic.name");
            }
            // An open parameter means the object is nested in it; otherwise it goes to the open
            // section, and if neither is open it is attached nowhere.
            if (loader.currentParam != null) {
                loader.currentParam.addObject(obj);
            }
            else if (loader.currentSection != null) {
                loader.currentSection.addEntity(obj);
            }
        }
    }

    public final void endElement(String ns, String localName, String name) {
        // Clearing these fields is what lets later objects and options attach to the right parent.
        if (name.equals("option")) {
            loader.currentOption = null;
        }
        else if (name.equals("parameter")) {
            loader.currentParam = null;
        }
        else if (name.equals("section")) {
            loader.currentSection = null;
        }
        else if (name.equals("model")) {
            // Each insertable marks its target section insertable with its condition and becomes
            // the child section of the declaring section. The type must name a section loaded in
            // this model.
            Map.Entry e;
            // Runs after every section is in the map, so insertable types may name sections
            // declared later in the document.
            for (Iterator i = loader.insertables.entrySet().iterator(); i.hasNext();) {
                e = (Map.Entry) i.next();
                Insertable ins;
                ins = (Insertable) e.getValue();
                Section sect;
                sect = loader.getSection(ins.type);
                // The target becomes insertable whatever its own attribute said, and this
                // condition replaces any it had.
                sect.setInsertable(true);
                sect.setCondition(ins.condition);
                ((Section) e.getKey()).setChildSection(sect);
            }
        }
    }

    public final void warning(SAXParseException exception) throws SAXParseException {
        // Warnings are rethrown too, so any schema diagnostic stops the parse and reaches
        // ModelLoader's catch.
        throw exception;
    }

    public final void error(SAXParseException exception) throws SAXParseException {
        throw exception;
    }

    public final void fatalError(SAXParseException exception) throws SAXParseException {
        throw exception;
    }

    private static Double parseDouble(Attributes attrs, String name) {
        String s;
        s = attrs.getValue(name);
        if (s == null) {
            return null;
        }
        else {
            // A missing attribute gives null; text that is not a number throws
            // NumberFormatException.
            return new Double(s);
        }
    }

    private static Parameter createObjectParameter(EntitySection obj, String id, String type) {
        Parameter p;
        // Object parameters skip the registry check made for parameter elements and never have
        // setIdGenerated called.
        p = obj.addParameter(id);
        p.setTypeName(type);
        return p;
    }

    ModelSaxHandler(ModelLoader loader) {
        this.loader = loader;
    }
}
