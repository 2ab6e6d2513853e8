/*
 * Enforces maximum counts of configuration sections by type. Fixed limits are set in the
 * constructor and platform-dependent ones by setPlatform. canAdd checks a section's condition and
 * its limit without changing anything, while increment and decrement keep the counts in step as
 * nodes are added and removed. Related logic types fold into one shared count. Pages are counted
 * per parent node instead of globally, and getCount and getLimit sum and scale those per-parent
 * counts for reporting.
 */
package app.address;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import expression.EvalContext;
import expression.Expression;
import app.model.Option;
import app.model.Section;
import app.ui3.Platform;

public class SectionLimits
{
   /**
    * Pages get a limit of 8 per parent, and the six logic types share the single logic limit of
    * 128 through normalizeSectionId.
    */
   public SectionLimits(Platform platform)
   {
      counts = new HashMap();

      // Intitialize limits
      limits = new HashMap();
      limits.put("sectionId.page", new Integer(8));

      limits.put("sectionId.scene", new Integer(32));
      limits.put("sectionId.sceneObj", new Integer(32));

      limits.put("sectionId.timerChannel", new Integer(32));
      limits.put("sectionId.alarm", new Integer(32));

      limits.put("sectionId.psimObj", new Integer(32));

      limits.put("sectionId.logic", new Integer(128));

      limits.put("sectionId.emailNotification", new Integer(32));
      limits.put("sectionId.gsmAction", new Integer(32));
      limits.put("sectionId.gsmNotification", new Integer(32));

      // take account platform limits
      setPlatform(platform);
   }

   /**
    * Leaves both maps and the platform null.
    */
   public SectionLimits() {}

   public final void setPlatform(Platform platform)
   {
      // Calling again replaces only the platform-dependent limits. Counts already recorded are
      // kept, even if they now exceed the new limit.
      this.platform = platform;

      // these limits are platform dependents ...
      limits.put("sectionId.zone", new Integer(platform.getZonesMax()));
      limits.put("sectionId.map", new Integer(platform.getMapsMax()));
      limits.put("sectionId.camera", new Integer(platform.getCamerasMax()));
      limits.put("sectionId.doorStation", new Integer(platform.getDoorStationsMax()));
      limits.put("sectionId.sharedVarObj", new Integer(platform.getSharedVarsMax()));
   }

   public final void clearCounts()
   {
      counts.clear();
   }

   //------------------------------------------------------------------------------------
   public final void increment(ConfigNode node)
   {
      // Types without a limit are not tracked at all. For pages the scope is the node's own
      // parent, so each parent has its own count of up to 8.
      String sectionId = normalizeSectionId(node.getKey());
      Integer limit = (Integer)limits.get(sectionId);
      if (limit == null)
         return;

      Object key = scopeKey(sectionId, (ConfigNode)node.getParent());

      int count = countOf(key);
      // The refusal at the limit, for example the 129th entry across all logic types, leaves the
      // count unchanged.
      if (count >= limit.intValue())
         throw new IllegalStateException("Maximum size reached for: " + key);

      // Increment count
      counts.put(key, count + 1);
   }

   //------------------------------------------------------------------------------------
   public final void decrement(ConfigNode parent, ConfigNode node)
   {
      // The type comes from node while the scope comes from parent, so page entries are charged
      // against the parent they were counted under.
      String sectionId = normalizeSectionId(node.getKey());
      // A null type or a type without a limit was never counted by increment, so there is nothing
      // to undo.
      if (sectionId == null || limits.get(sectionId) == null)
         return;

      Object key = scopeKey(sectionId, parent);

      // Decrement count
      int count = countOf(key) - 1;
      // A count reaching zero removes the entry, which countOf reads back as 0, so the map holds
      // only positive counts. Removing a zone also drops the page count keyed by that zone node.
      if (count <= 0)
         counts.remove(key);
      else
         counts.put(key, count);

      // zone has extra cached links
      if (sectionId.equals("sectionId.zone"))
         counts.remove(node);
   }

   //------------------------------------------------------------------------------------
   public final boolean canAdd(Section section, ConfigNode parent)
   {
      // Evaluate conditional section
      Expression condition = section.getCondition();
      // Only checks; the caller must still call increment after adding. The condition is evaluated
      // against the prospective parent, and any result that Option.toBoolean does not read as true
      // refuses the section.
      if (condition != null && // conditional section
          !Option.toBoolean(condition.evaluate(new EvalContext(parent))))
         return false; // condition not matched

      // Get scoped limit
      String sectionId = normalizeSectionId(section.getType());
      // For pages the parent node is the scope, matching the node's parent that increment uses
      // later.
      Object key = scopeKey(sectionId, parent );

      // Check limit
      int count = countOf(key);
      // A type without a limit is never counted and can always be added once its condition
      // holds; a limit of 0 (a platform without the feature) refuses the first entry.
      Integer limit = (Integer)limits.get(sectionId);
      return limit == null || count < limit.intValue();
   }

   //------------------------------------------------------------------------------------
   public final int getCount(String sectionId)
   {
      // Check for special case
      if ("sectionId.page".equals(sectionId))
      {
         // Count scoped limits
         int count = 0;

         // Page counts are stored under their parent nodes, so the total is the sum of every
         // node-keyed entry: parents with 3 and 5 pages give 8.
         Iterator counters = counts.entrySet().iterator();
         while (counters.hasNext())
         {
            Map.Entry counter = (Map.Entry)counters.next();
            if (counter.getKey() instanceof ConfigNode)
               count += ((Integer)counter.getValue()).intValue();
         }

         return count;
      }

      // Other types are stored under their normalized id, so asking for any logic type returns the
      // shared logic count.
      return countOf(normalizeSectionId(sectionId));
   }

   //------------------------------------------------------------------------------------
   public final int getLimit(String sectionId)
   {
      // Check for special case
      if ("sectionId.page".equals(sectionId))
         return platform.getZonesMax() << 3; // 8 per zone

      // Pages report 8 times the platform's zone maximum, so 4 zones give 32. Any other id must
      // have a configured limit, because a missing one cannot be unboxed.
      return ((Integer)limits.get(normalizeSectionId(sectionId))).intValue();
   }

   //------------------------------------------------------------------------------------
   private int countOf(Object key)
   {
      Integer count = (Integer)counts.get(key);

      int c;
      if (count == null) c = 0; // key disappered when = 0
      else c = count.intValue();

      return c;
   }

   //------------------------------------------------------------------------------------
   private static String normalizeSectionId(String sectionId)
   {
      // Six logic-family ids fold into "sectionId.logic", so they share one count and one limit.
      // Any other id, null included, comes back unchanged.
      if ("sectionId.logicGate".equals(sectionId))
         return "sectionId.logic";

      if ("sectionId.multiplexer".equals(sectionId))
         return "sectionId.logic";

      if ("sectionId.delayer".equals(sectionId))
         return "sectionId.logic";

      if ("sectionId.comparator".equals(sectionId))
         return "sectionId.logic";

      if ("sectionId.arithmeticFunc".equals(sectionId))
         return "sectionId.logic";

      if ("sectionId.converter".equals(sectionId))
         return "sectionId.logic";

      return sectionId;
   }

   //------------------------------------------------------------------------------------
   private static Object scopeKey(String sectionId, ConfigNode node)
   {
      // Pages are keyed by their parent node object and everything else by the id string; getCount
      // tells the two apart by the key's type.
      return "sectionId.page".equals(sectionId) ? (Object)node : sectionId;
   }

   //------------------------------------------------------------------------------------
   // Counts by sectionId
   private Map counts;

   // Limits by sectionId
   private Map limits;

   // Properties (platform dependent)
   private Platform platform;
}
