/*
 * Loads a section model from an XML resource validated against model.xsd, using a SAX handler that
 * writes straight into this object's package-private fields. Sections are kept by type in document
 * order, and getSectionModel turns a section and the sections it references into a ConfigNode
 * tree. Parameter values come from a type registry filled by parameter-type elements, while
 * listeners and providers are key maps that other code fills and queries after loading.
 */
package app.model;

import com.jalrerio.knxview.config.model.params.ParameterBase;
import com.jalrerio.knxview.config.model.params.ParameterRegistry;

import app.address.ConfigNode;
import app.log.DebugLog;
import expression.ExpressionParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXParseException;

public class ModelLoader {
    /**
     * Per-section counters that the handler resets at each section element; they give object
     * indexes and generated parameter ids.
     */
    int entityCounter;
    int paramCounter;
    Section currentSection = null;
    Parameter currentParam = null;
    Option currentOption = null;
    ParameterRegistry typeRegistry;
    String packageName;
    private Map listeners;
    private HashMap providers;
    /**
     * Keyed by section type; a later section with the same type replaces the earlier one but keeps
     * its original LinkedHashMap position.
     */
    Map sections;
    Map insertables;
    ExpressionParser conditionParser;

    public ModelLoader(String resourceName) {
        // The path resolves relative to this class; a missing resource gives a null stream, which
        // SAXParser.parse rejects with IllegalArgumentException, rethrown below as
        // RuntimeException.
        this(ModelLoader.class.getResourceAsStream(resourceName));
    }

    private ModelLoader(InputStream in) {
        conditionParser = new ExpressionParser();
        sections = new LinkedHashMap();
        insertables = new LinkedHashMap();
        listeners = new HashMap();
        providers = new HashMap();
        typeRegistry = new ParameterRegistry();
        try {
            SchemaFactory f;
            Schema s;
            f = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            s = f.newSchema(ModelLoader.class.getResource("model.xsd"));
            SAXParserFactory pf;
            pf = SAXParserFactory.newInstance();
            pf.setNamespaceAware(true);
            pf.setSchema(s);
            SAXParser sp;
            sp = pf.newSAXParser();
            sp.parse(in, new ModelSaxHandler(this));
        }
        catch (SAXParseException e) {
            // A parse or validation error is only logged, and the loader keeps whatever it read
            // before the error.
            DebugLog.error(e.getLineNumber() + ":" + e.toString());
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception e) {
                }
            }
        }
    }

    private ConfigNode buildSectionModel(Section sect) {
        ConfigNode node;
        node = new ConfigNode(sect);
        for (Iterator i = sect.getRefs().iterator(); i.hasNext();) {
            // Each reference builds fresh nodes, so a section referenced twice appears twice: A
            // referring to B and C, with B referring to C, gives A{B{C}, C}.
            node.add(buildSectionModel(getSection((String) i.next())));
        }
        return node;
    }

    public final ConfigNode getSectionModel(String type) {
        return buildSectionModel(getSection(type));
    }

    public final ParameterBase createValue(ConfigNode node, Parameter param) {
        return typeRegistry.createParameter(node, param);
    }

    public final Section getSection(String type) {
        return (Section) sections.get(type);
    }

    public final void addListener(String key, ValueListener l) {
        // One listener per key; registering again under a key replaces the earlier listener.
        listeners.put(key, l);
    }

    public final void notifyListener(String key, ParameterBase p) {
        ValueListener l;
        if (key != null) {
            l = (ValueListener) listeners.get(key);
            if (l != null) {
                l.accept(p);
            }
        }
    }

    public final void addProvider(String key, ValueProvider l) {
        providers.put(key, l);
    }

    public final ValueProvider getProvider(String key) {
        if (key == null) {
            return null;
        }
        else {
            return (ValueProvider) providers.get(key);
        }
    }
}
