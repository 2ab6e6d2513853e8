package expression;

import app.address.ConfigNode;
import app.address.ProjectTree;
import app.config.ConfigApp;
import com.jalrerio.knxview.config.model.params.ParameterBase;

/**
 * Context for expression evaluation.
 * This class helps to resolve three types of references:
 * <ul><li>configuration values</li>
 * <li>variable values</li>
 * <li>global values</li></ul>
 */
public class EvalContext {
  /**
   * Each constructor sets one source: param with sourceName, or node.
   */
  private ParameterBase param;
  private String sourceName;
  private ConfigNode node;

  /**
   * Without param every symbol is null. Only "instanceId" has a value, the label of the param's
   * node; any other name comes back as reference text, e.g. "x" gives "$x".
   */
  public Object resolveSymbol(String s) {
    if(param == null) {
      return null;
    }

    // Only 'instanceId' is defined
    if(s.equals("instanceId")) {
      ConfigNode node = param.getNode();
      return node.getLabel();
    } else {
      return "$" + s;
    }
  }

  /**
   * With param, addVariableListener is called on the param's node before its value is read;
   * otherwise node is read directly, and with neither, the result is null.
   */
  public Object lookupValue(String s) {
    if(param != null) {
      ConfigNode node = param.getNode();
      node.addVariableListener(s, param, sourceName);
      return node.getParamValue(s);
    }

    if(node != null) {
      return node.getParamValue(s);
    } else {
      return null;
    }
  }

  /**
   * Uses the application-wide project model; param and sourceName are null for a context built
   * from a node.
   */
  public Object lookupGlobal(String s) {
    ProjectTree model = ConfigApp.getInstance().getProjectModel();
    return model.watchVariable(s, param, sourceName);
  }

  public EvalContext(ParameterBase param, String sourceName) {
    this.param = param;
    this.sourceName = sourceName;
  }

  public EvalContext(ConfigNode node) {
    this.node = node;
  }
}
